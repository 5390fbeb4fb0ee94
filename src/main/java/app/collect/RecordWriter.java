/*
 * Receives each collected record; implementations decide where it goes.
 */
package app.collect;

import app.record.CollectedRecord;

public interface RecordWriter {
    void write(CollectedRecord record);
}
