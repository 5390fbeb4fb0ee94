package app.core;

import java.io.ByteArrayOutputStream;

/**
 * Puts a payload template in an upload's chain: entries are written to its content, and the
 * upload sends the whole payload.
 */
public final class PayloadWrapper extends Transform {
    public final PayloadTemplate template;

    public PayloadWrapper(PayloadTemplate template) {
        this.template = template;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return template.chain.encrypt(data);
    }

    @Override
    public ByteArrayOutputStream sink() {
        return template.content.out;
    }

    @Override
    public byte[] toByteArray() {
        return template.build();
    }
}
