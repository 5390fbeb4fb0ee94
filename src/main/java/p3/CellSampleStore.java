package p3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The mini offline engine's store of cell samples, learnt from good fixes (DynamicHolder's
 * reportCells) and searched for a fix when there is none (buildOfflineResult).
 */
public final class CellSampleStore {
    private static final CellSampleStore INSTANCE = new CellSampleStore();

    private final HashMap<Long, o3.CellSample> samples = new HashMap<>();
    /** reports each cell was in since the last upkeep */
    private final HashMap<Long, Integer> uses = new HashMap<>();

    public static CellSampleStore getInstance() {
        return INSTANCE;
    }

    /**
     * The stored samples of the listed cells ("id,id,..") whose access points agree with the
     * current ones by at least level percent. The share is taken over the smaller of the two
     * sets; a sample or scan without access points has nothing to disagree with.
     */
    public synchronized ArrayList<o3.CellSample> find(String ids, ArrayList<Long> topAps, int level) {
        ArrayList<o3.CellSample> found = new ArrayList<>();
        HashSet<Long> current = new HashSet<>(topAps);
        for (String id : ids.split(",")) {
            o3.CellSample sample = samples.get(Long.parseLong(id));
            if (sample == null) {
                continue;
            }
            int stored = 0;
            int matched = 0;
            if (sample.apIds != null && !sample.apIds.isEmpty()) {
                for (String ap : sample.apIds.split(",")) {
                    stored++;
                    if (current.contains(Long.parseLong(ap))) {
                        matched++;
                    }
                }
            }
            int base = Math.min(stored, current.size());
            int share = base == 0 ? 100 : matched * 100 / base;
            if (share >= level) {
                found.add(sample);
            }
        }
        return found;
    }

    /** Stores the new samples of the listed cells, replacing older ones. */
    public synchronized void store(String ids, HashMap<Long, o3.CellSample> fresh) {
        for (String id : ids.split(",")) {
            o3.CellSample sample = fresh.get(Long.parseLong(id));
            if (sample != null) {
                samples.put(sample.id, sample);
            }
        }
    }

    /** Counts a report for each cell in it. */
    public synchronized void countReports(HashMap<Long, o3.CellSample> reported) {
        for (Long id : reported.keySet()) {
            Integer count = uses.get(id);
            uses.put(id, count == null ? 1 : count + 1);
        }
    }

    /** Upkeep: drops the samples of cells not reported since the last upkeep. */
    public synchronized void prune() {
        samples.keySet().retainAll(uses.keySet());
        uses.clear();
    }
}
