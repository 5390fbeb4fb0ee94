// Stands in for media3's TrackGroupArray (R8-renamed).
package o1;

import R0.T_2;

public final class k0_2 {
    public final T_2[] groups;

    public k0_2(T_2[] groups) {
        this.groups = groups;
    }
}
