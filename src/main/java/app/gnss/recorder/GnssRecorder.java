package app.gnss.recorder;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.core.AppContext;
import app.location.base.AbstractLocationListener;
import app.provider.GnssProviderApi;
import app.provider.NmeaRequest;
import app.thread.CallContext;
import gnss.GnssSatelliteListener;
import rawgnss.RawSatellite;
import service.LocationService;

/**
 * The system GNSS recorder: three parts requested through the GNSS bridge (the GNSS service's
 * provider, which checks the location permission) on one looper. The satellite part reports the
 * used-satellite count as a "satellites" status, the fix part has gps fixes and provider changes
 * sent to the listener, and the NMEA part keeps the last sentence.
 */
public final class GnssRecorder {
    public final Handler handler;
    public final AbstractLocationListener listener;
    public long interval;
    public boolean guarderEnabled;
    public Object guarderCallback;
    public final SatellitePart satellitePart = new SatellitePart();
    public final FixPart fixPart = new FixPart();
    public final NmeaPart nmeaPart = new NmeaPart();

    public GnssRecorder(Looper looper, AbstractLocationListener listener) {
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    public synchronized void stop() {
        satellitePart.stop();
        fixPart.stop();
        nmeaPart.stop();
    }

    static LocationService service() {
        return (LocationService) AppContext.services.getGnssService();
    }

    static GnssProviderApi bridge() {
        return service().provider;
    }

    public final class SatellitePart implements GnssSatelliteListener {
        public boolean active;
        public long interval;

        public void start() {
            if (!active) {
                active = service().addSatelliteListener(this, new CallContext(handler.getLooper()));
            }
        }

        public void stop() {
            if (active) {
                service().removeSatelliteListener(this);
                active = false;
            }
        }

        @Override
        public void onSatelliteChanged(int count, float meanUsedCn0, List satellites) {
            int used = 0;
            for (Object satellite : satellites) {
                if (((RawSatellite) satellite).usedInFix) {
                    used++;
                }
            }
            listener.onStatusChanged("satellites", used);
        }

        // Only the used-satellite count is reported
        @Override
        public void onFirstFix(int ttffMillis) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
        }
    }

    public final class FixPart {
        /** 1 while gps updates are requested, else 0. */
        public int state;
        public long interval;

        public void start() {
            if (state == 0) {
                listener.interval = interval;
                state = bridge().requestGnssUpdates(listener, new CallContext(handler.getLooper())) ? 1 : 0;
            }
        }

        public void stop() {
            if (state != 0) {
                bridge().removeGnssUpdates(listener);
                state = 0;
            }
        }
    }

    public final class NmeaPart implements NmeaRequest {
        /** 1 while NMEA sentences are received, else 0. */
        public int state;
        public long interval;
        public volatile String lastMessage;

        public void start() {
            if (state == 0) {
                state = bridge().addNmeaListener(this, new CallContext(handler.getLooper())) ? 1 : 0;
            }
        }

        public void stop() {
            if (state != 0) {
                bridge().removeNmeaListener(this);
                state = 0;
            }
        }

        @Override
        public void onNmeaMessage(String message, long timestamp) {
            lastMessage = message;
        }
    }
}
