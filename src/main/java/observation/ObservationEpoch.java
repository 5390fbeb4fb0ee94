package observation;

/**
 * The receiver time of an epoch: whole seconds and the fraction of a second.
 */
public final class ObservationEpoch {
    public long seconds;
    public double fraction;
}
