// Stands in for the UI engine's (io.flutter) BinaryMessenger: the engine side that channels
// register their message handlers with.
package messenger;

import shared.MessageChannel;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MessageChannel.MessageHandler handler);
}
