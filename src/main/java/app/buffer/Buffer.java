package app.buffer;

import java.util.ArrayDeque;

/**
 * The last records, up to capacity; the oldest goes first.
 */
public final class Buffer {
    public final int capacity;
    public final ArrayDeque<Object> items = new ArrayDeque<>();

    public Buffer(int capacity) {
        this.capacity = capacity;
    }

    public void add(Object item) {
        if (items.size() >= capacity) {
            items.pollFirst();
        }
        items.addLast(item);
    }
}
