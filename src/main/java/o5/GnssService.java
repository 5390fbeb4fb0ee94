package o5;

/**
 * The GNSS service that algorithm owners register with.
 */
public interface GnssService {
}
