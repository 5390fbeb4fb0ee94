// Stands in for the UI engine's (io.flutter) BasicMessageChannel: a named channel on a
// messenger; setting a handler registers it under the channel's name, null clears it.
package shared;

import messenger.BinaryMessenger;
import messenger.MessageCodec;

public final class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    // The engine's generated constructor: the task queue, default mask and marker are not used.
    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue, int mask, boolean marker) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMessageHandler(MessageHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object result);
    }
}
