package U0;

// Stand-in for the media player library's util class (R8-renamed).
public final class J_2 {

    /** The shortest text of an int, as bundle keys use it. */
    public static String G(int value) {
        return Integer.toString(value, 36);
    }
}
