package config;

import org.json.JSONArray;

/**
 * Reads the SDK's stored settings (ConfigStore.store); 0 or null when the store or the value is
 * missing.
 */
public final class SettingsStore {
    private SettingsStore() {
    }

    public static int getInt(String key) {
        ConfigStore store = ConfigStore.store;
        return store == null ? 0 : store.prefs.getInt(key, 0);
    }

    /** A value stored as a JSON array of int arrays, e.g. "[[8,10],[17,19]]". */
    public static int[][] getIntMatrix(String key) {
        ConfigStore store = ConfigStore.store;
        String text = store == null ? null : store.prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            JSONArray rows = new JSONArray(text);
            int[][] matrix = new int[rows.length()][];
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                matrix[i] = new int[row.length()];
                for (int j = 0; j < row.length(); j++) {
                    matrix[i][j] = row.getInt(j);
                }
            }
            return matrix;
        } catch (Exception e) {
            return null;
        }
    }
}
