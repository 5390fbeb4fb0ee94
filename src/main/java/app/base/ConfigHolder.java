package app.base;

/**
 * A value held for a kind; a count tunnel keeps its settings JSON here.
 */
public final class ConfigHolder {
    public final int kind;
    public Object value;

    public ConfigHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
