/*
 * Keeps entries as encrypted files in a DiskCache directory and later uploads them in batches
 * limited by a traffic monitor's quota. writeToCache passes one entry through the task's transform
 * and commits it. uploadCachedData reads entries back through collectCacheKeys and readCacheEntry,
 * sends the combined bytes through HttpClient and waits for the reply. When the reply's code is 1,
 * it either removes the sent keys or deletes the whole directory. A CacheRequest made by newTask
 * and filled by initTask carries the path, limits, key, transform and traffic monitor that these
 * calls share, while configure sets the static tuning fields.
 */
package app.core;

import android.content.Context;

import app.net.HttpRequest;
import response.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public abstract class CacheHelper {
    public static int maxCacheSize = 1000;
    public static boolean verbose = false;
    public static int batchSize = 20;
    public static int maxBatchSize = 10;
    public static int reportInterval = 0;
    public static boolean cacheEnabled = true;
    public static boolean uploadEnabled = false;
    public static boolean retryEnabled = true;
    public static int failureCount = 0;
    public static boolean reported = false;
    public static int pendingCount = 0;

    /**
     * Returns the number of bytes uploaded, or -1 in any of these cases: the monitor refuses the
     * request, nothing was collected, the reply's code is not 1, or any step throws. The cache is
     * opened anew on each call and is closed either in the success branch or in the finally block.
     */
    public static int uploadCachedData(CacheRequest task) {
        DiskCache cache = null;
        int uploadDataCounts = -1; // 上传的数据字节数
        try {
            // 如果达到流量控制，直接结束
            if (!task.trafficMonitor.isAllowed()) {
                return uploadDataCounts;
            }
            // The request is recorded before the cache is opened, so a call that finds nothing to
            // send has still recorded one.
            task.trafficMonitor.recordRequest();
            cache = DiskCache.open(new File(task.path),
                    task.maxBytes);
            ArrayList keys = new ArrayList();
            // keys receives exactly the entry keys whose data went into bytes, and only those keys
            // are removed after a successful upload.
            byte[] bytes = collectCacheKeys(cache, task, keys);
            if (null != bytes && bytes.length != 0) {
                HttpRequest request = new HttpRequest(0);
                request.key = "1";
                request.body = bytes.clone();
                request.key = task.key;
                request.type = 5;
                request.async = false;
                HttpClient.getInstance();
                HttpResponse result = HttpClient.SDKSync(request);
                // The reply body is cast to raw bytes and decoded with the platform default
                // charset; a body that is not JSON throws into the outer catch, and the method
                // returns -1.
                String resStr = new String((byte[]) result.body);

                JSONObject resJsonObj = new JSONObject(resStr);

                // A missing code, or any code other than 1, returns before anything is deleted, so
                // the same entries are collected again on the next call.
                if (!resJsonObj.has("code") || resJsonObj.getInt("code") != 1) {
                    return uploadDataCounts;
                }

                if (task.trafficMonitor != null) {
                    // 更新流量统计
                    task.trafficMonitor.addUsage(bytes.length);
                }

                // Only a remaining quota of exactly Integer.MAX_VALUE leads to the
                // delete-everything branch; any smaller value removes just the uploaded keys.
                int remainingQuota = task.trafficMonitor.remainingQuota();

                // 如果不是达到流控，则待上传的日志条数已发送到服务器，删除缓存
                if (remainingQuota < Integer.MAX_VALUE) {
                    try {
                        int size = keys.size();
                        // A failure while removing or closing is logged and does not change the
                        // returned count, which still becomes bytes.length.
                        for (int index = 0; index < size; index++) {
                            cache.remove((String) keys.get(index));
                        }

                        cache.close();
                    } catch (Throwable throwable) {
                        Log2.error("", "", throwable);
                    }
                } else {
                    // 如果达到流控，删除所有缓存
                    try {
                        cache.close();
                        DiskCache.deleteRecursive(cache.directory);
                    } catch (Throwable t) {
                        Log2.error("", "", t);
                    }
                }
                // 缓存已在上面关闭
                cache = null;
                uploadDataCounts = bytes.length;
            }
        } catch (Throwable throwable) {
            Log2.error("", "", throwable);
        } finally {
            // 关闭缓存
            if (cache != null) {
                try {
                    cache.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        }

        return uploadDataCounts;
    }

    /**
     * A batchSize outside 10..100 falls back to 20, and maxBatchSize only ever grows to
     * batchSize/5. For example, batchSize 100 raises it from 10 to 20, while batchSize 40 gives 8
     * and leaves it at 10.
     */
    public static synchronized void configure(int logHourLimit,
                                              int batchSize, int interval, boolean verboseEnabled) {
        CacheHelper.maxCacheSize = logHourLimit;
        CacheHelper.verbose = verboseEnabled;
        if (batchSize < 10 || batchSize > 100) {
            batchSize = 20;
        }
        CacheHelper.batchSize = batchSize;

        if ((batchSize / 5) > CacheHelper.maxBatchSize) {
            CacheHelper.maxBatchSize = (batchSize / 5);
        }
        CacheHelper.reportInterval = interval;
    }

    /**
     * Sets only the path, entryLimit, maxBytes and key; the task's transform and trafficMonitor
     * are left as they are.
     */
    public static void initTask(Context context, CacheRequest task,
                                String name, int entryLimit, int maxBytes, String key) {
        task.path = PathResolver.getPath(context, name);
        task.entryLimit = entryLimit;
        task.maxBytes = maxBytes;
        task.key = key;
    }

    /**
     * Writes nothing when a file named key plus ".0" already exists, so an existing key is never
     * overwritten; if that existence check throws, it is logged and the entry is written.
     */
    public static void writeToCache(String key, byte[] data, CacheRequest task) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        OutputStream stream = null;
        DiskCache cache = null;

        try {
            boolean exists = false;

            try {
                File entryFile = new File(task.path, key + ".0");
                exists = entryFile.exists();
            } catch (Throwable t) {
                Log2.error("", "", t);
            }

            if (!exists) {
                File dir = new File(task.path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                cache = DiskCache.open(dir, task.maxBytes);
                // entryLimit is clamped to 10..10000: 5 becomes 10, 50000 becomes 10000, and 300
                // stays 300.
                cache.maxSize = task.entryLimit < 10 ? 10 : (task.entryLimit > 10000 ? 10000 : task.entryLimit);
                // The data is transformed before the editor opens, so the stored bytes are the
                // encrypted form that collectCacheKeys later reads back.
                data = task.transform.encrypt(data);
                DiskCache.Editor editor = cache.edit(key);
                stream = editor.newOutputStream();
                stream.write(data);
                // 提交编辑，出错时移除该条目
                DiskCache owner = (DiskCache) editor.cache;
                // A write that set hasErrors is completed as unsuccessful and its entry removed,
                // so no partial entry is left to be uploaded.
                if (editor.hasErrors) {
                    DiskCache.completeEdit(owner, editor, false);
                    owner.remove(((CacheEntry) editor.entry).key);
                } else {
                    DiskCache.completeEdit(owner, editor, true);
                }
                // 刷新缓存日志
                synchronized (cache) {
                    // A null journalWriter counts as a closed cache; the IllegalStateException
                    // reaches the caller once the finally block has closed the stream and cache.
                    if (cache.journalWriter == null) {
                        throw new IllegalStateException("cache is closed");
                    }
                    cache.trimToSize();
                    cache.journalWriter.flush();
                }
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            if (cache != null) {
                try {
                    cache.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }
    }

    public static CacheRequest newTask() {
        return new CacheRequest();
    }

    /**
     * Builds quoted key/value text without enclosing braces. When a NetworkMonitor2 lookup throws,
     * its value falls back to -1 or an empty string, so the later fields are still appended; if
     * anything else throws, the text built so far is returned.
     */
    public static String buildDeviceInfo(Context context,
                                         DeviceInfo deviceInfo) {
        StringBuilder deviceInfoBuilder = new StringBuilder();
        try {
            String simInfo = NetworkMonitor2.simInfo;
            // The sim field is always written with an empty value.
            deviceInfoBuilder
                    .append("\"sim\":\"")
                    .append("")
                    .append("\",\"sdkversion\":\"")
                    .append(deviceInfo.getSdkVersion())
                    .append("\",\"product\":\"")
                    .append(deviceInfo.getProductName())
                    .append("")
                    .append(deviceInfo.getHostId())
                    .append("");
            int carrierId;
            try {
                carrierId = NetworkMonitor2.getCarrierId(context);
            } catch (Throwable e) {
                e.printStackTrace();
                carrierId = -1;
            }
            deviceInfoBuilder.append(carrierId).append("");// operator:运营商
            String operatorName = "";
            try {
                operatorName = NetworkMonitor2.getOperatorName(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            deviceInfoBuilder.append(operatorName).append("");
            deviceInfoBuilder.append("").append("");
            int networkType = -1;
            try {
                networkType = NetworkMonitor2.getNetworkType(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            deviceInfoBuilder.append(networkType)//net:
                    .append("\"");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return deviceInfoBuilder.toString();
    }

    /**
     * Walks the directory listing in the order list() returns it, reading each file whose name
     * contains ".0" and using the text before its first dot as the key. Each entry is appended to
     * task.transform until the running total would pass the remaining quota. For example, with a
     * quota of 100 and entries of 40, 50 and 30 bytes, the first two are taken, giving 90 bytes
     * and two keys, and the loop stops at the third.
     */
    public static byte[] collectCacheKeys(DiskCache cache, CacheRequest task, ArrayList keys) {
        int totalLength = 0;
        try {
            File directory = cache.directory;
            if (directory != null && directory.exists()) {
                String[] fileNames = directory.list();
                int length = fileNames.length;
                for (int index = 0; index < length; index++) {
                    String fileName = fileNames[index];
                    if (fileName.contains(".0")) {
                        String entryKey = fileName.split("\\.")[0];
                        byte[] entryData = readCacheEntry(cache, entryKey);
                        // An entry that reads back empty adds nothing to the total but is still
                        // listed, so it is removed after a successful upload.
                        totalLength += entryData.length;
                        // An entry over the quota stays for a later upload, so it is listed
                        // for deletion only once it is sent.
                        if (totalLength > task.trafficMonitor.remainingQuota()) {
                            totalLength -= entryData.length;
                            break;
                        }
                        keys.add(entryKey);

                        task.transform.write(entryData);
                    }
                }
                // Returns null when no matching entry had any data, and the transform's bytes
                // otherwise; a missing directory or a caught exception falls through to an empty
                // array.
                if (totalLength <= 0) {
                    return null;
                }
                return task.transform.toByteArray();
            }
        } catch (Throwable t) {
            Log2.error("", "", t);
        }
        return new byte[0];
    }

    /**
     * Returns the contents of the entry's first stream, or an empty array when the key is absent,
     * the stream is null or reading throws; the stream and the snapshot are each closed in
     * finally.
     */
    public static byte[] readCacheEntry(DiskCache cache, String key) {
        InputStream stream = null;
        StreamArrayCloser snapshot = null;
        byte[] data = new byte[0];

        try {
            snapshot = cache.get(key);
            if (null == snapshot) {
                return data;
            }

            stream = snapshot.streams[0];
            if (null == stream) {
                return data;
            }

            // Takes available() as the whole entry length and reads it with a single call.
            data = new byte[stream.available()];
            stream.read(data);
        } catch (Throwable t) {
            Log2.error("", "", t);
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            if (null != snapshot) {
                try {
                    snapshot.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }
        return data;
    }

    /**
     * Zigzag decoding maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2; for 3, 3 >>> 1 is 1, -(3 & 1) is -1,
     * and 1 ^ -1 is -2.
     */
    public static int decodeZigZag32(int value) {
        return value >>> 1 ^ -(value & 1);
    }

    /**
     * Same mapping for 64-bit values: 4 decodes to 2, because 4 >>> 1 is 2 and the mask -(4 & 1)
     * is 0.
     */
    public static long decodeZigZag64(long value) {
        return value >>> 1 ^ -(value & 1L);
    }
}
