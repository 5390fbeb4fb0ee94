package O0;

import android.content.Context;

import app.core.AppContext;
import app.core.F_2;

public final class Preferences {

    /** The app's preference file of that name. */
    public static F_2 open(String name) {
        return new F_2(AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
