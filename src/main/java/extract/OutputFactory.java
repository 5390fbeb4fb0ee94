package extract;

/**
 * Hands out the output of a track, by id and track type.
 */
public interface OutputFactory {
    TrackOutput track(int id, int type);
}
