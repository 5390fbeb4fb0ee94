package R0;

import android.util.SparseBooleanArray;

public final class PlayerFlags {
    public final m_2 flags;

    static {
        new SparseBooleanArray();
        S0.Assertions.checkState(true);
        U0.Util.intToStringMaxRadix(0);
    }

    public PlayerFlags(m_2 flags) {
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlayerFlags)) {
            return false;
        }
        return this.flags.equals(((PlayerFlags) other).flags);
    }

    /**
     * Hashes the flags' array while equals compares the flags, so m_2 equality must agree with its
     * array.
     */
    @Override
    public final int hashCode() {
        return this.flags.a.hashCode();
    }
}
