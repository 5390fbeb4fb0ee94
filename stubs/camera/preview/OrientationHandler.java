// Stands in for the camera plugin's (UI engine) generated DeviceOrientationManager channel handler: passes the
// message to the api method of its index and replies with the result.
package camera.preview;

import shared.MessageChannel;

public final class OrientationHandler implements MessageChannel.MessageHandler {
    public final OrientationApi api;
    public final int index;

    public OrientationHandler(OrientationApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        reply.reply(api.call(index, message));
    }
}
