package app.core;

/**
 * A call that the location service keeps for its controller (DispatchTask mode 10).
 */
public interface ServiceCall {
}
