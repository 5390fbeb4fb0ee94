package work;

import proto.wire.MessageParser;

import protofields.ProtoMessage;

import java.util.function.IntConsumer;

/**
 * A request to encode: body is written out, gzipped when options.compress is set. callback is
 * told the job's state before encoding starts.
 */
public abstract class Job implements ProtoMessage {
    public MessageParser body;
    public final JobOptions options = new JobOptions();
    public IntConsumer callback;
    public int state;

    public int state() {
        return state;
    }
}
