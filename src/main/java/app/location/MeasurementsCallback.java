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
    static AmapGnssClock toClock(GnssClock c) {
        AmapGnssClock clock = new AmapGnssClock();
        clock.l = c.getTimeNanos();
        clock.j = c.getHardwareClockDiscontinuityCount();
        if (c.hasLeapSecond()) {
            clock.b |= 1;
            clock.k = c.getLeapSecond();
        }
        if (c.hasTimeUncertaintyNanos()) {
            clock.b |= 2;
            clock.m = c.getTimeUncertaintyNanos();
        }
        if (c.hasFullBiasNanos()) {
            clock.b |= 4;
            clock.i = c.getFullBiasNanos();
        }
        if (c.hasBiasNanos()) {
            clock.b |= 8;
            clock.c = c.getBiasNanos();
        }
        if (c.hasBiasUncertaintyNanos()) {
            clock.b |= 16;
            clock.d = c.getBiasUncertaintyNanos();
        }
        if (c.hasDriftNanosPerSecond()) {
            clock.b |= 32;
            clock.e = c.getDriftNanosPerSecond();
        }
        if (c.hasDriftUncertaintyNanosPerSecond()) {
            clock.b |= 64;
            clock.f = c.getDriftUncertaintyNanosPerSecond();
        }
        if (Build.VERSION.SDK_INT >= 29) {
            if (c.hasElapsedRealtimeNanos()) {
                clock.b |= 128;
                clock.g = c.getElapsedRealtimeNanos();
            }
            if (c.hasElapsedRealtimeUncertaintyNanos()) {
                clock.b |= 256;
                clock.h = c.getElapsedRealtimeUncertaintyNanos();
            }
        }
        return clock;
    }
}
