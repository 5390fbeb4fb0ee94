package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SDK stats file: writeBytes appends encoded packets to it. enabled and sizeKb are the
 * upload quota settings.
 */
public final class StorageUtil {
    public static volatile boolean enabled = true;
    public static volatile int sizeKb = 300;

    public static void writeBytes(Context context, byte[] data) throws IOException {
        File file = new File(PathResolver.getPath(context, "sdkstat"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        }
    }
}
