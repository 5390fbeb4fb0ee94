package app.camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The encoder profiles of one camcorder quality: duration, file format and the audio and video
 * profiles, in the platform's order.
 */
public final class EncoderProfilesInfo {
    public final int defaultDurationSeconds;
    public final int recommendedFileFormat;
    public final List<AudioProfileInfo> audioProfiles;
    public final List<VideoProfileInfo> videoProfiles;

    private EncoderProfilesInfo(int defaultDurationSeconds, int recommendedFileFormat,
                                List<AudioProfileInfo> audioProfiles, List<VideoProfileInfo> videoProfiles) {
        this.defaultDurationSeconds = defaultDurationSeconds;
        this.recommendedFileFormat = recommendedFileFormat;
        this.audioProfiles = audioProfiles;
        this.videoProfiles = videoProfiles;
    }

    // The lists are copied, so later changes to the caller's lists do not reach this value.
    public static EncoderProfilesInfo create(int defaultDurationSeconds, int recommendedFileFormat,
                                             List audioProfiles, List videoProfiles) {
        return new EncoderProfilesInfo(defaultDurationSeconds, recommendedFileFormat,
                Collections.unmodifiableList(new ArrayList<AudioProfileInfo>(audioProfiles)),
                Collections.unmodifiableList(new ArrayList<VideoProfileInfo>(videoProfiles)));
    }
}
