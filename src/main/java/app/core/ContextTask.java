package app.core;

/**
 * Adds nothing to MessageBuilder2; taskContext goes straight to the superclass.
 */
public final class ContextTask extends MessageBuilder2 {
    public ContextTask(TaskContext taskContext) {
        super(taskContext);
    }
}
