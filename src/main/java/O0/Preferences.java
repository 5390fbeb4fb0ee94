package O0;

import android.content.Context;

import app.core.AppContext;
import app.core.HandlerOwner;

public final class Preferences {

    /** The app's preference file of that name. */
    public static HandlerOwner open(String name) {
        return new HandlerOwner(AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
