package app.codec;

/**
 * Shared converter instances, both built with mode 0.
 */
public abstract class Codecs {

    public static final PayloadConverter requestEncoder = new PayloadConverter(0);
    public static final RecordCodec replyDecoder = new RecordCodec(0);

}
