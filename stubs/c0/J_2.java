package c0;

// Stand-in for CameraX's video Recorder (R8-renamed): r the recording in progress, D its audio
// source, U and V the status and error kept for finalising; k() finalises the recording.
public class J_2 {
    public Recording r;
    public Object D;
    public int U;
    public Throwable V;

    public void k(Throwable error, int status) {
        r = null;
    }

    // Stand-in for the recording in progress: l is set once it has been finalised.
    public static final class Recording {
        public boolean l;
    }
}
