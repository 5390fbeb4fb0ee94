package text;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A text view waiting for an asynchronously loaded font (DispatchTask mode 12).
 */
public final class TextHelper {
    public final TextView textView;
    public volatile boolean asyncFontPending;
    public Typeface fontTypeface;

    public TextHelper(TextView textView) {
        this.textView = textView;
    }
}
