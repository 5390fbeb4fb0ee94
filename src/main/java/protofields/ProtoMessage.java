package protofields;

/**
 * A message a converter turns message bodies into and back.
 */
public interface ProtoMessage {
}
