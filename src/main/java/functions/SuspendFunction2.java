package functions;

/**
 * A suspending block of a receiver and a completion.
 */
public interface SuspendFunction2 {
    Object invoke(Object receiver, Object completion);
}
