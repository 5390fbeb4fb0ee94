/*
 * Decodes protocol-buffer wire format from a byte array, reading forward from bufferPos up to
 * bufferEnd. Varints, tags, strings, byte arrays, 64-bit integers and little-endian doubles are
 * read by advancing bufferPos, and skipField passes over a field by its wire type. Nested messages
 * are bounded by pushLimit, which moves currentLimit and lets recomputeBufferSizeAfterLimit pull
 * bufferEnd down to it while remembering the hidden tail in bufferSizeAfterLimit; restoring
 * currentLimit and recomputing undoes it. In every method the mode 0 branch and the default branch
 * run the same steps.
 */
package proto.wire;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class WireReader {
    /**
     * Picks the switch branch in each method; both branches behave alike, and the full-state
     * constructor sets it to 2.
     */
    public final int mode;

    /**
     * Exclusive end of readable bytes; while a limit is open it is lowered to currentLimit.
     */
    public int bufferEnd;
    /**
     * Bytes cut off between currentLimit and the real end, added back by the next recompute.
     */
    public int bufferSizeAfterLimit;
    public int bufferPos;
    /**
     * Last tag read, or 0 once readTag reached the end; end-group checks compare against it.
     */
    public int lastTag;
    /**
     * Absolute end position of the innermost nested message, Integer.MAX_VALUE when none is open.
     */
    public int currentLimit;
    /**
     * Nesting count kept by MessageParser.pushLimit and popLimit, not by this class.
     */
    public int recursionDepth;
    public final byte[] buffer;

    /**
     * Starts reading at index 0 with no limit; bufferEnd must not exceed buffer.length, since
     * reads index buffer up to it, and bufferSizeAfterLimit and recursionDepth start at 0.
     */
    public WireReader(byte[] buffer, int bufferEnd, int mode) {
        this.mode = mode;
        currentLimit = Integer.MAX_VALUE;
        this.buffer = buffer;
        this.bufferEnd = bufferEnd;
        bufferPos = 0;
    }

    /**
     * Returns 0 at the end of the window, which readFrom and group skipping treat as the end of a
     * message. A tag is the field number shifted left 3 plus the wire type, so tag 8 is field 1,
     * varint; any tag whose field number is 0, such as 5, is rejected.
     */
    public int readTag() {
        switch (mode) {
            case 0:
                // pushLimit lowers bufferEnd, so this also ends a nested message at its limit.
                if (bufferPos == bufferEnd) {
                    lastTag = 0;
                    return 0;
                }
                lastTag = readRawVarint32();
                if (lastTag >>> 3 == 0) {
                    throw new RuntimeException("zero tag");
                }
                return lastTag;
            default:
                if (bufferPos == bufferEnd) {
                    lastTag = 0;
                    return 0;
                }
                lastTag = readRawVarint32();
                if (lastTag >>> 3 == 0) {
                    throw new RuntimeException("zero tag");
                }
                return lastTag;
        }
    }

    /**
     * limit is a length counted from bufferPos and becomes an absolute position, e.g. bufferPos 10
     * with length 5 gives 15. It may not reach past the enclosing limit, and the old limit is
     * returned for popLimit to restore.
     */
    public int pushLimit(int limit) throws IOException {
        switch (mode) {
            case 0:
                if (limit < 0) throw new IOException();
                limit += bufferPos;
                int oldLimit = currentLimit;
                if (limit > oldLimit) throw new IOException();
                currentLimit = limit;
                recomputeBufferSizeAfterLimit();
                return oldLimit;
            default:
                if (limit < 0) throw new IOException();
                limit += bufferPos;
                oldLimit = currentLimit;
                if (limit > oldLimit) throw new IOException();
                currentLimit = limit;
                recomputeBufferSizeAfterLimit();
                return oldLimit;
        }
    }

    /**
     * Reads a base-128 varint into an int: each byte gives 7 bits, low group first, and a set high
     * bit (a negative byte) means another byte follows. Results wider than 32 bits keep their low
     * 32 bits, which is how negative int32 values stored as ten bytes come back.
     */
    public int readRawVarint32() {
        switch (mode) {
            case 0: {
                int start = bufferPos;
                int end = bufferEnd;
                int result;
                if (end != start) {
                    int pos = start + 1;
                    byte[] buf = buffer;
                    result = buf[start];
                    if (result >= 0) {
                        // Single-byte values 0 to 127 need no decoding.
                        bufferPos = pos;
                        return result;
                    }
                    // fast path: at least ten bytes remain, decode inline and undo the sign bits of each step
                    if (end - pos >= 9) {
                        int next = start + 2;
                        // Each byte is XORed in with its sign extension; the sign of the running
                        // value shows whether the byte just added ended the varint, and the
                        // constant undoes the bits earlier sign extensions flipped. For 0xAC 0x02:
                        // result is 0xFFFFFFAC, x is 0x100 ^ 0xFFFFFFAC = 0xFFFFFEAC, negative,
                        // and x ^ 0xFFFFFF80 gives 300.
                        int x = buf[pos] << 7 ^ result;
                        if (x < 0) {
                            result = x ^ 0xffffff80;
                        } else {
                            // x non-negative means byte two carried the high bit, so byte three is
                            // folded in at shift 14.
                            int x2 = buf[next] << 14 ^ x;
                            if (x2 >= 0) {
                                result = x2 ^ 0x3f80;
                                next = start + 3;
                            } else {
                                next = start + 4;
                                int x3 = x2 ^ buf[start + 3] << 21;
                                if (x3 < 0) {
                                    result = 0xffe03f80 ^ x3;
                                } else {
                                    byte last = buf[start + 4];
                                    // last << 28 keeps only byte five's low four bits, all the int
                                    // has room for, and the mask undoes the flips left in the
                                    // lower groups.
                                    result = x3 ^ last << 28 ^ 0xfe03f80;
                                    if (last < 0) {
                                        // skip the upper bytes of a 64-bit varint
                                        next = start + 6;
                                        if (buf[start + 5] < 0) {
                                            if (buf[start + 6] >= 0) {
                                                next = start + 7;
                                            } else {
                                                next = start + 8;
                                                if (buf[start + 7] < 0) {
                                                    if (buf[start + 8] >= 0) {
                                                        next = start + 9;
                                                    } else {
                                                        if (buf[start + 9] < 0) {
                                                            // A tenth byte with its high bit set is invalid; the
                                                            // slow path rereads from the unchanged bufferPos,
                                                            // finds ten continuation bytes and throws malformed
                                                            // varint.
                                                            return (int) readRawVarint64();
                                                        }
                                                        next = start + 10;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        next = start + 5;
                                    }
                                }
                            }
                        }
                        bufferPos = next;
                        return result;
                    }
                }
                // Fewer than ten bytes left, or none: the byte-by-byte reader checks the end at
                // each step and throws length error when the data runs out.
                return (int) readRawVarint64();
            }
            default: {
                int start = bufferPos;
                int end = bufferEnd;
                int result;
                if (end != start) {
                    int pos = start + 1;
                    byte[] buf = buffer;
                    result = buf[start];
                    if (result >= 0) {
                        bufferPos = pos;
                        return result;
                    }
                    // fast path: at least ten bytes remain, decode inline and undo the sign bits of each step
                    if (end - pos >= 9) {
                        int next = start + 2;
                        int x = buf[pos] << 7 ^ result;
                        if (x < 0) {
                            result = x ^ 0xffffff80;
                        } else {
                            int x2 = buf[next] << 14 ^ x;
                            if (x2 >= 0) {
                                result = x2 ^ 0x3f80;
                                next = start + 3;
                            } else {
                                next = start + 4;
                                int x3 = x2 ^ buf[start + 3] << 21;
                                if (x3 < 0) {
                                    result = 0xffe03f80 ^ x3;
                                } else {
                                    byte last = buf[start + 4];
                                    result = x3 ^ last << 28 ^ 0xfe03f80;
                                    if (last < 0) {
                                        // skip the upper bytes of a 64-bit varint
                                        next = start + 6;
                                        if (buf[start + 5] < 0) {
                                            if (buf[start + 6] >= 0) {
                                                next = start + 7;
                                            } else {
                                                next = start + 8;
                                                if (buf[start + 7] < 0) {
                                                    if (buf[start + 8] >= 0) {
                                                        next = start + 9;
                                                    } else {
                                                        if (buf[start + 9] < 0) {
                                                            return (int) readRawVarint64();
                                                        }
                                                        next = start + 10;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        next = start + 5;
                                    }
                                }
                            }
                        }
                        bufferPos = next;
                        return result;
                    }
                }
                return (int) readRawVarint64();
            }
        }
    }

    /**
     * Bounds-checked varint reader that ORs in 7 bits per byte from shift 0, so the tenth byte
     * lands at shift 63 and only its lowest bit survives. After ten bytes that all carry the high
     * bit the loop ends and the value is rejected. bufferPos has already moved when either error
     * is thrown.
     */
    public long readRawVarint64() {
        switch (mode) {
            case 0: {
                int shift = 0;
                long result = 0L;
                while (shift < 64) {
                    if (bufferPos == bufferEnd)
                        throw new RuntimeException("length error");
                    byte b = buffer[bufferPos++];
                    result |= (long) (b & 0x7F) << shift;
                    if ((b & 0x80) == 0) return result;
                    shift += 7;
                }
                throw new RuntimeException("malformed varint");
            }
            default: {
                int shift = 0;
                long result = 0L;
                while (shift < 64) {
                    if (bufferPos == bufferEnd)
                        throw new RuntimeException("length error");
                    byte b = buffer[bufferPos++];
                    result |= (long) (b & 0x7F) << shift;
                    if ((b & 0x80) == 0) return result;
                    shift += 7;
                }
                throw new RuntimeException("malformed varint");
            }
        }
    }

    /**
     * Steps bufferPos past one field's value according to the wire type in the low three bits of
     * tag and returns true; it returns false only for an end-group tag, so callers stop there.
     * Types 6 and 7 throw.
     */
    public boolean skipField(int tag) {
        switch (mode) {
            case 0:
                switch (tag & 7) {
                    case 0:
                        // With ten bytes left a varint of at most ten bytes cannot run past
                        // bufferEnd, so this loop needs no end check.
                        if (bufferEnd - bufferPos >= 10) {
                            int i = 0;
                            while (i < 10) {
                                int j = bufferPos;
                                bufferPos = j + 1;
                                // A non-negative byte has no high bit and ends the varint.
                                if (buffer[j] >= 0) return true;
                                ++i;
                            }
                            throw new RuntimeException("malformed varint");
                        }
                        for (int i = 0; i < 10; ++i) {
                            if (bufferPos == bufferEnd)
                                throw new RuntimeException("length error");
                            int j = bufferPos;
                            bufferPos = j + 1;
                            if (buffer[j] >= 0) return true;
                        }
                        throw new RuntimeException("malformed varint");
                    case 1:
                        // Fixed 64-bit value: eight bytes.
                        if (bufferEnd - bufferPos < 8)
                            throw new RuntimeException("length error");
                        bufferPos += 8;
                        return true;
                    case 2:
                        // Length-delimited: a varint byte count, then that many bytes, which must
                        // all lie before bufferEnd.
                        int length = readRawVarint32();
                        if (length < 0)
                            throw new RuntimeException("negative size");
                        if (length > bufferEnd - bufferPos)
                            throw new RuntimeException("trunk size");
                        bufferPos += length;
                        return true;
                    case 3:
                        int nextTag;
                        // Start group: skip inner fields until skipField reports an end-group tag
                        // or readTag reaches the end, then require the last tag to be the
                        // end-group for the same field, e.g. tag 11 (field 1, type 3) must close
                        // with 12; running out of data leaves lastTag 0 and throws.
                        do {
                            nextTag = readTag();
                        } while ((nextTag != 0) && skipField(nextTag));
                        if (lastTag != (tag >>> 3 << 3 | 4))
                            throw new RuntimeException("not expected tag");
                        return true;
                    case 4:
                        // End group: nothing to skip; false tells readFrom or the enclosing group
                        // skip to stop.
                        return false;
                    case 5:
                        // Fixed 32-bit value: four bytes.
                        if (bufferEnd - bufferPos < 4)
                            throw new RuntimeException("length error");
                        bufferPos += 4;
                        return true;
                }
                throw new RuntimeException("invalidWireType");
            default:
                switch (tag & 7) {
                    case 0:
                        if (bufferEnd - bufferPos >= 10) {
                            int i = 0;
                            while (i < 10) {
                                int j = bufferPos;
                                bufferPos = j + 1;
                                if (buffer[j] >= 0) return true;
                                ++i;
                            }
                            throw new RuntimeException("malformed varint");
                        }
                        for (int i = 0; i < 10; ++i) {
                            if (bufferPos == bufferEnd)
                                throw new RuntimeException("length error");
                            int j = bufferPos;
                            bufferPos = j + 1;
                            if (buffer[j] >= 0) return true;
                        }
                        throw new RuntimeException("malformed varint");
                    case 1:
                        if (bufferEnd - bufferPos < 8)
                            throw new RuntimeException("length error");
                        bufferPos += 8;
                        return true;
                    case 2:
                        int length = readRawVarint32();
                        if (length < 0)
                            throw new RuntimeException("negative size");
                        if (length > bufferEnd - bufferPos)
                            throw new RuntimeException("trunk size");
                        bufferPos += length;
                        return true;
                    case 3:
                        int nextTag;
                        do {
                            nextTag = readTag();
                        } while ((nextTag != 0) && skipField(nextTag));
                        if (lastTag != (tag >>> 3 << 3 | 4))
                            throw new RuntimeException("not expected tag");
                        return true;
                    case 4:
                        return false;
                    case 5:
                        if (bufferEnd - bufferPos < 4)
                            throw new RuntimeException("length error");
                        bufferPos += 4;
                        return true;
                }
                throw new RuntimeException("invalidWireType");
        }
    }

    /**
     * Reads a length-prefixed byte field and returns its bytes. A length of 0, a negative length
     * or one longer than what remains yields an empty array, and in those cases only the length
     * varint is consumed.
     */
    public byte[] readRawBytes() {
        byte[] arr;
        switch (mode) {
            case 0: {
                int size = readRawVarint32();
                // Bytes are copied, so later changes to buffer do not affect the result.
                if ((size > 0)
                        && (size <= bufferEnd - bufferPos)) {
                    arr = Arrays.copyOfRange(buffer, bufferPos, (bufferPos + size));
                    bufferPos += size;
                } else {
                    arr = new byte[0];
                }
                return arr;
            }
            default: {
                int size = readRawVarint32();
                if ((size > 0)
                        && (size <= bufferEnd - bufferPos)) {
                    arr = Arrays.copyOfRange(buffer, bufferPos, (bufferPos + size));
                    bufferPos += size;
                } else {
                    arr = new byte[0];
                }
                return arr;
            }
        }
    }

    /**
     * Reads a length-prefixed UTF-8 string. Length 0 gives the empty string; a negative length
     * throws negative size and one longer than the remaining bytes throws trunk size, with the
     * length varint already consumed.
     */
    public String readString() {
        switch (mode) {
            case 0: {
                int size = readRawVarint32();
                if ((size > 0)
                    && (size <= bufferEnd - bufferPos)) {

                    // The String constructor replaces malformed UTF-8 sequences instead of
                    // throwing.
                    String result =
                            new String(buffer, bufferPos, size, StandardCharsets.UTF_8);

                    bufferPos += size;
                    return result;
                }
                if (size == 0) {
                    return "";
                }
                // size is negative here, since zero was handled above.
                if (size <= 0) {
                    throw new RuntimeException("negative size");
                }
                throw new RuntimeException("trunk size");
            }
            default: {
                int size = readRawVarint32();
                if ((size > 0)
                        && (size <= bufferEnd - bufferPos)) {

                    String result =
                            new String(buffer, bufferPos, size, StandardCharsets.UTF_8);

                    bufferPos += size;
                    return result;
                }
                if (size == 0) {
                    return "";
                }
                if (size <= 0) {
                    throw new RuntimeException("negative size");
                }
                throw new RuntimeException("trunk size");
            }
        }
    }

    /**
     * Reads a varint as a full 64-bit value with the same inline scheme as readRawVarint32,
     * carried on in long arithmetic once the value passes four bytes. Each constant XORed into
     * result undoes the bits flipped by the sign extensions of the bytes read so far, and the sign
     * of the running value again tells whether the last byte ended the varint.
     */
    public long readInt64() {
        switch (mode) {
            case 0: {
                int start = bufferPos;
                int end = bufferEnd;
                long result;
                if (end != start) {
                    int pos = start + 1;
                    byte[] buf = buffer;
                    byte first = buf[start];
                    if (first >= 0) {
                        bufferPos = pos;
                        return first;
                    }
                    // fast path: at least ten bytes remain, decode inline and undo the sign bits of each step
                    if (end - pos >= 9) {
                        int next;
                        int x = buf[pos] << 7 ^ first;
                        if (x < 0) {
                            // Up to four bytes the steps match readRawVarint32 and the int result
                            // widens to long; 0xAC 0x02 gives 300 here too.
                            result = x ^ 0xffffff80;
                            next = start + 2;
                        } else {
                            int x2 = buf[start + 2] << 14 ^ x;
                            if (x2 >= 0) {
                                result = x2 ^ 0x3f80;
                                next = start + 3;
                            } else {
                                next = start + 4;
                                int x3 = x2 ^ buf[start + 3] << 21;
                                if (x3 < 0) {
                                    result = 0xffe03f80 ^ x3;
                                } else {
                                    // From byte five on, work moves to long so bits past 31 are
                                    // kept; x3 is non-negative here, so widening it adds no sign
                                    // bits.
                                    long y = x3 ^ (long) buf[start + 4] << 28;
                                    if (y < 0L) {
                                        next = start + 6;
                                        long y2 = y ^ (long) buf[start + 5] << 35;
                                        if (y2 < 0L) {
                                            result = -34093383808L ^ y2;
                                        } else {
                                            y = y2 ^ (long) buf[start + 6] << 42;
                                            if (y >= 0L) {
                                                result = 4363953127296L ^ y;
                                                next = start + 7;
                                            } else {
                                                next = start + 8;
                                                y2 = y ^ (long) buf[start + 7] << 49;
                                                if (y2 >= 0L) {
                                                    // A negative result means byte nine carried the high
                                                    // bit, so one more byte is stepped over; if that
                                                    // tenth byte also has it, the slow path rereads and
                                                    // throws malformed varint.
                                                    result = y2 ^ (long) buf[start + 8] << 56 ^ 0xfe03f80fe03f80L;
                                                    if (result < 0L) {
                                                        if (buf[start + 9] < 0L) {
                                                            return readRawVarint64();
                                                        }
                                                        next = start + 10;
                                                    } else {
                                                        next = start + 9;
                                                    }
                                                } else {
                                                    result = -558586000294016L ^ y2;
                                                }
                                            }
                                        }
                                    } else {
                                        // Byte five ended the varint; this is the same mask as the
                                        // five-byte int case.
                                        result = 266354560L ^ y;
                                        next = start + 5;
                                    }
                                }
                            }
                        }
                        bufferPos = next;
                        return result;
                    }
                }
                // Fewer than ten bytes left: fall back to the checked reader.
                return readRawVarint64();
            }
            default: {
                int start = bufferPos;
                int end = bufferEnd;
                long result;
                if (end != start) {
                    int pos = start + 1;
                    byte[] buf = buffer;
                    byte first = buf[start];
                    if (first >= 0) {
                        bufferPos = pos;
                        return first;
                    }
                    // fast path: at least ten bytes remain, decode inline and undo the sign bits of each step
                    if (end - pos >= 9) {
                        int next;
                        int x = buf[pos] << 7 ^ first;
                        if (x < 0) {
                            result = x ^ 0xffffff80;
                            next = start + 2;
                        } else {
                            int x2 = buf[start + 2] << 14 ^ x;
                            if (x2 >= 0) {
                                result = x2 ^ 0x3f80;
                                next = start + 3;
                            } else {
                                next = start + 4;
                                int x3 = x2 ^ buf[start + 3] << 21;
                                if (x3 < 0) {
                                    result = 0xffe03f80 ^ x3;
                                } else {
                                    long y = x3 ^ (long) buf[start + 4] << 28;
                                    if (y < 0L) {
                                        next = start + 6;
                                        long y2 = y ^ (long) buf[start + 5] << 35;
                                        if (y2 < 0L) {
                                            result = -34093383808L ^ y2;
                                        } else {
                                            y = y2 ^ (long) buf[start + 6] << 42;
                                            if (y >= 0L) {
                                                result = 4363953127296L ^ y;
                                                next = start + 7;
                                            } else {
                                                next = start + 8;
                                                y2 = y ^ (long) buf[start + 7] << 49;
                                                if (y2 >= 0L) {
                                                    result = y2 ^ (long) buf[start + 8] << 56 ^ 0xfe03f80fe03f80L;
                                                    if (result < 0L) {
                                                        if (buf[start + 9] < 0L) {
                                                            return readRawVarint64();
                                                        }
                                                        next = start + 10;
                                                    } else {
                                                        next = start + 9;
                                                    }
                                                } else {
                                                    result = -558586000294016L ^ y2;
                                                }
                                            }
                                        }
                                    } else {
                                        result = 266354560L ^ y;
                                        next = start + 5;
                                    }
                                }
                            }
                        }
                        bufferPos = next;
                        return result;
                    }
                }
                return readRawVarint64();
            }
        }
    }

    /**
     * Reads a fixed 64-bit field and reinterprets its bits as an IEEE 754 double.
     */
    public double readDouble() {
        switch (mode) {
            case 0:
                return Double.longBitsToDouble(readRawLittleEndian64());
            default:
                return Double.longBitsToDouble(readRawLittleEndian64());
        }
    }

    /** A double's eight bytes, least significant first. */
    private long readRawLittleEndian64() {
        // All eight bytes are checked up front so the loop can index without further checks.
        if (bufferEnd - bufferPos < 8)
            throw new RuntimeException("length error");
        long result = 0L;
        // Walking from the last byte to the first puts byte 7 in the top bits; bytes 01 00 00 00
        // 00 00 00 00 give 1.
        for (int i = 7; i >= 0; i--) {
            result = result << 8 | (buffer[bufferPos + i] & 0xffL);
        }
        bufferPos += 8;
        return result;
    }

    /**
     * First hands any hidden tail back to bufferEnd, then, if bufferEnd now lies past
     * currentLimit, hides the excess again. With bufferEnd 100 and a limit of 15, 85 bytes are
     * hidden and bufferEnd becomes 15; restoring the limit to Integer.MAX_VALUE makes it 85 + 15 =
     * 100 with nothing hidden.
     */
    public void recomputeBufferSizeAfterLimit() {
        switch (mode) {
            case 0:
                int i = bufferSizeAfterLimit + bufferEnd;
                bufferEnd = i;
                int j = currentLimit;
                if (i > j) {
                    i -= j;
                    bufferSizeAfterLimit = i;
                    bufferEnd -= i;
                    return;
                }
                bufferSizeAfterLimit = 0;
                return;
            default:
                i = bufferSizeAfterLimit + bufferEnd;
                bufferEnd = i;
                j = currentLimit;
                if (i > j) {
                    i -= j;
                    bufferSizeAfterLimit = i;
                    bufferEnd -= i;
                    return;
                }
                bufferSizeAfterLimit = 0;
                return;
        }
    }

    /**
     * Rebuilds a reader from a complete set of state values; mode is fixed at 2, which runs the
     * default branches, and the given buffer array is used as is rather than copied.
     */
    public WireReader(int bufferEnd, int bufferSizeAfterLimit, int bufferPos, int lastTag, int currentLimit, int recursionDepth, byte[] buffer) {
        mode = 2;
        this.bufferEnd = bufferEnd;
        this.bufferSizeAfterLimit = bufferSizeAfterLimit;
        this.bufferPos = bufferPos;
        this.lastTag = lastTag;
        this.currentLimit = currentLimit;
        this.recursionDepth = recursionDepth;
        this.buffer = buffer;
    }
}
