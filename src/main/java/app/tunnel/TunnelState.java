package app.tunnel;

import app.base.AccessibilityHolder;
import app.base.ConfigHolder;

import app.database.Database;

import app.upload.BatchUploader;
import app.upload.UploadController;

import java.util.HashMap;

public final class TunnelState {
    public AccessibilityHolder uploader;
    public BatchUploader listener;
    public Database database;
    public UploadController timer;
    public ConfigHolder config;
    public String tag;
    /**
     * Maps each statistic type to its pending count, and is cleared after each upload pass.
     */
    public HashMap pendingCounts;
    public int retryCount;
    /**
     * Written by TunnelAdapter and read by upload(). Volatile makes the reset visible across
     * threads.
     */
    public volatile long lastId;
}
