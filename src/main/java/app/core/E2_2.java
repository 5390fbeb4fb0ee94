package app.core;

/**
 * The when-mapping of the privacy status: index status - 1 gives the branch of DynamicHolder's
 * message constructor.
 */
public final class E2_2 {
    public static final int[] a = {1, 2, 3, 4, 5, 6, 7, 8, 9};
}
