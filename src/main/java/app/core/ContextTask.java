package app.core;

/**
 * Adds nothing to MessageBuilder; taskContext goes straight to the superclass.
 */
public final class ContextTask extends MessageBuilder {
    public ContextTask(TaskContext taskContext) {
        super(taskContext);
    }
}
