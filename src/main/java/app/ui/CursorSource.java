package app.ui;

import android.database.Cursor;

/**
 * A cursor-backed list source; its SettingsObserver (kind 1) requeries the cursor on a change.
 */
public final class CursorSource {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean dataValid;
}
