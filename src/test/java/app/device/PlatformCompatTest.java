/*
 * Checks how `PlatformCompat` converts app-side values to and from platform types. It turns a
 * request config into a `LocationRequest`, bounds a job's stop reason, and copies camcorder
 * `EncoderProfiles` into app info objects. Robolectric supplies the platform classes.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import android.app.job.JobParameters;
import android.location.LocationRequest;
import android.media.EncoderProfiles;
import android.media.MediaRecorder;

import app.camera.EncoderProfilesInfo;
import app.camera.VideoProfileInfo;

import app.location.request.LocationRequestConfig;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformCompatTest {

    @Test
    public void locationRequestNeverExpiresAndTakesTheIntervalAsMinimum() {
        LocationRequestConfig config = new LocationRequestConfig();
        config.intervalMillis = 5000;
        // With only the interval set, the minimum update interval takes the interval's value.
        // Duration and max updates sit at their type's maximum, and the max update delay is 0.
        LocationRequest request = PlatformCompat.buildLocationRequest(config);
        assertEquals(5000, request.getIntervalMillis());
        assertEquals(5000, request.getMinUpdateIntervalMillis());
        assertEquals(Long.MAX_VALUE, request.getDurationMillis());
        assertEquals(Integer.MAX_VALUE, request.getMaxUpdates());
        assertEquals(0, request.getMaxUpdateDelayMillis());

        // An explicit minimum of 1000 overrides the interval-derived default.
        config.minUpdateIntervalMillis = 1000;
        assertEquals(1000, PlatformCompat.buildLocationRequest(config).getMinUpdateIntervalMillis());
    }

    @Test
    public void stopReasonsBeyondTheKnownRangeBecomeMinus512() {
        // A stop reason of 15 passes through unchanged, while 16 falls outside the accepted range
        // and becomes -512.
        JobParameters params = new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null);
        params.setStopReason(15, 0, null);
        assertEquals(15, PlatformCompat.normalizeStopReason(params));
        params.setStopReason(16, 0, null);
        assertEquals(-512, PlatformCompat.normalizeStopReason(params));
    }

    @Test
    public void camcorderProfilesAreCopiedWithEightBitSdrVideo() throws Exception {
        // These constructors are not public, so they are looked up by parameter types and opened
        // with `setAccessible`.
        Constructor<?> video = EncoderProfiles.VideoProfile.class.getDeclaredConstructor(
                int.class, int.class, int.class, int.class, int.class, int.class);
        Constructor<?> audio = EncoderProfiles.AudioProfile.class.getDeclaredConstructor(
                int.class, int.class, int.class, int.class, int.class);
        Constructor<EncoderProfiles> profiles = EncoderProfiles.class.getDeclaredConstructor(int.class, int.class,
                EncoderProfiles.VideoProfile[].class, EncoderProfiles.AudioProfile[].class);
        video.setAccessible(true);
        audio.setAccessible(true);
        profiles.setAccessible(true);
        // `Array.newInstance` builds arrays of the exact element types the `EncoderProfiles`
        // constructor declares.
        Object videos = Array.newInstance(EncoderProfiles.VideoProfile.class, 1);
        // An H264 profile at 1920x1080, 30, 8 Mbit/s.
        Array.set(videos, 0, video.newInstance(MediaRecorder.VideoEncoder.H264, 1920, 1080, 30, 8_000_000, 1));
        Object audios = Array.newInstance(EncoderProfiles.AudioProfile.class, 1);
        Array.set(audios, 0, audio.newInstance(MediaRecorder.AudioEncoder.AAC, 2, 48000, 128000, 1));

        // Duration 30 and file format 2 are copied over. H264 maps to "video/avc", and the video
        // comes out with 8-bit depth and HDR format 0.
        EncoderProfilesInfo info = PlatformCompat.buildCamcorderInfo(profiles.newInstance(30, 2, videos, audios));
        assertEquals(30, info.defaultDurationSeconds);
        assertEquals(2, info.recommendedFileFormat);
        assertEquals(48000, info.audioProfiles.get(0).sampleRate);
        assertEquals(128000, info.audioProfiles.get(0).bitrate);
        VideoProfileInfo v = info.videoProfiles.get(0);
        assertEquals("video/avc", v.mediaType);
        assertEquals(8_000_000, v.bitrate);
        assertEquals(1920, v.width);
        assertEquals(8, v.bitDepth);
        assertEquals(0, v.hdrFormat);
    }
}
