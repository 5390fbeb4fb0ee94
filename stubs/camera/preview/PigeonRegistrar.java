// Stands in for the camera plugin's (UI engine) pigeon registrar, which owns the API codec.
package camera.preview;

import messenger.MessageCodec;

public class PigeonRegistrar {
    public final MessageCodec codec;

    public PigeonRegistrar(MessageCodec codec) {
        this.codec = codec;
    }

    public MessageCodec getCodec() {
        return codec;
    }
}
