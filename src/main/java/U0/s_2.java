package U0;

/**
 * Tracks a registered listener e; a is set while it is registered, b counts its events.
 */
public final class s_2 {
    public boolean a;
    public int b;
    public Object e;
}
