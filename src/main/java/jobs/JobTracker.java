package jobs;

import java.util.HashSet;
import java.util.Set;

public class JobTracker {
    public JobTracker host;
    public Object handler;
    public final Set<Integer> activeIds = new HashSet<>();
}
