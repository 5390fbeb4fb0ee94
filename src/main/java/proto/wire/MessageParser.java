/*
 * Base for wire-format messages: readFrom pulls tags from a WireReader, hands each to mergeFrom
 * and skips any field mergeFrom declines. The static pushLimit and popLimit bracket a nested
 * message's bytes and count the nesting depth, with popLimit taking the value pushLimit returned.
 */
package proto.wire;

import java.io.IOException;

public abstract class MessageParser {

    /**
     * Only valid when the nested message ended by using up its limit (lastTag 0), not on an
     * end-group tag; limit is the value returned by pushLimit.
     */
    public static void popLimit(int limit, WireReader reader) {
        if (reader.lastTag != 0) {
            throw new RuntimeException("not expected tag");
        } else {
            --reader.recursionDepth;
            reader.currentLimit = limit;
            reader.recomputeBufferSizeAfterLimit();
        }
    }

    public static int pushLimit(WireReader reader) throws IOException {
        int size = reader.readRawVarint32();
        // At most 100 limits can be open at once; the length varint is already consumed when this
        // throws.
        if (reader.recursionDepth >= 100) {
            throw new RuntimeException("Protocol message had too many levels of nesting.  May be malicious.  Use CodedInputStream.setRecursionLimit() to increase the depth limit.");
        } else {
            int previousLimit = reader.pushLimit(size);
            ++reader.recursionDepth;
            return previousLimit;
        }
    }

    public final MessageParser readFrom(WireReader reader) {
        while (true) {
            try {
                int tag = reader.readTag();
                if (tag != 0) {
                    if (!mergeFrom(tag, reader)) {
                        // skipField returns false only for an end-group tag, which ends this
                        // message's loop.
                        if (!reader.skipField(tag)) {
                            break;
                        }
                    }
                } else break;
            } catch (Throwable e) {
                // Any failure, including an IOException from a subclass, is rethrown unchecked
                // with the subclass name as its message.
                throw new RuntimeException(getClass().getSimpleName(), e);
            }
        }
        return this;
    }

    public boolean mergeFrom(int tag, WireReader input) throws IOException {
        return false;
    }

    public void mergeFrom(WireContext context) {
        return;
    }

    /**
     * Writer-side messages override this; reader-side ones write nothing.
     */
    public void writeTo(WireWriter output) {
    }
}
