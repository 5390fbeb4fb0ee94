package app.core;

/**
 * Wraps a pool task so the pool can name it. Equal to the task it wraps, so a task submitted
 * again while pending is found in the pending map.
 */
public final class TrackedTask extends AsyncTaskBase {
    public final AsyncTaskBase task;

    public TrackedTask(AsyncTaskBase task) {
        this.task = task;
    }

    public String getTaskName() {
        return task.getClass().getSimpleName();
    }

    @Override
    public void runTask() {
        task.runTask();
    }

    @Override
    public boolean equals(Object other) {
        return other == this || task.equals(other instanceof TrackedTask ? ((TrackedTask) other).task : other);
    }

    @Override
    public int hashCode() {
        return task.hashCode();
    }
}
