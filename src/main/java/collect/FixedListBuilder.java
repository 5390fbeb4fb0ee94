/*
 * Gathers items in a Guava builder sized up front, then builds an ImmutableList from them.
 */
package collect;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Collects items, then gives them as an unmodifiable list.
 */
public final class FixedListBuilder {
    private final ImmutableList.Builder items;

    public FixedListBuilder(int expectedSize) {
        items = ImmutableList.builderWithExpectedSize(expectedSize);
    }

    /**
     * Returns this so calls can be chained; Guava's builder rejects null items with
     * NullPointerException.
     */
    public FixedListBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public List build() {
        return items.build();
    }
}
