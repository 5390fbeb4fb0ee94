/*
 * Exposes a type, index lookups, counts per index and records since.
 */
package app.sampling;

import java.util.List;

public interface Sampler {
    int getType();

    int indexOf(long value);

    long getCount(int index);

    List getRecords(long since);
}
