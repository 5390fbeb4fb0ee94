package o1;

import R0.T_2;

// Stand-in for the media player library's track group array (R8-renamed).
public final class k0_2 {
    public final T_2[] groups;

    public k0_2(T_2[] groups) {
        this.groups = groups;
    }
}
