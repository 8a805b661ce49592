package jobs;

public class Job {
    public int id;
}
