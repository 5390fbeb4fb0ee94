package sort;

import java.util.Comparator;

import wifi.ApRecord;

/**
 * One of the SDK's orders, chosen by kind. Kind 15: access points, most recently seen first.
 */
public final class IdComparator implements Comparator<Object> {
    public final int kind;

    public IdComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((ApRecord) b).timeMs, ((ApRecord) a).timeMs);
    }
}
