package app.session;

/**
 * The session a one-event source belongs to.
 */
public final class Session {
    public Object id;
}
