package F;

// Stand-in for the camera library's enum-ordinal helper (R8-renamed): states are stored 1-based.
public final class u_2 {

    public static int c(int state) {
        return state - 1;
    }
}
