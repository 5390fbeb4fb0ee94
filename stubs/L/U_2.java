package L;

import java.util.TreeSet;

// Stand-in for a selection of indexes (R8-renamed): c adds one.
public final class U_2 {
    public final TreeSet<Integer> selected = new TreeSet<>();

    public void c(int index) {
        selected.add(index);
    }
}
