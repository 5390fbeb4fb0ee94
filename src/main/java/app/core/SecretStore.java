package app.core;

import android.content.Context;

/**
 * Keeps a secret returned by the server in the app's preferences file "name", under the given
 * slot number.
 */
public final class SecretStore {
    private static SecretStore instance;

    public final Context context;
    public String name = "secret";

    public SecretStore(Context context) {
        this.context = context;
    }

    public static synchronized SecretStore getInstance(Context context) {
        if (instance == null) {
            instance = new SecretStore(context);
        }
        return instance;
    }

    public void save(String value, int slot) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(String.valueOf(slot), value).apply();
    }
}
