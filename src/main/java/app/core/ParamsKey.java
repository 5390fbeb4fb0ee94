/*
 * Map key built from two hash maps; two keys are equal when both pairs of maps are equal entry by
 * entry.
 */
package app.core;

import java.util.HashMap;

public final class ParamsKey {
    public HashMap params;
    public HashMap extras;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ParamsKey other = (ParamsKey) obj;
        // Both maps must be non-null on both keys for equals.
        return this.params.equals(other.params) && this.extras.equals(other.extras);
    }

    @Override
    public final int hashCode() {
        // The two hashes are summed, so keys with params and extras swapped hash the same but are
        // not equal.
        return (this.extras != null ? this.extras.hashCode() : 0) +
               (this.params != null ? this.params.hashCode() : 0);
    }
}
