package app.core;

/**
 * The when-mapping of the privacy status: index status - 1 gives the branch of DynamicHolder's
 * message constructor.
 */
public final class PrivacyStatusMapping {
    public static final int[] branches = {1, 2, 3, 4, 5, 6, 7, 8, 9};
}
