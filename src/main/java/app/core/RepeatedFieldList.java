package app.core;

import java.util.List;

/**
 * A repeated field's list, which can hand out a mutable copy.
 */
public interface RepeatedFieldList extends List {
    RepeatedFieldList mutableCopyWithCapacity(int capacity);
}
