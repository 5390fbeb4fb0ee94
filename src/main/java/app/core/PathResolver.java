package app.core;

import android.content.Context;

import java.io.File;

public final class PathResolver {
    /**
     * The SDK's own files live in the app's files folder.
     */
    public static String getPath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
