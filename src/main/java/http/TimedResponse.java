package http;

import response.WifiSnapshot;

/**
 * A response that came with a value of its own (the server's wait time), handed on to the caller.
 */
public final class TimedResponse extends WifiSnapshot {
    public long extraValue;
}
