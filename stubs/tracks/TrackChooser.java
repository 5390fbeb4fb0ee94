// Stands in for media3's ExoTrackSelection.
package tracks;

public interface TrackChooser {
    int length();

    boolean isExcluded(long nowMs, int index);
}
