package A;

// Stand-in for the camera library's merged Runnable (R8-renamed). Kind 25 unbinds every use case
// of the provider; it must run on the main thread.
public final class h_2 implements Runnable {
    public final Object a;
    public final int b;

    public h_2(Object target, int kind) {
        this.a = target;
        this.b = kind;
    }

    @Override
    public void run() {
        if (b == 25) {
            ((java.util.HashSet) ((Y3.b_2) a).h).clear();
        }
    }
}
