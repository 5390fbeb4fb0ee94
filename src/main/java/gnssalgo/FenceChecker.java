package gnssalgo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the fence a position lies in: its level, or 0 outside all fences. currentModel is the
 * fence of the last check.
 */
public final class FenceChecker {
    public final List<FenceModel> fences = new CopyOnWriteArrayList<>();
    public volatile Object currentModel;

    public int checkFence(double lat, double lon) {
        for (FenceModel fence : fences) {
            if (fence.contains(lat, lon)) {
                currentModel = fence;
                return fence.level;
            }
        }
        currentModel = null;
        return 0;
    }
}
