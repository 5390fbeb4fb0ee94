package frames;

/**
 * Marks a block compiled as a coroutine frame, which is called directly.
 */
public interface ProbeFrame {
}
