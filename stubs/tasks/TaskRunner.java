// Stands in for Play services' continuation runner: holds the continuation and the task that its
// result completes.
package tasks;

public final class TaskRunner {
    public final PendingTask task;
    public final Continuation continuation;

    public TaskRunner(PendingTask task, Continuation continuation) {
        this.task = task;
        this.continuation = continuation;
    }

    /** The work that runs once the source task is done, given that task. */
    public interface Continuation {
        Object then(PendingTask source) throws Exception;
    }
}
