// Stands in for media3's Log.
package U0;

public final class Log {

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
