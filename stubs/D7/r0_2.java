package D7;

// Stand-in for the camera library's shutdown resolver (R8-renamed): kind 1 stops the instance's
// scheduler thread.
public final class r0_2 implements Runnable {
    public final F.x_2 target;
    public final int kind;

    public r0_2(F.x_2 target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        F.x_2.a(target.r);
    }
}
