/*
 * Returns a new, empty WindowInsets.Builder on every call.
 */
package app.location;

import android.view.WindowInsets;

public abstract class InsetsBuilderFactory {
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
