package measure;

/**
 * A measurement's score and magnitude; a score of Double.MAX_VALUE marks one to leave out.
 */
public final class RawMeasurement {
    public double score;
    public double magnitude;
}
