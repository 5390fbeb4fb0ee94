package app.net.header;

import app.net.ResponseKind;
import app.util.CommonUtils;

import java.util.HashMap;

/**
 * Carries the raw response bytes in data, which stays null until a caller assigns it.
 */
public final class ResponseBody extends CommonUtils {
    public byte[] data;

    public ResponseBody() {
        new Header(); // Initialize header but not used directly
        ResponseKind kind = ResponseKind.UNKNOWN;
        new HashMap<>();
    }
}
