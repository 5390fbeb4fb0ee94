// Stands in for media3's TrackInfo factory.
package r1;

import com.google.common.collect.ImmutableList;

public interface o {
    ImmutableList c(int index, R0.T_2 entries, int[] types);
}
