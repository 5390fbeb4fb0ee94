package app.core;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The task-pool base: the executor, the map of pending tasks and the listener told when a task
 * is done. Fields are typed Object and each method casts them to the type it needs.
 */
public abstract class TaskPoolBase {
    public Object executor;
    public Serializable pendingTasks;
    public Object completionListener;

    // Reads the pool statistics; the values are not reported
    public void logPoolStats(String when) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) this.executor;
        if (pool != null) {
            pool.getPoolSize();
            pool.getCorePoolSize();
            pool.getMaximumPoolSize();
            pool.getActiveCount();
            pool.getQueue().size();
            ((ConcurrentHashMap) this.pendingTasks).size();
            pool.getCompletedTaskCount();
        }
    }

    public void execute(final AsyncTaskBase runnable) {
        AsyncTaskBase task = runnable instanceof TrackedTask ? runnable :
                new TrackedTask(runnable);

        boolean isTaskRunning = false;
        synchronized(this) {
            try {
                // A task already in the pending map is skipped, so it is not submitted twice while
                // pending.
                isTaskRunning = ((ConcurrentHashMap) pendingTasks)
                        .containsKey(task);
            } catch (Throwable containError) {
                Log2.error("TPool", "contain", containError);
                containError.printStackTrace();
                isTaskRunning = false;
            }
        }

        if (isTaskRunning) {
            // Task is already queued
            if (task instanceof TrackedTask) {
                ((TrackedTask)task).getTaskName();
            }
            return;
        }

        // With no executor, or one already shut down, the task is dropped without an error.
        if (executor == null || ((ThreadPoolExecutor) executor).isShutdown()) {
            // Executor is missing or shut down
            if (task instanceof TrackedTask) {
                ((TrackedTask)task).getTaskName();
            }
            return;
        }

        // The listener is set before submit, so it is in place when the task runs.
        task.listener = (NetworkDispatcher) completionListener;
        Future future = null;

        try {
            if (task instanceof TrackedTask) {
                TrackedTask trackedTask = (TrackedTask)task;
                System.currentTimeMillis();
            }
            // Recorded under the lock that onTaskComplete takes, so a task that ends before
            // this block is left is still removed.
            synchronized (this) {
                future = ((ThreadPoolExecutor)executor).submit(task);
                ((ConcurrentHashMap) this.pendingTasks).put(task, future);
            }
            if (task instanceof TrackedTask) {
                ((TrackedTask)task).getTaskName();
            }

            ((ThreadPoolExecutor)executor).getQueue().size();
            ((ConcurrentHashMap)pendingTasks).size();
        } catch (RejectedExecutionException rejected) {
            // A rejected task is logged with the pool stats and dropped, with no retry.
            String rejectedName;
            if (task instanceof TrackedTask) {
                TrackedTask trackedTask = (TrackedTask)task;
                rejectedName = trackedTask.getTaskName();
            } else {
                rejectedName = task.getClass().getSimpleName();
            }

            rejected.getMessage();
            this.logPoolStats("Task rejected (" + rejectedName + ")");
            Log2.error("TPool", "addTask", rejected);
            return;
        }

        if (future == null) {
            return;
        }

        String submittedName;
        if (task instanceof TrackedTask) {
            TrackedTask trackedTask = (TrackedTask)task;
            submittedName = trackedTask.getTaskName();
        } else {
            submittedName = task.getClass().getSimpleName();
        }

        this.logPoolStats("After task submission (" + submittedName + ")");
    }

    public TaskPoolBase() {
    }
}
