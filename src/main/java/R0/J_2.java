package R0;

import android.util.SparseBooleanArray;

public final class J_2 {
    public final m_2 a;

    static {
        new SparseBooleanArray();
        S0.Assertions.checkState(!false);
        U0.Util.intToStringMaxRadix(0);
    }

    public J_2(m_2 flags) {
        this.a = flags;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof J_2)) {
            return false;
        }
        return this.a.equals(((J_2) other).a);
    }

    /**
     * Hashes a.a while equals compares a, so m_2 equality must agree with its a field.
     */
    @Override
    public final int hashCode() {
        return this.a.a.hashCode();
    }
}
