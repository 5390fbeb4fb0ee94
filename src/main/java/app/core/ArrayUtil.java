package app.core;

import java.util.Arrays;

public final class ArrayUtil {
    /**
     * Returns left itself when right equals UnknownFieldSet.EMPTY. Otherwise sizes 2 and 3 give 5 slots, with
     * right copied from index 2.
     */
    public static UnknownFieldSet concat(UnknownFieldSet left, UnknownFieldSet right) {
        if (right.equals(UnknownFieldSet.EMPTY)) {
            return left;
        }

        int count = left.count + right.count;
        int[] tags = Arrays.copyOf(left.tags, count);
        System.arraycopy(right.tags, 0, tags, left.count, right.count);
        Object[] objects = Arrays.copyOf(left.values, count);
        System.arraycopy(right.values, 0, objects, left.count, right.count);
        return new UnknownFieldSet(count, tags, objects, true);
    }
}
