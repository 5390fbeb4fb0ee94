package http;

import response.HttpResponse;

/**
 * A response that came with a value of its own (the server's wait time), handed on to the caller.
 */
public final class TimedResponse extends HttpResponse {
    public long extraValue;
}
