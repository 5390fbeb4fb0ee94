package config;

import android.content.Context;

import app.core.AppContext;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files shipped in the app's assets to the SDK's storage.
 */
public final class AssetCopier {
    private AssetCopier() {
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
            ByteStreams.copy(in, out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
