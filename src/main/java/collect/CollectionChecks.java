/*
 * Checks that a count is not negative, and maps a list through a function as a lazy Guava view.
 */
package collect;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Function;

/**
 * Argument checks and list transforms for the collection helpers.
 */
public final class CollectionChecks {
    private CollectionChecks() {
    }

    /**
     * Returns value unchanged so a caller can check and assign in one step; zero passes.
     */
    public static int checkNonNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

    /**
     * The view applies the function each time an element is read.
     */
    public static List transform(List list, Function function) {
        return Lists.transform(list, function::apply);
    }
}
