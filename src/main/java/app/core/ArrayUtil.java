package app.core;

import app.core.g3_2;

import java.util.Arrays;

public final class ArrayUtil {
    /**
     * Returns left itself when right equals g3_2.f. Otherwise sizes 2 and 3 give 5 slots, with
     * right copied from index 2.
     */
    public static g3_2 concat(g3_2 left, g3_2 right) {
        if (right.equals(g3_2.f)) {
            return left;
        }

        int count = left.a + right.a;
        int[] tags = Arrays.copyOf(left.b, count);
        System.arraycopy(right.b, 0, tags, left.a, right.a);
        Object[] objects = Arrays.copyOf(left.c, count);
        System.arraycopy(right.c, 0, objects, left.a, right.a);
        return new g3_2(count, tags, objects, true);
    }
}
