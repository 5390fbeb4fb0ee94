package U3;

/**
 * A listener registered with the GNSS raw-data source.
 */
public interface RawDataListener {
}
