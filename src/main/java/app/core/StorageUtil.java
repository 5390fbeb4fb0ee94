package app.core;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The SDK stats packets: writeBytes puts each into the disk cache that CacheWriteTask action 3
 * uploads. enabled and sizeKb are the upload quota settings.
 */
public final class StorageUtil {
    public static volatile boolean enabled = true;
    public static volatile int sizeKb = 300;

    public static void writeBytes(Context context, byte[] data) throws Exception {
        CacheRequest task = new CacheRequest();
        CacheHelper.initTask(context, task, "e", 1000, 307200, "2");
        task.transform = new Transform();
        // An entry is named by its content, so writeToCache keeps a packet written twice once.
        CacheHelper.writeToCache(NetUtils.hash(new String(data, StandardCharsets.ISO_8859_1)), data, task);
    }
}
