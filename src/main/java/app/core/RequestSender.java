/*
 * Builds the auth form from the request and its device, encodes it as one URL-encoded body, and
 * sends it through RequestExecutor. A success gets its first "gsid" header copied onto the
 * response. A ParamException whose statusCode is 0 is tried again. Any other status, or the last
 * allowed attempt, is thrown with info and infoCode filled from that status.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.ApiResponse;
import core.ApsRequest;
import core.RequestExecutor;

/**
 * Sends an auth request through the SDK's HTTP layer as a form POST to "/v3/iasdkauth". A
 * failed exchange is tried again up to the request's retry count; a refusal is not.
 */
public final class RequestSender {
    public static ApiResponse send(AuthRequest request) throws ParamException {
        Map<String, String> form = new HashMap<>();
        form.put("key", request.device.getKey());
        form.put("data", request.data);
        form.put("sid", request.key);
        form.put("extra", request.extra);
        form.put("sdkversion", request.device.getSdkVersion());
        form.put("product", request.device.getProductName());
        form.put("hostid", request.device.getHostId());
        ApsRequest call = new ApsRequest();
        call.context = request.context;
        call.url = "/v3/iasdkauth";
        call.headers = new HashMap();
        call.headers.put("Content-Type", "application/x-www-form-urlencoded");
        call.body = encode(form);
        call.setType(request.mode);
        // With retry 3 and statusCode 0 each time, attempts 1 and 2 loop and attempt 3 throws. A
        // retry of 0 or 1 allows one attempt only.
        for (int attempt = 1; ; attempt++) {
            try {
                ApiResponse response = RequestExecutor.send(call);
                response.gsid = header(response.headers, "gsid");
                return response;
            } catch (ParamException e) {
                // infoCode becomes "0" when the tries run out without a status.
                if (e.statusCode != 0 || attempt >= request.retry) {
                    e.info = e.statusMessage;
                    e.infoCode = String.valueOf(e.statusCode);
                    throw e;
                }
            }
        }
    }

    static byte[] encode(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        try {
            // HashMap iteration gives no fixed order, so the pairs may come out in any order. Keys
            // are appended without encoding.
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (entry.getValue() != null) {
                    // The separator depends on what is already written, so a skipped null first
                    // entry leaves no leading "&".
                    text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            return text.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this catch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for a null map, an absent name or an empty list. Otherwise it returns only the
     * first of several values.
     */
    static String header(Map headers, String name) {
        List values = headers == null ? null : (List) headers.get(name);
        return values == null || values.isEmpty() ? null : (String) values.get(0);
    }
}
