// Stands in for Play services' continuation runner: holds the task that the continuation completes.
package tasks;

public final class TaskRunner {
    public final PendingTask task;

    public TaskRunner(PendingTask task) {
        this.task = task;
    }
}
