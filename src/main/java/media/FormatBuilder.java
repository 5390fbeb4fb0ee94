package media;

/**
 * The mutable fields of a track format, built into a TrackFormat.
 */
public final class FormatBuilder {
    public String containerMimeType;
    public String sampleMimeType;
    /** the offset added to sample times, unset until a time adjuster gives it */
    public long offsetUs = Long.MAX_VALUE;
}
