// Stands in for CameraX's UseCaseConfig: an option map of a use case.
package config;

import java.util.HashMap;
import java.util.Map;

public class UseCaseConfig {
    public static final String CAPTURE_TYPE = "camerax.core.useCase.captureType";
    public static final String PREVIEW_STABILIZATION_MODE = "camerax.core.useCase.previewStabilizationMode";
    public static final String VIDEO_STABILIZATION_MODE = "camerax.core.useCase.videoStabilizationMode";

    public final Map<String, Object> options = new HashMap<>();

    public boolean containsOption(Object option) {
        return options.containsKey(option);
    }

    /**
     * An absent capture type gives null here, whereas CameraX's option lookup throws.
     */
    public CaptureType getCaptureType() {
        return (CaptureType) options.get(CAPTURE_TYPE);
    }

    // 0 unspecified, 1 off, 2 on
    public int getPreviewStabilizationMode() {
        Object mode = options.get(PREVIEW_STABILIZATION_MODE);
        return mode == null ? 0 : (Integer) mode;
    }

    public int getVideoStabilizationMode() {
        Object mode = options.get(VIDEO_STABILIZATION_MODE);
        return mode == null ? 0 : (Integer) mode;
    }
}
