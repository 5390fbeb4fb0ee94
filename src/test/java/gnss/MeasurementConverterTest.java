/*
 * Checks that buildObservation turns a GPS and a GLONASS raw measurement, with their clock, into
 * observation entries. It checks the satellite ids, the GLONASS frequency filled in from its
 * channel, the epoch, the pseudorange and the Doppler.
 */
package gnss;

import static org.junit.Assert.assertEquals;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.security.gnssrtk.GnssObservation;

import java.util.List;

import measurement.RawMeasurement;
import observation.ObservationEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementConverterTest {

    @Test
    public void gpsMeasurementBecomesAnObservationEntry() {
        AmapGnssClock clock = new AmapGnssClock();
        clock.flags = 4 | 8;
        clock.timeNanos = 100_000_070_000_000L;
        clock.fullBiasNanos = 0;
        clock.biasNanos = 0;
        RawMeasurement m = new RawMeasurement();
        m.state = 8;
        m.flags = 0x200;
        m.carrierFrequencyHz = 1.57542e9f;
        m.svid = 5;
        m.constellationType = 1;
        m.receivedSvTimeNanos = 100_000_000_000_000L;
        m.pseudorangeRate = 100;

        // A GLONASS measurement without its frequency gets its own channel's
        RawMeasurement glonass = new RawMeasurement();
        glonass.state = 0x80;
        glonass.svid = 2;
        glonass.constellationType = 3;
        glonass.receivedSvTimeNanos = 100_000_000_000_000L;

        GnssObservation obs = MeasurementConverter.buildObservation(List.of(m, glonass), clock, 0L, false);

        assertEquals(2, obs.count);
        assertEquals(1.59975e9, obs.entries.stream().filter(o -> o.satelliteId.equals("R2")).findFirst().get().frequency, 100);
        // The clock's timeNanos is 100000.07 s with zero bias. The epoch takes the whole 100000 s
        // and adds 315964800 s.
        assertEquals(100000 + 315964800L, obs.epoch.seconds);
        ObservationEntry e = obs.entries.stream().filter(o -> o.satelliteId.equals("G5")).findFirst().get();
        assertEquals("G5", e.satelliteId);
        assertEquals("1C", e.band);
        // The travel time is 100_000_070_000_000 − 100_000_000_000_000 = 70,000,000 ns = 0.07 s,
        // and 0.07 s × 299792458 m/s gives 20985472.06 m.
        assertEquals(20985472.06, e.pseudoRange, 0.01);
        // The Doppler is −rate × f / c: −100 × 1.57542e9 / 299792458 ≈ −525.5 Hz.
        assertEquals(-525.5, e.doppler, 0.1);
        assertEquals(0, e.ambiguityFlag);
    }
}
