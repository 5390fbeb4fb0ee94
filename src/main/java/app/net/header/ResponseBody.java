/*
 * Response holder with a raw byte body. UTF-8 decoding and encoding are handed to a new
 * EncodedPayload on each call.
 */
package app.net.header;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import app.net.ResponseKind;
import app.util.CommonUtils;

import java.util.HashMap;

import payload.EncodedPayload;

public final class ResponseBody extends CommonUtils {
    public byte[] data;

    public ResponseBody() {
        super(0, 0);
        new Header(); // Initialize header but not used directly
        ResponseKind kind = ResponseKind.UNKNOWN;
        new HashMap<>();
    }

    // The same UTF-8 coding as the reply payload's.
    @Override
    public String decodeUtf8(byte[] bytes, int index, int size) throws InvalidProtocolBufferException {
        // Arguments pass through unchanged, and an invalid sequence surfaces as the payload's
        // InvalidProtocolBufferException.
        return new EncodedPayload().decodeUtf8(bytes, index, size);
    }

    @Override
    public int encodeUtf8(String text, byte[] out, int offset, int length) {
        // Returns whatever EncodedPayload returns for the same arguments.
        return new EncodedPayload().encodeUtf8(text, out, offset, length);
    }
}
