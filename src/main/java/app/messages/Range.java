/*
 * Serializes one record made of integer fields 1 to 9 and 15, a 64-bit id in field 4 and an
 * optional nested Variant in field 10. Each field is skipped when it is zero or null.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Range extends MessageParser {

    public Variant entry;
    public long cellId;

    public int mcc;
    public int mnc;
    public int lac;
    public int signal;
    public int level;
    public int physicalId;
    public int channel;
    public int bandwidth;
    public int flags;

    @Override
    public final void writeTo(WireWriter output) {
        // Integer.MAX_VALUE is sent as 0xFFFF
        if (mcc != 0) {
            // A reader cannot tell a mapped MAX_VALUE from a real 65535; only mcc, mnc and lac
            // are mapped.
            output.writeInt32(1, mcc == Integer.MAX_VALUE ? 0xFFFF : mcc);
        }
        // mnc and lac get the same mapping, so either one at Integer.MAX_VALUE goes out as 65535.
        if (mnc != 0) {
            output.writeInt32(2, mnc == Integer.MAX_VALUE ? 0xFFFF : mnc);
        }
        if (lac != 0) {
            output.writeInt32(3, lac == Integer.MAX_VALUE ? 0xFFFF : lac);
        }
        // cellId is a raw varint64 with no zigzag step, so a negative id still goes out but takes
        // ten bytes.
        if (cellId != 0) {
            output.writeTag(4, 0);
            output.writeRawVarint64(cellId);
        }
        if (signal != 0) {
            // Zigzag encoded, so a negative signal stays short.
            output.writeSInt32(5, signal);
        }
        if (level != 0) {
            output.writeInt32(6, level);
        }
        if (physicalId != 0) {
            output.writeInt32(7, physicalId);
        }
        if (channel != 0) {
            output.writeInt32(8, channel);
        }
        if (bandwidth != 0) {
            output.writeInt32(9, bandwidth);
        }
        // The Variant is written whenever it is present, even when all its fields are zero and it
        // writes nothing itself.
        if (entry != null) {
            output.writeMessage(10, entry);
        }
        if (flags != 0) {
            output.writeInt32(15, flags);
        }
    }
}
