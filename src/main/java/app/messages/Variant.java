package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Variant extends MessageParser {

    public final int variant;

    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;

    public Variant(int variant) {
        this.variant = variant;
    }

    @Override
    public final void writeTo(WireWriter output) {

        switch (variant) {
            case 0:
                if (first != 0) {
                    output.writeInt32(1, first);
                }
                if (second != 0) {
                    output.writeInt32(2, second);
                }
                if (third != 0) {
                    output.writeInt32(3, third);
                }
                if (fourth != 0) {
                    output.writeInt32(4, fourth);
                }
                if (fifth != 0) {
                    output.writeInt32(5, fifth);
                }

                break;
            // Every variant other than 0 lands here.
            default:
                if (first != 0) {
                    output.writeInt32(1, first);
                }
                if (second != 0) {
                    output.writeInt32(2, second);
                }
                if (third != 0) {
                    output.writeInt32(3, third);
                }
                if (fourth != 0) {
                    output.writeInt32(4, fourth);
                }
                if (fifth != 0) {
                    output.writeInt32(5, fifth);
                }
                break;
        }
    }
}
