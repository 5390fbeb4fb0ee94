package clock;

/**
 * The type the offline settings' config holder is read as by the lookups, which only test that
 * one is present.
 */
public interface OfflineConfig {
}
