package typeface;

import android.graphics.Typeface;

/**
 * Hears that an asynchronously loaded font is ready (DispatchTask mode 1).
 */
public interface FontListener {
    void onFontRetrieved(Typeface typeface);
}
