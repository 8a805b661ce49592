package jobs;

public interface JobHandler {
    void release(Job job);
}
