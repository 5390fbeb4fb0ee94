// Stands in for Play services' RuntimeExecutionException: a continuation's failure, unchecked.
package tasks;

public final class TaskFailure extends RuntimeException {
    public TaskFailure(Throwable cause) {
        super(cause);
    }
}
