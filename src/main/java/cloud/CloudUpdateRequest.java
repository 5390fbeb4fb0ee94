package cloud;

import org.json.JSONObject;

import app.core.DispatchHolder;
import app.location.token.TaskRunner;

/**
 * The periodic cloud-config refresh: task (TaskRunner case 12) starts a request on the background
 * executor and re-posts itself after interval while enabled.
 */
public final class CloudUpdateRequest {
    public final DispatchHolder scheduler;
    public final Runnable task = new TaskRunner(this, 12);
    public volatile long interval;
    public volatile boolean enabled;

    public CloudUpdateRequest(DispatchHolder scheduler, long interval) {
        this.scheduler = scheduler;
        this.interval = interval;
    }

    /**
     * The module whose config is asked for.
     */
    public static String moduleName() {
        return "location";
    }

    /**
     * The config the server sent, or null when the text is no JSON object.
     */
    public static JSONObject parseResponse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
