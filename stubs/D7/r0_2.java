package D7;

// Stand-in for the camera library's shutdown resolver (R8-renamed): kind 1 stops the instance's
// scheduler thread.
public final class r0_2 implements Runnable {
    public final F.CameraX target;
    public final int kind;

    public r0_2(F.CameraX target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        F.CameraX.quitThread(target.schedulerThread);
    }
}
