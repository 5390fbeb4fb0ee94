package p3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The mini offline engine's store of cell samples, learnt from good fixes (DynamicHolder's
 * reportCells) and searched for a fix when there is none (buildOfflineResult).
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final HashMap<Long, o3.a_2> samples = new HashMap<>();
    /** reports each cell was in since the last upkeep */
    private final HashMap<Long, Integer> uses = new HashMap<>();

    public static a_2 b() {
        return INSTANCE;
    }

    /**
     * The stored samples of the listed cells ("id,id,..") whose access points agree with the
     * current ones by at least level percent. The share is taken over the smaller of the two
     * sets; a sample or scan without access points has nothing to disagree with.
     */
    public synchronized ArrayList<o3.a_2> a(String ids, ArrayList<Long> topAps, int level) {
        ArrayList<o3.a_2> found = new ArrayList<>();
        HashSet<Long> current = new HashSet<>(topAps);
        for (String id : ids.split(",")) {
            o3.a_2 sample = samples.get(Long.parseLong(id));
            if (sample == null) {
                continue;
            }
            int stored = 0;
            int matched = 0;
            if (sample.h != null && !sample.h.isEmpty()) {
                for (String ap : sample.h.split(",")) {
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
    public synchronized void d(String ids, HashMap<Long, o3.a_2> fresh) {
        for (String id : ids.split(",")) {
            o3.a_2 sample = fresh.get(Long.parseLong(id));
            if (sample != null) {
                samples.put(sample.f, sample);
            }
        }
    }

    /** Counts a report for each cell in it. */
    public synchronized void e(HashMap<Long, o3.a_2> reported) {
        for (Long id : reported.keySet()) {
            Integer count = uses.get(id);
            uses.put(id, count == null ? 1 : count + 1);
        }
    }

    /** Upkeep: drops the samples of cells not reported since the last upkeep. */
    public synchronized void f() {
        samples.keySet().retainAll(uses.keySet());
        uses.clear();
    }
}
