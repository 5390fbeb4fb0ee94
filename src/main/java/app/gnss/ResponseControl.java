package app.gnss;

/**
 * Response control held by app.net.header.Header; only built and printed there.
 */
public final class ResponseControl {
    public final int kind;
    public final boolean enabled;

    public ResponseControl(int kind, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "ResponseControl{kind=" + kind + ", enabled=" + enabled + '}';
    }
}
