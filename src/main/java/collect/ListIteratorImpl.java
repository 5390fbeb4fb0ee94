/*
 * Forwards every call to an iterator over an unmodifiable view, so set, add and remove throw
 * UnsupportedOperationException.
 */
package collect;

import com.google.common.collect.ForwardingListIterator;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * A read-only list iterator over a list.
 */
public final class ListIteratorImpl extends ForwardingListIterator {
    private final ListIterator delegate;

    /**
     * index is the start position, from 0 to size; a value outside that range makes listIterator
     * throw.
     */
    public ListIteratorImpl(List list, int index) {
        delegate = Collections.unmodifiableList(list).listIterator(index);
    }

    @Override
    protected ListIterator delegate() {
        return delegate;
    }
}
