package app.core;

import java.util.AbstractList;

/**
 * A list that can be frozen: once isMutable is false, every change throws.
 */
public abstract class BaseMutableList extends AbstractList implements RepeatedFieldList {
    public boolean isMutable = true;

    public final void ensureMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}
