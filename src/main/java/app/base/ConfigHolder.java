package app.base;

/**
 * A value held for a kind; a count tunnel keeps its settings JSON here.
 */
public final class ConfigHolder {
    public final int kind;
    public Object value;
    /** the pool handle wrapped around the context the value runs in */
    public Object wrapped;

    public ConfigHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
