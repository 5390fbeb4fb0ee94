package U0;

// Stand-in for the media player library's util class.
public final class Util {

    /** The shortest text of an int, as bundle keys use it. */
    public static String intToStringMaxRadix(int value) {
        return Integer.toString(value, 36);
    }
}
