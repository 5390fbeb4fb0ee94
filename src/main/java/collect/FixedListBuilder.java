package collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects items, then gives them as an unmodifiable list.
 */
public final class FixedListBuilder {
    private final ArrayList items;

    public FixedListBuilder(int expectedSize) {
        items = new ArrayList(expectedSize);
    }

    public FixedListBuilder add(Object item) {
        items.add(java.util.Objects.requireNonNull(item));
        return this;
    }

    public List build() {
        return Collections.unmodifiableList(new ArrayList(items));
    }
}
