// Stands in for the camera plugin's (UI engine) generated FallbackStrategy channel handler: passes the
// message to the api method of its index and replies with the result.
package camera;

import shared.MessageChannel;

public final class FallbackStrategyHandler implements MessageChannel.MessageHandler {
    public final FallbackStrategyApi api;
    public final int index;

    public FallbackStrategyHandler(FallbackStrategyApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        reply.reply(api.call(index, message));
    }
}
