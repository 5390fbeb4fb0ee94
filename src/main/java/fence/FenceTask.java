package fence;

import java.io.File;

import com.amap.location.support.bean.location.AmapLocation;

import app.core.DispatchHolder;
import app.location.token.TaskRunner;
import gnssalgo.FenceChecker;

/**
 * The fence loader: the first location posts task (TaskRunner case 16), which drops a stale
 * cached fence file and posts the load of the current one (city-based when cityBased) into checker.
 */
public final class FenceTask {
    public final String name;
    public final File dir;
    public final boolean cityBased;
    public final Runnable task = new TaskRunner(this, 16);
    public final FenceChecker checker = new FenceChecker();
    public volatile AmapLocation firstLocation;
    public volatile File cacheFile;
    public volatile boolean loading;
    public DispatchHolder handler;

    public FenceTask(String name, File dir, boolean cityBased) {
        this.name = name;
        this.dir = dir;
        this.cityBased = cityBased;
    }

    public boolean useCity() {
        return cityBased;
    }

    /**
     * The path of the named fence file, or "" when it is not there.
     */
    public String resolvePath(String fileName) {
        File file = new File(dir, fileName);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public void discard(File file) {
        file.delete();
        cacheFile = null;
    }

    public void onLocationChanged(AmapLocation location) {
        if (location == null || firstLocation != null) {
            return;
        }
        firstLocation = location;
        DispatchHolder h = handler;
        if (h != null) {
            h.postIfAlive(task);
        }
    }
}
