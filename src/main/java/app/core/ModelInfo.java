/*
 * A field-less generated message whose dispatch answers the lite-message method requests through a
 * lookup table, and whose one frozen default instance is registered when the class loads.
 */
package app.core;

/**
 * The model server's answer about a model (version, address). The loader parses it on status 200.
 */
public final class ModelInfo extends LiteMessage {

    @Override
    public final Object dispatch(int methodToInvoke) {
        // Each table value selects one answer; any value without a case throws
        // UnsupportedOperationException.
        switch (EnumIndexMap.indexMap[support.EnumSupport.ordinal(methodToInvoke)]) {
            case 1:
                return new ModelInfo();
            case 2:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 4:
                return DEFAULT_INSTANCE;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    public static final ModelInfo DEFAULT_INSTANCE;

    static {
        LiteMessage.registerDefaultInstance(ModelInfo.class, DEFAULT_INSTANCE = new ModelInfo());
    }
}
