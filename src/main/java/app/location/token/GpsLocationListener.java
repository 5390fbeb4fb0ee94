package app.location.token;

import java.io.File;

import common.AddressFormatter;
import fence.FenceTask;

/**
 * Kind 3: loads the fence file for a city (the adcode, or "" for the country-wide file) into the
 * fence loader and ends its loading state.
 */
public final class GpsLocationListener implements Runnable {
    public final FenceTask task;
    public final String cityCode;
    public final String fileName;
    public final int kind;

    public GpsLocationListener(FenceTask task, String cityCode, String fileName, int kind) {
        this.task = task;
        this.cityCode = cityCode;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            String path = task.resolvePath(cityCode + fileName);
            if (!AddressFormatter.isBlank(path)) {
                task.cacheFile = new File(path);
            }
        } finally {
            task.loading = false;
        }
    }
}
