package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A log upload's payload: the header, the template filled with the app and device values, then
 * the collected entries, passed through the chain.
 */
public final class PayloadTemplate {
    public final RequestContent content;
    public final DataTransform chain;
    public final String template;
    public final Object[] args;

    public PayloadTemplate(RequestContent content, DataTransform chain, String template, Object[] args) {
        this.content = content;
        this.chain = chain;
        this.template = template;
        this.args = args;
    }

    public byte[] build() {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] header = String.format(Locale.US, template, args).getBytes(StandardCharsets.UTF_8);
        payload.write(header, 0, header.length);
        byte[] entries = content.out.toByteArray();
        payload.write(entries, 0, entries.length);
        return chain.encrypt(payload.toByteArray());
    }
}
