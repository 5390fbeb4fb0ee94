package callback;

import location.ExtLocation;

/**
 * A receiver of published fixes. {@code type} is the bit of the fix types it takes; a callback
 * that is not continuous is dropped after its first fix.
 */
public abstract class FixCallback {
    public final int type;
    public int interval;
    public boolean continuous = true;

    public FixCallback(int type) {
        this.type = type;
    }

    public abstract void onFix(ExtLocation location);
}
