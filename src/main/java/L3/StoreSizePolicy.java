package L3;

import java.util.ArrayList;

/**
 * The size policy of an upload store: how much to buffer, how often to store, making room and
 * inserting rows.
 */
public interface StoreSizePolicy {
    long c();

    long h();

    boolean w(long dataSize);

    void x(ArrayList list);
}
