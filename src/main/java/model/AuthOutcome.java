package model;

import org.json.JSONObject;

/**
 * What an auth request yields: the server's config time (the "lct" header) and the result
 * object whose sections are saved to the settings.
 */
public final class AuthOutcome {
    public long timestamp;
    public JSONObject json;
}
