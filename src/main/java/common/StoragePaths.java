package common;

/**
 * Names of the SDK's storage directories.
 */
public final class StoragePaths {
    private StoragePaths() {
    }

    /** The data directory that test builds put under the working directory. */
    public static String getDataDirName() {
        return "data";
    }
}
