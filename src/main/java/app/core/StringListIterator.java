/*
 * Read-only ListIterator over delegate that casts each element it returns to String; navigation
 * calls pass straight through, while add, remove and set always throw
 * UnsupportedOperationException.
 */
package app.core;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public ListIterator delegate;

    public final void add(Object element) {
        // The cast runs before the throw, so a non-String argument raises ClassCastException
        // instead.
        String value = (String) element;
        throw new UnsupportedOperationException();
    }

    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    public final boolean hasPrevious() {
        return this.delegate.hasPrevious();
    }

    public final Object next() {
        return (String) this.delegate.next();
    }

    public final int nextIndex() {
        return this.delegate.nextIndex();
    }

    public final Object previous() {
        return (String) this.delegate.previous();
    }

    public final int previousIndex() {
        return this.delegate.previousIndex();
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final void set(Object element) {
        String value = (String) element;
        throw new UnsupportedOperationException();
    }
}
