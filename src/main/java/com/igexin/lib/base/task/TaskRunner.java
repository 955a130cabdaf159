package com.igexin.lib.base.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

    private static TaskRunner instance;

    /**
     * One thread, so background tasks run one at a time in submission order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so concurrent first calls share one runner.
     */
    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    // a task waited for runs on the caller's thread; the others run in order on one background thread
    public void submit(Runnable task, boolean waitForResult, boolean inBackground) {
        if (waitForResult || !inBackground) {
            task.run();
        } else {
            worker.execute(task);
        }
    }

}
