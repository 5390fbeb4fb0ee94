/*
 * Supplies the size limit, flush delay, upload gate and upload action for segment batches.
 */
package app.upload;

import java.util.ArrayList;

public interface UploadPolicy {
    long getLimit();

    long getInterval();

    boolean isReadyToUpload(long pendingBytes);

    void upload(ArrayList segments);
}
