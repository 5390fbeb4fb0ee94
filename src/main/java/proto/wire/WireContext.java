package proto.wire;

/**
 * Parameter type of MessageParser.mergeFrom(WireContext), which ignores it.
 */
public final class WireContext {
}
