/*
 * Event types kept as keys of a SparseBooleanArray; the builder collects them and hands its array
 * over on build.
 */
package app.location.wrapper;

import android.util.SparseBooleanArray;

/**
 * A set of event types.
 */
public final class FlagSet {
    public final SparseBooleanArray flags;

    public FlagSet(SparseBooleanArray flags) {
        this.flags = flags;
    }

    public boolean contains(int flag) {
        return flags.get(flag);
    }

    public static final class Builder {
        public SparseBooleanArray flags = new SparseBooleanArray();

        public void add(int flag) {
            flags.append(flag, true);
        }

        public FlagSet build() {
            FlagSet set = new FlagSet(flags);
            // A fresh array keeps later adds out of the set just built.
            flags = new SparseBooleanArray();
            return set;
        }
    }
}
