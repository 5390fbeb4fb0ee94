package L3;

import e3.UploadRecord;

/**
 * The upload controller: add() takes a record to upload, flush() flushes what is buffered.
 * callback is its own handler callback.
 */
public final class UploadController {
    public final java.util.ArrayList<UploadRecord> buffered = new java.util.ArrayList<>();
    public final java.util.ArrayList<UploadRecord> flushed = new java.util.ArrayList<>();
    public Object callback;

    public void add(UploadRecord record) {
        buffered.add(record);
    }

    public void flush() {
        flushed.addAll(buffered);
        buffered.clear();
    }
}
