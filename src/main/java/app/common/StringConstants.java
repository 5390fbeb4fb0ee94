/*
 * Holds a String.format pattern that describes a segment by three integer values.
 */
package app.common;

/**
 * Format texts.
 */
public final class StringConstants {
    public static final String TEXT = "Segment: startTimeMs=%d, endTimeMs=%d, speedDivisor=%d";
}
