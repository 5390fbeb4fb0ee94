package settings;

import app.core.AppContext;
import app.core.DispatchHolder;

/**
 * Opens a named settings store of the app: the application context and the store's name.
 */
public final class SettingsStore {
    public static DispatchHolder open(String name) {
        return new DispatchHolder(AppContext.context, name);
    }
}
