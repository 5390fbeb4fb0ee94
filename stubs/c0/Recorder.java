package c0;

// Stand-in for CameraX's video Recorder: the recording in progress, its audio source, the status
// and error kept for finalising; finalizeRecording finalises the recording.
public class Recorder {
    public Recording inProgressRecording;
    public Object audioSource;
    public int pendingStatus;
    public Throwable pendingError;

    public void finalizeRecording(Throwable error, int status) {
        inProgressRecording = null;
    }

    // Stand-in for the recording in progress: finalized is set once it has been finalised.
    public static final class Recording {
        public boolean finalized;
    }
}
