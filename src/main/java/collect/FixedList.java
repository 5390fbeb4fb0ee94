/*
 * Copies arrays into ImmutableLists and keeps one shared empty read-only iterator.
 */
package collect;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

/**
 * Unmodifiable lists.
 */
public final class FixedList {
    public static final ListIteratorImpl EMPTY_ITERATOR = new ListIteratorImpl(Collections.emptyList(), 0);

    private FixedList() {
    }

    /**
     * copyOf throws NullPointerException if any element is null.
     */
    public static List asList(Object[] items) {
        return ImmutableList.copyOf(items);
    }
}
