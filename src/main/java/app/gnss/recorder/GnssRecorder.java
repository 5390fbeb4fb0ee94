package app.gnss.recorder;

import android.annotation.SuppressLint;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;

import app.location.base.AbstractLocationListener;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * The system GNSS recorder: three parts registered with LocationManager on one looper. The
 * satellite part reports the used-satellite count as a "satellites" status, the fix part hands gps
 * fixes and provider changes to the listener, and the NMEA part keeps the last sentence.
 */
@SuppressLint("MissingPermission")
public final class GnssRecorder {
    public final LocationManager manager;
    public final Handler handler;
    public final AbstractLocationListener listener;
    public long interval;
    public boolean guarderEnabled;
    public Object guarderCallback;
    public final SatellitePart gnssListener = new SatellitePart();
    public final FixPart capability = new FixPart();
    public final NmeaPart rtk = new NmeaPart();

    public GnssRecorder(LocationManager manager, Looper looper, AbstractLocationListener listener) {
        this.manager = manager;
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    public synchronized void stop() {
        gnssListener.stop();
        capability.stop();
        rtk.stop();
    }

    public final class SatellitePart extends GnssStatus.Callback {
        public boolean active;
        public long interval;

        public void start() {
            if (!active) {
                active = manager.registerGnssStatusCallback(this, handler);
            }
        }

        public void stop() {
            if (active) {
                manager.unregisterGnssStatusCallback(this);
                active = false;
            }
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int used = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    used++;
                }
            }
            listener.onStatusChanged("satellites", used);
        }
    }

    public final class FixPart implements LocationListener {
        /** 1 while gps updates are requested, else 0. */
        public int state;
        public long interval;

        public void start() {
            if (state == 0) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0.0F, this, handler.getLooper());
                state = 1;
            }
        }

        public void stop() {
            if (state != 0) {
                manager.removeUpdates(this);
                state = 0;
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            AmapLocation fix = new AmapLocation(location.getProvider(), 0, 0);
            fix.d = location.getTime();
            fix.e = location.getElapsedRealtimeNanos() / 1000000L;
            fix.f = location.getLatitude();
            fix.g = location.getLongitude();
            fix.h = location.getAltitude();
            fix.i = location.getSpeed();
            fix.j = location.getBearing();
            fix.k = location.getAccuracy();
            listener.onLocationChanged(fix);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    }

    public final class NmeaPart implements OnNmeaMessageListener {
        /** 1 while NMEA sentences are received, else 0. */
        public int mode;
        public long interval;
        public volatile String lastMessage;

        public void start() {
            if (mode == 0) {
                mode = manager.addNmeaListener(this, handler) ? 1 : 0;
            }
        }

        public void stop() {
            if (mode != 0) {
                manager.removeNmeaListener(this);
                mode = 0;
            }
        }

        @Override
        public void onNmeaMessage(String message, long timestamp) {
            lastMessage = message;
        }
    }
}
