// Stands in for a shrunk library's set of selected indexes (R8-renamed): c adds one.
package L;

import java.util.TreeSet;

public final class U_2 {
    public final TreeSet<Integer> selected = new TreeSet<>();

    public void c(int index) {
        selected.add(index);
    }
}
