package app.device;

import app.camera.AudioProfileInfo;
import app.camera.EncoderProfilesInfo;
import app.camera.VideoProfileInfo;

import app.location.listener.LocationUpdateListener;
import app.location.request.LocationRequestConfig;
import app.location.token.NavMessageCallback;

import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.EncoderProfiles;

import androidx.work.impl.background.systemjob.SystemJobService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Thin static wrappers around platform calls. None adds checks, so nulls and platform errors reach
 * the caller unchanged.
 */
public abstract class PlatformCompat {
    public static void disableAuthentication(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }

    /**
     * The platform returns null when the camera has no profiles for this quality. Such a result
     * must not reach buildCamcorderInfo, which dereferences it.
     */
    public static EncoderProfiles getCamcorderProfiles(String str, int quality) {
        return CamcorderProfile.getAll(str, quality);
    }

    /**
     * Copies platform profiles into the app's value types, keeping list order. Audio fields are
     * copied one to one.
     */
    public static EncoderProfilesInfo buildCamcorderInfo(EncoderProfiles camcorderProfiles) {
        int defaultDurationSeconds = camcorderProfiles.getDefaultDurationSeconds();
        int recommendedFileFormat = camcorderProfiles.getRecommendedFileFormat();
        List<EncoderProfiles.AudioProfile> audioProfiles =
                camcorderProfiles.getAudioProfiles();
        ArrayList arrayList = new ArrayList();
        Iterator<EncoderProfiles.AudioProfile> it = audioProfiles.iterator();
        while (it.hasNext()) {
            EncoderProfiles.AudioProfile audioProfile =
                    it.next();
            arrayList.add(
                    new AudioProfileInfo(
                            audioProfile.getCodec(),
                            audioProfile.getBitrate(),
                            audioProfile.getSampleRate(),
                            audioProfile.getChannels(),
                            audioProfile.getProfile(),
                            audioProfile.getMediaType()));
        }
        List<EncoderProfiles.VideoProfile> videoProfiles =
                camcorderProfiles.getVideoProfiles();
        ArrayList arrayList2 = new ArrayList();
        Iterator<EncoderProfiles.VideoProfile> it2 = videoProfiles.iterator();
        while (it2.hasNext()) {
            EncoderProfiles.VideoProfile videoProfile =
                    it2.next();
            // The last three constructor arguments are fixed at 8, 0 and 0 for every profile
            // rather than read from the platform.
            arrayList2.add(
                    new VideoProfileInfo(
                            videoProfile.getCodec(),
                            videoProfile.getMediaType(),
                            videoProfile.getBitrate(),
                            videoProfile.getFrameRate(),
                            videoProfile.getWidth(),
                            videoProfile.getHeight(),
                            videoProfile.getProfile(),
                            8,
                            0,
                            0));
        }
        return EncoderProfilesInfo.create(defaultDurationSeconds, recommendedFileFormat, arrayList, arrayList2);
    }

    public static boolean isMockLocation(Location location) {
        return location.isMock();
    }

    /**
     * The callback object fills the platform's Executor parameter, so it decides which thread the
     * listener is called on.
     */
    public static void requestLocationUpdates(
            LocationManager locationManager,
            String str,
            LocationRequest locationRequest,
            NavMessageCallback executor,
            LocationUpdateListener listener) {
        locationManager.requestLocationUpdates(
                str, locationRequest, executor, listener);
    }

    /**
     * Callers only ever see 0..15 or -512. For example, 15 stays 15, while 16, a negative value or
     * any reason the platform adds later becomes -512.
     */
    public static int normalizeStopReason(JobParameters jobParameters) {
        int stopReason = jobParameters.getStopReason();
        String tag = SystemJobService.TAG;
        // Known stop reasons pass through, anything else maps to -512
        switch (stopReason) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                break;
            default:
                stopReason = -512;
                break;
        }
        return stopReason;
    }

    /**
     * The request never expires and has no update cap. A minUpdateIntervalMillis of -1 means use
     * the interval: with interval 5000 and min -1, the minimum is 5000, and with min 1000 it stays
     * 1000. A max update delay of 0 asks for fixes to be delivered unbatched.
     */
    public static LocationRequest buildLocationRequest(LocationRequestConfig requestConfig) {
        long j = requestConfig.intervalMillis;
        LocationRequest.Builder locationRequestBuilderQuality = new LocationRequest.Builder(j)
                .setQuality(requestConfig.quality);
        long minInterval = requestConfig.minUpdateIntervalMillis;
        if (minInterval != -1) {
            j = minInterval;
        }
        return locationRequestBuilderQuality
                .setMinUpdateIntervalMillis(j)
                .setDurationMillis(Long.MAX_VALUE)
                .setMaxUpdates(Integer.MAX_VALUE)
                .setMinUpdateDistanceMeters(requestConfig.minUpdateDistanceMeters)
                .setMaxUpdateDelayMillis(0)
                .build();
    }

    public static void setRecordingContext(AudioRecord.Builder builder, Context context) {
        builder.setContext(context);
    }
}
