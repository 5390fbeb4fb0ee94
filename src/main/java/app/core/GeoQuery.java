/*
 * Lite protobuf message with the fields lon, lat, radius, type and deltaTime, whose runtime
 * operations are all served through dispatch.
 */
package app.core;

public final class GeoQuery extends LiteMessage {

    @Override
    public final Object dispatch(int methodToInvoke) {
        // The method index is mapped through EnumIndexMap to cases 1..7: a new instance, a
        // builder, schema info naming the five fields, the default instance, the shared parser,
        // the byte 1, and null; any other case throws.
        switch (EnumIndexMap.indexMap[support.EnumSupport.ordinal(methodToInvoke)]) {
            case 1:
                return new GeoQuery();
            case 2:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 3:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"lon_", "lat_", "radius_", "type_", "deltaTime_"});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking on the volatile PARSER creates at most one parser, even
                // when several threads ask for it at once.
                MessageParser parser = PARSER;
                if (parser != null)
                    return parser;
                synchronized (GeoQuery.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new MessageParser();
                        PARSER = parser;
                    }
                }
                return parser;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    public static volatile MessageParser PARSER;
    public static final GeoQuery DEFAULT_INSTANCE;

    static {
        // The default instance is created and registered during class initialisation, so it exists
        // before dispatch can return it.
        LiteMessage.registerDefaultInstance(GeoQuery.class, DEFAULT_INSTANCE = new GeoQuery());
    }
}
