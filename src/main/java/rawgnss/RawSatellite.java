package rawgnss;

import android.location.GnssStatus;

import satellite.SatelliteInfo;

/**
 * A satellite read from the platform's GnssStatus. A carrier frequency the receiver does not
 * report stays 0.
 */
public final class RawSatellite extends SatelliteInfo {
    public RawSatellite(GnssStatus status, int index) {
        svid = status.getSvid(index);
        constellation = status.getConstellationType(index);
        snr = status.getCn0DbHz(index);
        cn0 = snr;
        elevation = status.getElevationDegrees(index);
        azimuth = status.getAzimuthDegrees(index);
        usedInFix = status.usedInFix(index);
        usable = usedInFix;
        type = constellation;
        hasAlmanac = status.hasAlmanacData(index);
        hasEphemeris = status.hasEphemerisData(index);
        if (status.hasCarrierFrequencyHz(index)) {
            carrierFrequency = status.getCarrierFrequencyHz(index);
        }
    }
}
