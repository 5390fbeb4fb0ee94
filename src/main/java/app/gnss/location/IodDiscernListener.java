/*
 * Classifies each location fix into an indoor/outdoor scene with a confidence and publishes the
 * result on the fix, to native code and as a command. onStart copies a bundled model to disk and
 * initialises it in the coordinate converter. Only a result code of 1 sets running, and the
 * location callbacks do nothing until then. onGpsLocation then picks outdoor 2, indoor 1, a
 * navigation case 2 at 103, a refinement to 0, or park scenes 3 to 5 taken from the latest
 * ExtLocation, and reuses a decision for 3000 ms plus extraDelay. Satellite and measurement
 * listeners and a one-shot update request are added on demand; reset or an outdoor fix removes
 * them.
 */
package app.gnss.location;

import android.os.SystemClock;

import app.location.token.TaskRunner;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import java.io.File;

import app.thread.CallContext;
import common.AddressFormatter;
import common.StoragePaths;
import config.AssetCopier;
import converter.CoordinateConverter;
import env.Environment;
import fix.LocationStats;
import location.command.CommandDispatcher;
import camerax.utils.CameraUtils;
import metrics.Metrics;
import location.ExtLocation;
import prefs.Prefs;
import app.core.AppContext;
import scene.SceneMonitor;
import app.scan.LazyWifiProvider;
import app.scan.LazyGnssProvider;
import service.LocationService;

/**
 * Gps 切换 iod
 */
public final class IodDiscernListener implements LocationCallback {

    public CallContext context;
    public AmapLocation currentLocation;
    public ExtLocation lastLocation;
    /**
     * The elapsedRealtime at which lastLocation was stored. isModelReady and the parkInfo copy
     * treat lastLocation as fresh for 3000 ms after this time.
     */
    public long lastLocationTime;
    /**
     * The elapsedRealtime of the last indoor decision, which starts the reuse window; reset sets
     * it to 0.
     */
    public long lastFixTime;
    public long lastCheckTime;
    /**
     * Scene and confidence from the last setIodState call, or -1 once cleared. The command,
     * location.scene and the stats entry carry these values, not the local scene.
     */
    public int lastScene;
    public int lastConfidence;
    /**
     * Added to the 3000 ms reuse window; with 0 the window is exactly 3000 ms.
     */
    public int extraDelay;

    public boolean satelliteListenerRegistered;
    public boolean measurementListenerRegistered;
    /**
     * True while modelRequest is registered with the request manager, so isModelReady asks at most
     * once until releaseModelRequest clears it.
     */
    public boolean requestPending;

    public boolean running;
    public boolean parkStateEnabled;
    public boolean fixedModeEnabled;

    public String sourceTag;

    public SatelliteUpdateListener satelliteListener;
    public GnssMeasurementListener measurementListener;

    public ResultDispatcher modelRequest;

    @Override
    public final void onStart(CallContext context) {
        {
            this.context = context;

            // For product id 8, the work directory is set from user.dir plus the data directory
            // name before MODEL_PATH is built from rootDir.
            if (Environment.productId == 8) {
                AddressFormatter.setWorkDir(
                        new File(
                                System.getProperty("user.dir") +
                                        File.separator +
                                        StoragePaths.getDataDirName()).getAbsolutePath(),
                        ".");
            }
            final String MODEL_PATH = AddressFormatter.rootDir + "/gnss/model/RF";
            // 将 assets 中的模型复制到 MODEL_PATH
            boolean init = AssetCopier.copyAsset("model/RF", MODEL_PATH);

            if (Environment.productId == 8) {
                CameraUtils.logInfo(
                        "IodDiscern", "init release model success: " + init);
            }

            {
                // A new ModelLoader is posted as a task with argument 25 only when its enabled
                // flag starts false. This happens whether or not the asset copy succeeded.
                ModelLoader loader = new ModelLoader(
                        context);
                if (!loader.enabled) {
                    loader.enabled = true;
                    loader.dispatcher.post(
                            new TaskRunner(loader, 25));
                }
            }
            if (init) {
                CoordinateConverter converter = AppContext.converter;
                // Default parameters for initModel. Example: the setting "1,2,3,4" replaces all
                // four, and "1,2,3" keeps the defaults. A non-numeric value stops parsing at that
                // point, so earlier values stay replaced and later ones keep their defaults.
                double[] modelParams = {27.69D,
                        7.93D,
                        27.48D,
                        7.97D};

                try {
                    // 可通过 "iod_model_settings" 覆盖默认模型参数
                    String settings = Prefs.getString(
                            "iod_model_settings", "");
                    if (!AddressFormatter.isEmpty(settings)) {
                        String[] values = settings.split(",");
                        if (values.length >= 4) {
                            modelParams[0] = Double.parseDouble(values[0]);
                            modelParams[1] = Double.parseDouble(values[1]);
                            modelParams[2] = Double.parseDouble(values[2]);
                            modelParams[3] = Double.parseDouble(values[3]);
                        }
                    }
                } catch (Exception ignored) {
                }

                // Only a result of 1 sets running, which opens onLocation and onGpsLocation. Any
                // other code is logged, and the listener does nothing with fixes.
                final int code = converter.initModel(
                        MODEL_PATH, modelParams);

                if (code == 1) {
                    this.running = true;
                } else {
                    CameraUtils.logError(
                            "IodDiscern", "init : " + code);
                }

                if (Environment.productId == 8) {
                    CameraUtils.logInfo(
                            "IodDiscern",
                            "init iod success: " + code);
                }
                return;
            }
            // Reached only when the asset copy failed; initModel is never called and running stays
            // false.
            CameraUtils.logError(
                    "IodDiscern", "assets is: " + init);
        }
    }

    @Override
    public final void onIndoorChanged(boolean indoor) {
    }

    @Override
    public final void onLocation(AmapLocation location, boolean success) {

        if(this.running && location!=null) {
            // Only ExtLocation fixes are kept, because the park check reads their sceneId and
            // stateId. A successful one also ends the pending one-shot request.
            if(location instanceof ExtLocation) {
                this.lastLocation = ((ExtLocation)location);
                this.lastLocationTime = SystemClock.elapsedRealtime();
                if (success) {
                    this.releaseModelRequest();
                }
            }
        }
    }

    @Override
    public final void onGpsLocation(AmapLocation location) {
        if(!this.running || !AmapLocation.isUsable(location)) {
            return;
        }

        // Routing the fix through onLocation stores it when it is an ExtLocation and releases any
        // pending request before the scene is decided.
        this.currentLocation = location;
        this.onLocation(location, true);

        final long currTime = SystemClock.elapsedRealtime();
        final String provider = location.provider;

        {
            // Only fixes from the gps provider feed the converter's GPS track. They are passed
            // with the fix time and the current elapsedRealtime.
            if ("gps".equals(provider)) {
                CoordinateConverter coordinateConverter = AppContext.converter;
                coordinateConverter.feedGpsLocation(
                        location.time,
                        SystemClock.elapsedRealtime(),
                        location.latitude,
                        location.longitude,
                        location.altitude,
                        location.speed,
                        location.bearing,
                        location.accuracy);
            }
        }

        final int locationCode = location.sourceFlags;

        // -1 for both means no decision: the extras get -1, and location.scene and sceneConfidence
        // stay -1.
        int scene = -1;
        int confidence = -1;

        // Outdoor needs a gps fix with accuracy at most 10 and speed at least 2.8. It is blocked only when
        // test mode, code 770 and fixed mode all hold together. The result is scene 2 at 100, and
        // both GNSS listeners are removed because no indoor check follows.
        if ("gps".equals(provider)
                && location.accuracy <= 10.0F
                && location.speed >= 2.8D
                && (!AddressFormatter.isTestMode()
                        || locationCode != 770
                        || !this.fixedModeEnabled)) {
            // Example: a gps fix with accuracy 8.0 and speed 3.0 lands here; the same fix at speed
            // 2.5 takes the other path instead.
            scene = 2;
            confidence = 100;
            this.setIodState(2, 100, currTime, true);
            this.releaseModelRequest();
            {
                if (this.satelliteListenerRegistered) {
                    ((LocationService) AppContext.services.getGnssService())
                            .removeSatelliteListener(this.satelliteListener);
                    this.satelliteListenerRegistered = false;
                }
                if (this.measurementListenerRegistered) {
                    ((LocationService) AppContext.services.getGnssService())
                            .removeMeasurementListener(this.measurementListener);
                    this.measurementListenerRegistered = false;
                }
            }
        } else {

            // Any other fix needs satellite data. Nothing registers until onStart has
            // supplied a context.
            if (!this.satelliteListenerRegistered
                    && this.context != null) {
                ((LocationService) AppContext.services.getGnssService())
                        .addSatelliteListener(this.satelliteListener, this.context);
                this.satelliteListenerRegistered = true;
            }

            // 是否需要进一步判断停车场场景
            boolean checkPark = false;

            // 上次结果仍在有效期内则沿用
            if (currTime - this.lastFixTime <= (long) (3000 + this.extraDelay)) {
                // Example: with extraDelay 0, a decision made at 10000 ms is reused by fixes up to
                // 13000 ms. Only the indoor scenes 0 and 1 go on to the park check.
                scene = this.lastScene;
                confidence = this.lastConfidence;
                checkPark = (scene == 1 || scene == 0);
            } else {
                // The window has expired, so the stored scene is cleared without telling native
                // code. A gps fix here gets no indoor decision and keeps -1.
                this.lastScene = -1;
                this.lastConfidence = -1;

                if ("gps".equals(provider)) {
                    // 当前定位是 gps 定位, 不判断室内场景。
                    scene = -1;
                    confidence = -1;
                } else {

                    boolean reused = false;

                    // With park state on, the measurement listener is added once, as soon as a
                    // context exists.
                    if (this.parkStateEnabled) {
                        if (!this.measurementListenerRegistered
                                && this.context != null) {
                            ((LocationService) AppContext.services.getGnssService())
                                    .addMeasurementListener(this.measurementListener, this.context);
                            this.measurementListenerRegistered = true;
                        }

                        if (currTime - this.lastFixTime <= (long) (3000 + this.extraDelay)) {
                            scene = this.lastScene;
                            confidence = this.lastConfidence;
                            reused = true;
                        } else {
                            this.lastScene = -1;
                            this.lastConfidence = -1;
                        }
                    }

                    if (!reused) {
                        // When navigation is on, the command scene is not 7 and the scene detector
                        // is active, the fix is outdoor 2 at 103. Everything else is indoor 1 at
                        // 50, and both cases go to native code through setIodState.
                        if (CommandDispatcher.naviEnabled
                                && CommandDispatcher.scene != 7
                                && SceneMonitor.getInstance().detector.isActive()
                        ) {
                            scene = 2;
                            confidence = 103;
                            this.setIodState(2, 103, currTime, true);
                        } else {
                            scene = 1;
                            confidence = 50;
                            this.setIodState(1, 50, currTime, true);
                        }
                        // Fixes within the window reuse this scene
                        this.lastFixTime = currTime;
                    }

                    // Only a result other than outdoor goes on to the park check.
                    checkPark = scene != 2;
                }
            }


            // 进一步判断停车场场景
            if (checkPark
                    && this.isModelReady(currTime)) {

                // isModelReady returns true only when lastLocation is set, so these reads see a
                // non-null ExtLocation.
                String sceneId = this.lastLocation.sceneId;
                String stateId = this.lastLocation.stateId;

                // When location.hasExtra("parkInfo") is false, sceneId "3" with stateId "2" or "4" gives
                // scene 3 or 4 at 90, and other ids keep the scene found above. When it is true,
                // the result is 5 at 70. None of these reach setIodState, so lastScene keeps the
                // earlier value.
                if (!location.hasExtra("parkInfo")) {
                    if ("3".equals(sceneId) && (
                            "2".equals(stateId)
                    )) {
                        scene = 3;
                        confidence = 90;
                    } else if (
                            "3".equals(sceneId) && (
                            "4".equals(stateId))) {
                        scene = 4;
                        confidence = 90;
                    }
                } else {
                    // 停车场场景
                    scene = 5;
                    confidence = 70;
                }
            }
        }

        // An indoor 1, including a reused one, becomes 0 at 105 when the source tag matches the
        // command scene and the detector is active. This refinement is stored through setIodState.
        if (scene == 1
                && CommandDispatcher.matchesScene(this.sourceTag)
                && SceneMonitor.getInstance().detector.isActive()
        ) {
            scene = 0;
            confidence = 105;
            this.setIodState(0, 105, currTime, true);
        }

        // Scene 0 is published as -1 in both extras, and the key is read with the spelling
        // "scence". scene and sceneConfidence carry the stored state, so a park scene 3, 4 or 5 shows only in the
        // extras.
        location.putExtra("scence", scene == 0 ? -1 : scene);
        location.putExtra("confidence", scene == 0 ? -1 : confidence);
        location.scene = (scene == -1) ? -1 : this.lastScene;
        location.sceneConfidence = (scene == -1) ? -1 : this.lastConfidence;

        // The command carries the stored state, which is -1,-1 when no decision stands in the
        // current window.
        CommandDispatcher.dispatchCommand(
                "cmdappiod", this.lastScene, this.lastConfidence);

        // A plain AmapLocation fix borrows v, and parkInfo when present, from an ExtLocation
        // stored within the last 3000 ms.
        if (!(location instanceof ExtLocation)) {
            if (this.lastLocation != null
                    && currTime - this.lastLocationTime <= 3000L) {
                location.v = this.lastLocation.v;
                final byte[] data =
                        (byte[]) this.lastLocation.getExtra("parkInfo");
                if (data != null) {
                    location.putExtra("parkInfo", data);
                }
            }
        }

        // Example: lastScene 1 and lastConfidence 50 put "1,50" under iod in the shared stats
        // extras. A fix with no decision leaves the earlier entry as it was.
        if (scene != -1) {

            final String value = this.lastScene + "," + this.lastConfidence;

            LocationStats.extras.put(
                    "iod", value);
        }
    }

    @Override
    public final void onNetworkLocation(AmapLocation amapLocation) {
    }

    /**
     * Stopping runs reset, which tears down the pending request, both listeners
     * and the stored scene. running is left as it is.
     */
    @Override
    public final void onStop() {
        this.reset();
    }

    @Override
    public final void reset() {
        // The one-shot request is released first, then each listener is removed only if its flag
        // is set, so a second reset finds the flags false and removes nothing.
        this.releaseModelRequest();
        if (this.satelliteListenerRegistered) {
            ((LocationService) AppContext.services.getGnssService())
                    .removeSatelliteListener(this.satelliteListener);
            this.satelliteListenerRegistered = false;
        }
        if (this.measurementListenerRegistered) {
            ((LocationService) AppContext.services.getGnssService())
                    .removeMeasurementListener(this.measurementListener);
            this.measurementListenerRegistered = false;
        }
        // With lastFixTime at 0, the next fix falls outside the reuse window once elapsedRealtime
        // passes 3000 ms plus extraDelay.
        this.lastScene = -1;
        this.lastConfidence = -1;
        this.lastFixTime = 0L;
    }

    /**
     * Stores the scene and confidence that later fixes reuse and publish. With updateMm, it also
     * sends them and the timestamp to native code under the converter's lock, and logs any
     * Throwable instead of passing it on. Every call in this class passes true.
     */
    public final void setIodState(int scene, int confidence, long currTime, boolean updateMm) {
        this.lastScene = scene;
        this.lastConfidence = confidence;
        if (updateMm) {
            synchronized (CoordinateConverter.lock) {
                try {
                    NativeCore.inset_iod_2_hmm(currTime, scene, confidence);
                } catch (Throwable e) {
                    CameraUtils.logThrowable(
                            "a", e);
                }
            }
        }
    }


    /**
     * Returns true only with an ExtLocation no older than 3000 ms. Otherwise each failed
     * precondition is counted, with 100830 covering both the scan-always setting and background. Once all pass, one
     * non-continuous 3000 ms update is requested. requestPending holds it to one until onLocation,
     * reset or an outdoor fix releases it.
     */
    public final boolean isModelReady(long currTime) {
        {
            if (currTime - this.lastLocationTime <= 3000L && this.lastLocation != null) {
                return true;
            }

            if (!LazyGnssProvider.INSTANCE.isGpsEnabled()) {
                Metrics.record(100832);
                return false;
            }

            if (!LazyWifiProvider.INSTANCE.isScanAlwaysAvailable()) {
                Metrics.record(100830);
                return false;
            }
            if (!CommandDispatcher.foreground) {
                Metrics.record(100830);
                return false;
            }

            // Without a context no request is made, and false keeps coming back until a fresh
            // ExtLocation arrives.
            if (!this.requestPending && this.context != null) {
                this.modelRequest.interval = 3000;
                this.modelRequest.continuous = false;
                AppContext.requestManager
                        .requestUpdates(
                                this.modelRequest, false, this.context);
                this.requestPending = true;
            }
        }
        return false;
    }

    /**
     * Undoes the request made by isModelReady. Because of the flag check, callers can invoke it
     * when nothing is pending and it then does nothing.
     */
    public final void releaseModelRequest() {
        if (requestPending) {
            AppContext.requestManager
                    .removeUpdates(this.modelRequest);
            this.requestPending = false;
        }
    }
}
