package response;

import java.util.Map;

/**
 * The response to one of the SDK's HTTP requests: the status, the body (a byte[] or, when the
 * request asked for no bytes, a ByteArrayInputStream), the headers and any error.
 */
public class HttpResponse {
    public int statusCode;
    public Object body;
    public Map headers;
    public int errorCode;
    public Exception error;

    public HttpResponse() {
    }

    public HttpResponse(int i) {
    }
}
