package q;

/**
 * The Kotlin runtime's string concatenation helper, under the name the shrunk code calls it by.
 */
public final class K_2 {
    public static String g(String first, String second, String third) {
        return first + second + third;
    }
}
