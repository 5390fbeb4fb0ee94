package app.core;

import androidx.work.impl.WorkDatabase;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields are typed Object and each method casts them to the type it needs. A method works only on
 * an instance whose fields hold those types.
 */
public abstract class SharedSqlStatement {
    public Object database;
    public Serializable statementUsed;
    public Object lazyStatement;

    /**
     * One statement is created lazily and shared through acquire and release. The flag starts
     * false, meaning the statement is free.
     */
    public SharedSqlStatement(WorkDatabase database) {
        b8.g_2.e(database, "database");
        this.database = database;
        this.statementUsed = new AtomicBoolean(false);
        J0.T_2 initializer = new J0.T_2(this, 6);
        this.lazyStatement = new N7.j_2(initializer);
    }

    // Reads the pool statistics; the values are not reported
    public void logPoolStats(String when) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) this.database;
        if (pool != null) {
            pool.getPoolSize();
            pool.getCorePoolSize();
            pool.getMaximumPoolSize();
            pool.getActiveCount();
            pool.getQueue().size();
            ((ConcurrentHashMap) this.statementUsed).size();
            pool.getCompletedTaskCount();
        }
    }

    public r2.i_2 acquire() {
        ((WorkDatabase) this.database).a();
        // compareAndSet lets only one caller hold the shared statement. Other callers get a fresh
        // statement that the flag never tracks.
        if (((AtomicBoolean)this.statementUsed).compareAndSet(false, true)) {
            return (r2.i_2)((N7.j_2) this.lazyStatement).getValue();
        } else {
            return this.createNewStatement();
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
                isTaskRunning = ((ConcurrentHashMap) statementUsed)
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
        if (database == null || ((ThreadPoolExecutor) database).isShutdown()) {
            // Executor is missing or shut down
            if (task instanceof TrackedTask) {
                ((TrackedTask)task).getTaskName();
            }
            return;
        }

        // The listener is set before submit, so it is in place when the task runs.
        task.listener = (NetworkDispatcher) lazyStatement;
        Future future = null;

        try {
            if (task instanceof TrackedTask) {
                TrackedTask trackedTask = (TrackedTask)task;
                System.currentTimeMillis();
            }
            future = ((ThreadPoolExecutor)database).submit(task);
            if (task instanceof TrackedTask) {
                ((TrackedTask)task).getTaskName();
            }

            ((ThreadPoolExecutor)database).getQueue().size();
            ((ConcurrentHashMap)statementUsed).size();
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

        // The task is recorded only after a successful submit. onTaskComplete removes it again.
        synchronized(this) {
            try {
                ((ConcurrentHashMap) this.statementUsed).put(task, future);
            } catch (Throwable queueError) {
                Log2.error("TPool", "addQueue", queueError);
                queueError.printStackTrace();
            }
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

    /**
     * Never shared: every call compiles createQuery() anew.
     */
    public r2.i_2 createNewStatement() {
        String query = this.createQuery();
        WorkDatabase db = (WorkDatabase)this.database;
        db.getClass();
        db.a();
        db.b();
        return db.h().L().d(query);
    }

    public abstract String createQuery();

    public void release(r2.i_2 statement) {
        b8.g_2.e(statement, "statement");
        // Identity comparison: only releasing the shared statement frees it, and other statements
        // leave the flag alone.
        if (statement == (r2.i_2)((N7.j_2) this.lazyStatement).getValue()) {
            ((AtomicBoolean)this.statementUsed).set(false);
        }
    }

    public SharedSqlStatement() {
    }
}
