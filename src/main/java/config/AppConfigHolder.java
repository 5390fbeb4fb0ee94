package config;

import android.content.Context;

import app.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files shipped in the app's assets to the SDK's storage.
 */
public final class AppConfigHolder {
    private AppConfigHolder() {
    }

    /** True when the asset was copied to dest; false with no context, no asset or a write error. */
    public static boolean copyAsset(String asset, String dest) {
        Context context = AppContext.context;
        if (context == null) {
            return false;
        }
        File file = new File(dest);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
