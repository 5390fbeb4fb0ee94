// Stands in for a shrunk library's set of selected indexes: add adds one.
package L;

import java.util.TreeSet;

public final class SelectedIndexes {
    public final TreeSet<Integer> selected = new TreeSet<>();

    public void add(int index) {
        selected.add(index);
    }
}
