/*
 * Passes a received ephemeris file path to the native RTK navigation setup and logs the path, the
 * file name and the returned status. An empty path skips both the native call and the log line.
 */
package app.gnss.location;

import com.autonavi.jni.location.security.NativeCore;

import common.AddressFormatter;
import ephemeris.EphemerisCallback;
import camerax.utils.CameraUtils;

public final class EphemerisLoader
        implements EphemerisCallback {

    @Override
    public final void onEphemerisFile(
            String filePath, String filename) {

        if (AddressFormatter.isEmpty(filePath)) {
            return;
        }

        // Stays 0 when the native call throws, so the log then shows rtkNavOk :0, the same as a
        // zero return.
        int rtkNavOk = 0;
        try {
            {
                try {
                    rtkNavOk =
                            NativeCore.setupRTKnav(filePath);
                } catch (Throwable th) {
                    CameraUtils.logThrowable("a", th);
                }
            }
        } catch (Throwable ignored) {
        }

        CameraUtils.logVerbose(
                "IodDiscern2", " Ephemeris filePath:" + filePath + ", " + filename + ", rtkNavOk :" + rtkNavOk);
    }
}
