/*
 * Wraps an ArrayList as a repeated-field list. Each mutating method calls ensureMutable before it
 * touches the list and increments modCount afterwards, while get and size read the backing list
 * directly.
 */
package app.core;

import java.util.ArrayList;

public final class LockableArrayList extends BaseMutableList {
    public static final LockableArrayList EMPTY;

    static {
        // The shared EMPTY instance is marked not mutable before it is published.
        LockableArrayList empty = new LockableArrayList(new ArrayList(0));
        empty.isMutable = false;
        EMPTY = empty;
    }

    public final ArrayList list;

    public LockableArrayList(ArrayList list) {
        this.list = list;
    }

    public final void add(int index, Object element) {
        this.ensureMutable();
        this.list.add(index, element);
        ++this.modCount;
    }

    /**
     * Copies into a new list presized to capacity; a capacity below the current size throws
     * IllegalArgumentException, for example capacity 3 for a list of 5.
     */
    public final RepeatedFieldList mutableCopyWithCapacity(int capacity) {
        ArrayList current = this.list;
        if (capacity >= current.size()) {
            ArrayList copy;
            RepeatedFieldList result = new LockableArrayList(copy = new ArrayList(capacity));
            copy.addAll(current);
            return result;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public final Object get(int index) {
        return this.list.get(index);
    }

    public final Object remove(int index) {
        this.ensureMutable();
        Object removed = this.list.remove(index);
        ++this.modCount;
        return removed;
    }

    public final Object set(int index, Object element) {
        this.ensureMutable();
        // The parameter variable is reused to hold and return the element that was replaced.
        element = this.list.set(index, element);
        ++this.modCount;
        return element;
    }

    public final int size() {
        return this.list.size();
    }
}
