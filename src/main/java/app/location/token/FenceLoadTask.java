package app.location.token;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import camerax.utils.CameraUtils;
import common.AddressFormatter;
import fence.FenceTask;
import gnssalgo.FenceModel;

/**
 * Kind 3: loads the fence file for a city (the adcode, or "" for the country-wide file) into the
 * fence loader's checker and ends its loading state. The file holds one fence a line: the model
 * name, the level, then the area's minimum latitude and longitude and its maximum ones.
 */
public final class FenceLoadTask implements Runnable {
    public final FenceTask task;
    public final String cityCode;
    public final String fileName;
    public final int kind;

    public FenceLoadTask(FenceTask task, String cityCode, String fileName, int kind) {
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
                List<FenceModel> fences = new ArrayList<>();
                for (String line : Files.readAllLines(task.cacheFile.toPath())) {
                    String[] v = line.split(",");
                    fences.add(new FenceModel(v[0], Integer.parseInt(v[1]), Double.parseDouble(v[2]), Double.parseDouble(v[3]),
                            Double.parseDouble(v[4]), Double.parseDouble(v[5])));
                }
                task.checker.fences.clear();
                task.checker.fences.addAll(fences);
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("FenceLoader", e);
        } finally {
            task.loading = false;
        }
    }
}
