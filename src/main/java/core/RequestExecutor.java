package core;

import app.core.ParamException;

/**
 * The second sender of the HTTP layer; the exchange is the client's.
 */
public final class RequestExecutor {
    public static ApiResponse send(ApsRequest request) throws ParamException {
        return NetworkClient.post(request);
    }
}
