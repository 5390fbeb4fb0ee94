package jobs;

/**
 * A job of the upload housekeeping: its manager is the UploadManager (TaskRunner case 26) or the
 * UploadState (case 28) the job works on.
 */
public final class UploadTask {
    public final Object manager;

    public UploadTask(Object manager) {
        this.manager = manager;
    }
}
