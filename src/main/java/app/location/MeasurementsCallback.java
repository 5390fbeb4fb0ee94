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
        clock.l = source.getTimeNanos();
        clock.j = source.getHardwareClockDiscontinuityCount();
        if (source.hasLeapSecond()) {
            clock.b |= 1;
            clock.k = source.getLeapSecond();
        }
        if (source.hasTimeUncertaintyNanos()) {
            clock.b |= 2;
            clock.m = source.getTimeUncertaintyNanos();
        }
        if (source.hasFullBiasNanos()) {
            clock.b |= 4;
            clock.i = source.getFullBiasNanos();
        }
        if (source.hasBiasNanos()) {
            clock.b |= 8;
            clock.c = source.getBiasNanos();
        }
        if (source.hasBiasUncertaintyNanos()) {
            clock.b |= 16;
            clock.d = source.getBiasUncertaintyNanos();
        }
        if (source.hasDriftNanosPerSecond()) {
            clock.b |= 32;
            clock.e = source.getDriftNanosPerSecond();
        }
        if (source.hasDriftUncertaintyNanosPerSecond()) {
            clock.b |= 64;
            clock.f = source.getDriftUncertaintyNanosPerSecond();
        }
        if (Build.VERSION.SDK_INT >= 29) {
            if (source.hasElapsedRealtimeNanos()) {
                clock.b |= 128;
                clock.g = source.getElapsedRealtimeNanos();
            }
            if (source.hasElapsedRealtimeUncertaintyNanos()) {
                clock.b |= 256;
                clock.h = source.getElapsedRealtimeUncertaintyNanos();
            }
        }
        return clock;
    }
}
