package app.webmenu;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 在一个后台线程上依次执行任务
public final class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
