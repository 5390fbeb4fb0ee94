/*
 * Builds a fixed seven-slot table that maps each constant position to a case number from 1 to 7.
 */
package app.core;

// Switch map over the constants of A.MethodToInvoke
public abstract class EnumIndexMap {
    public static final int[] indexMap;

    static {
        A.MethodToInvoke.values();
        // Each try fills one slot, for example indexMap[3] = 1 and indexMap[0] = 6. Together they
        // give every slot from 0 to 6 a distinct value from 1 to 7.
        indexMap = new int[7];
        try {
            indexMap[3] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            indexMap[4] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            indexMap[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            indexMap[5] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            indexMap[6] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            indexMap[0] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            indexMap[1] = 7;
        } catch (NoSuchFieldError ignored) {}
    }
}
