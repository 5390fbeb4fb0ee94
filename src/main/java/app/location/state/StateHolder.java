package app.location.state;

/**
 * The sensor state the filter keeps a reference to. No reader takes a member yet.
 */
public final class StateHolder {
}
