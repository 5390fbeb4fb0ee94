/*
 * Turns each batch of GNSS measurements and its clock into a four-field binary table, gzips it,
 * Base64-encodes it and reports the text as metric 100713. Only an instance built with a
 * LocationNetworkManager does this work, because that constructor sets mode 1. The no-argument
 * constructor gives mode 0, which returns at once. The manager argument is not stored; the
 * encoding goes through static LocationNetworkManager methods that write into the same builder.
 * Any exception while encoding is logged under the tag GnssSignalCollector, and only that batch is
 * dropped.
 */
package app.gnss.location;

import android.os.SystemClock;

import app.core.GnssMessageBuilder;
import app.location.wrapper.LocationNetworkManager;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

import encoding.Base64Codec;
import common.AddressFormatter;
import gnss.GnssClockListener;
import camerax.utils.CameraUtils;
import metrics.Metrics;

/**
 * 采集 gnss观测信息和 clock
 */
public final class GnssClockCollector
        implements GnssClockListener {

    // region 字段

    public final int mode;

    // endregion 字段


    // region ctor

    public GnssClockCollector() {
        this.mode = 0;
    }

    public GnssClockCollector(LocationNetworkManager manager) {
        this.mode = 1;
    }

    // endregion ctor

    @Override
    public final void onClockMeasurement(
            List measurements, AmapGnssClock gnssClock) {

        switch (this.mode) {
            case 0:
                break;

            default:
                try {
                    final GnssMessageBuilder payload
                            = new GnssMessageBuilder();

                    // Measures and clock are encoded before startTable(4), since the object
                    // stores only their offsets. Fields are 0 wall time, 1 elapsedRealtime, 2
                    // measures and 3 clock.
                    final int measuresSize =
                            LocationNetworkManager.encodeGnssMeasures(
                                    payload, measurements);

                    final int clockSize =
                            LocationNetworkManager.encodeClock(
                                    payload, gnssClock);

                    payload.startTable(4);

                    payload.addLong(
                            System.currentTimeMillis(), 0);

                    payload.addLong(
                            SystemClock.elapsedRealtime(), 1);

                    // A size of 0 or less means nothing was encoded, so field 2 is left out of the
                    // table; field 3 follows the same rule.
                    if (measuresSize > 0) {
                        payload.addOffsetField(2, measuresSize);
                    }

                    if (clockSize > 0) {
                        payload.addOffsetField(3, clockSize);
                    }

                    // The offset that endTable returns is passed to finish before the bytes are
                    // read out with toByteArray.
                    payload.finish(
                            payload.endTable());

                    final byte[] data = payload.toByteArray();

                    final String result =
                            Base64Codec.encode(AddressFormatter.gzip(data));

                    // An empty encoding is not reported, so the metric never receives a
                    // zero-length payload.
                    if (!AddressFormatter.isEmpty(result)) {
                        Metrics.report(
                                result.getBytes(), 100713);
                    }
                } catch (Exception ex) {
                    CameraUtils.logThrowable(
                            "GnssSignalCollector", ex);
                }
                break;
        }
    }

    @Override
    public final void onStatusChanged(int status) {
    }
}
