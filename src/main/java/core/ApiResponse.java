package core;

import java.util.Map;

/**
 * A reply of the SDK's HTTP layer: the body, the headers (each name with its list of values),
 * and the session and trace ids the server sent.
 */
public final class ApiResponse {
    public byte[] body;
    public Map headers;
    public String csid;
    public String traceId;
    public String gsid;
}
