/*
 * Turns each satellite status update into a three-field binary table (wall time, elapsedRealtime
 * and the encoded satellite list), gzips it, Base64-encodes it and reports it as metric 100712.
 * Only the constructor that takes a LocationNetworkManager sets mode 1, which does this work; mode
 * 0 ignores updates. The count and mean C/N0 arguments are not written, only the list is. The
 * first-fix, start and stop callbacks do nothing.
 */
package app.gnss.location;

import android.os.SystemClock;

import app.core.GnssMessageBuilder;
import app.location.wrapper.LocationNetworkManager;

import java.util.List;

import encoding.Base64Codec;
import common.AddressFormatter;
import gnss.GnssSatelliteListener;
import camerax.utils.CameraUtils;
import metrics.Metrics;

/**
 * 采集 gps观测信息
 */
public final class GnssSatelliteCollector
        implements GnssSatelliteListener {

    // region 字段

    public final int mode;

    // endregion 字段

    // region ctor

    public GnssSatelliteCollector() {
        this.mode = 0;
    }

    public GnssSatelliteCollector(LocationNetworkManager manager) {
        this.mode = 1;
    }

    // endregion ctor

    @Override
    public final void onFirstFix(int ttffMillis) {
    }

    @Override
    public final void onSatelliteChanged(
            int count, float meanUsedCn0, List satellites) {

        switch (this.mode) {
            case 0:
                break;

            default:
                // A null or empty list produces no report. A non-empty list whose encoding returns
                // size 0 is still reported, carrying only the two time fields.
                if (satellites != null && satellites.size() > 0) {
                    try {
                        final GnssMessageBuilder payload = new GnssMessageBuilder();

                        // The SV list is encoded before startTable(3) because the object holds
                        // only its offset. A size of 0 leaves field 2 absent.
                        final int size =
                                LocationNetworkManager.encodeSvList(
                                        payload, satellites);

                        payload.startTable(3);

                        // 数据采集时间
                        payload.addLong(System.currentTimeMillis(), 0);

                        // 系统开机时间
                        payload.addLong(
                                SystemClock.elapsedRealtime(), 1);

                        if (size > 0) {
                            payload.addOffsetField(2, size);
                        }

                        payload.finish(
                                payload.endTable());

                        final byte[] data = payload.toByteArray();

                        // Same order as in the clock collector: gzip first, then Base64, and
                        // Metrics receives the bytes of the Base64 text.
                        String result =
                                Base64Codec.encode(AddressFormatter.gzip(data));

                        if (!AddressFormatter.isEmpty(result)) {
                            Metrics.report(
                                    result.getBytes(), 100712);
                        }
                    } catch (Exception ex) {
                        // An exception while building or compressing drops only this update; the
                        // log tag is the same one the clock collector uses.
                        CameraUtils.logThrowable(
                                "GnssSignalCollector", ex);
                    }
                }
                break;
        }
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onStopped() {
    }
}
