/*
 * Freezes a FormatBuilder's three fields into final fields; toBuilder copies them back into a new
 * builder, so changing that builder leaves this format unchanged.
 */
package media;

/**
 * An immutable track format; toBuilder gives a builder holding the same fields.
 */
public final class TrackFormat {
    public final String containerMimeType;
    public final String sampleMimeType;
    public final long offsetUs;

    public TrackFormat(FormatBuilder builder) {
        containerMimeType = builder.containerMimeType;
        sampleMimeType = builder.sampleMimeType;
        offsetUs = builder.offsetUs;
    }

    /**
     * An unset offsetUs stays Long.MAX_VALUE, so a round trip keeps it unset.
     */
    public FormatBuilder toBuilder() {
        FormatBuilder builder = new FormatBuilder();
        builder.containerMimeType = containerMimeType;
        builder.sampleMimeType = sampleMimeType;
        builder.offsetUs = offsetUs;
        return builder;
    }
}
