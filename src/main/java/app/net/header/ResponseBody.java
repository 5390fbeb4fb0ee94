package app.net.header;

import androidx.datastore.preferences.protobuf.D_2;

import app.net.ResponseKind;
import app.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Carries the raw response bytes in data, which stays null until a caller assigns it.
 */
public final class ResponseBody extends CommonUtils {
    public byte[] data;

    public ResponseBody() {
        super(0, 0);
        new Header(); // Initialize header but not used directly
        ResponseKind kind = ResponseKind.UNKNOWN;
        new HashMap<>();
    }

    @Override
    public String decodeUtf8(byte[] bytes, int index, int size) throws D_2 {
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes, index, size)).toString();
        } catch (CharacterCodingException e) {
            throw new D_2("Protocol message had invalid UTF-8.");
        }
    }

    /** Writes text at offset and returns the offset after it; text that doesn't fit throws. */
    @Override
    public int encodeUtf8(String text, byte[] out, int offset, int length) {
        ByteBuffer target = ByteBuffer.wrap(out, offset, length);
        if (StandardCharsets.UTF_8.newEncoder().encode(CharBuffer.wrap(text), target, true).isOverflow()) {
            throw new ArrayIndexOutOfBoundsException("Failed writing " + text + " at index " + offset);
        }
        return target.position();
    }
}
