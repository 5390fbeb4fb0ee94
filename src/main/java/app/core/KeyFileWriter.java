/*
 * Background task that writes a key string to a file named k.store at the path PathResolver gives
 * for the context, creating parent directories first. It runs when a pool executes it, as
 * ServiceBinder does after a bind brings a key.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public final class KeyFileWriter extends AsyncTaskBase {
    public final String key;
    public final Context context;

    public KeyFileWriter(Context context, String keyStr){
        this.context = context;
        this.key = keyStr;
    }

    @Override
    public final void runTask() {
        FileOutputStream out = null;
        try {
            String path = PathResolver.getPath(context, "k.store");
            File file = new File(path);
            // FileOutputStream fails when the parent directory is missing, so mkdirs runs first.
            // An existing file is overwritten, not appended.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            out = new FileOutputStream(file);
            out.write(ByteWriter.toBytes(key));
        } catch (Throwable th) {
            // Any failure, including a null path, is logged and the task ends without rethrowing.
            Log2.error("AI", "stf", th);
        } finally {
            // close runs even after a failed write, and its own errors are printed, not rethrown.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
