package types;

/**
 * The numbered values of a field type: 1 to count, in order.
 */
public final class FieldType {
    public static int[] permutation(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
