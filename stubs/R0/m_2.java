// Stands in for media3's FlagSet (R8-renamed): a set of int flags, equal when the same flags
// are set.
package R0;

import android.util.SparseBooleanArray;

public final class m_2 {
    public final SparseBooleanArray a;

    public m_2(SparseBooleanArray flags) {
        this.a = flags;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof m_2)) {
            return false;
        }
        SparseBooleanArray b = ((m_2) other).a;
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.keyAt(i) != b.keyAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = a.size();
        for (int i = 0; i < a.size(); i++) {
            hash = 31 * hash + a.keyAt(i);
        }
        return hash;
    }
}
