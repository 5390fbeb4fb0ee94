package location.command;

/**
 * Marks the SDK's message bodies.
 */
public interface Command {
}
