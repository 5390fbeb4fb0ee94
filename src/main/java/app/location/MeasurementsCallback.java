/*
 * Turns each batch of platform raw GNSS measurements and its clock into RawMeasurement objects and
 * an AmapGnssClock, then passes both to the provider's measurementsRequest; status changes are
 * passed on unchanged. Nothing is built while the request is null.
 */
package app.location;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.os.Build;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.ArrayList;
import java.util.List;

import measurement.RawMeasurement;

/**
 * Hands the platform's raw measurements, as RawMeasurements with their AmapGnssClock, to the
 * provider's current measurement request.
 */
public final class MeasurementsCallback extends GnssMeasurementsEvent.Callback {
    public final SystemGnssProvider provider;

    public MeasurementsCallback(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
        if (provider.measurementsRequest == null) {
            return;
        }
        // One RawMeasurement for each platform measurement, kept in the event's order.
        List<RawMeasurement> measurements = new ArrayList<>();
        for (GnssMeasurement m : event.getMeasurements()) {
            measurements.add(new RawMeasurement(m));
        }
        provider.measurementsRequest.onClockMeasurement(measurements, toClock(event.getClock()));
    }

    @Override
    public void onStatusChanged(int status) {
        if (provider.measurementsRequest != null) {
            provider.measurementsRequest.onStatusChanged(status);
        }
    }

    // Unreported values keep the bean's markers; b holds GnssClock's has-flags.
    static AmapGnssClock toClock(GnssClock source) {
        AmapGnssClock clock = new AmapGnssClock();
        // GnssClock always reports the time and the discontinuity count, so these two are copied
        // without a flag bit.
        clock.timeNanos = source.getTimeNanos();
        clock.hardwareClockDiscontinuityCount = source.getHardwareClockDiscontinuityCount();
        if (source.hasLeapSecond()) {
            // Each optional value sets its own bit in flags: leap second 1, time uncertainty 2,
            // full bias 4, bias 8, bias uncertainty 16, drift 32, drift uncertainty 64, elapsed
            // realtime 128 and its uncertainty 256. Example: a clock that reports only full bias
            // and bias gives flags 12.
            clock.flags |= 1;
            clock.leapSecond = source.getLeapSecond();
        }
        if (source.hasTimeUncertaintyNanos()) {
            clock.flags |= 2;
            clock.timeUncertaintyNanos = source.getTimeUncertaintyNanos();
        }
        if (source.hasFullBiasNanos()) {
            clock.flags |= 4;
            clock.fullBiasNanos = source.getFullBiasNanos();
        }
        if (source.hasBiasNanos()) {
            clock.flags |= 8;
            clock.biasNanos = source.getBiasNanos();
        }
        if (source.hasBiasUncertaintyNanos()) {
            clock.flags |= 16;
            clock.biasUncertaintyNanos = source.getBiasUncertaintyNanos();
        }
        if (source.hasDriftNanosPerSecond()) {
            clock.flags |= 32;
            clock.driftNanosPerSecond = source.getDriftNanosPerSecond();
        }
        if (source.hasDriftUncertaintyNanosPerSecond()) {
            clock.flags |= 64;
            clock.driftUncertaintyNanosPerSecond = source.getDriftUncertaintyNanosPerSecond();
        }
        // The elapsed-realtime getters exist only from API 29, so bits 128 and 256 stay clear on
        // older devices.
        if (Build.VERSION.SDK_INT >= 29) {
            if (source.hasElapsedRealtimeNanos()) {
                clock.flags |= 128;
                clock.elapsedRealtimeNanos = source.getElapsedRealtimeNanos();
            }
            if (source.hasElapsedRealtimeUncertaintyNanos()) {
                clock.flags |= 256;
                clock.elapsedRealtimeUncertaintyNanos = source.getElapsedRealtimeUncertaintyNanos();
            }
        }
        return clock;
    }
}
