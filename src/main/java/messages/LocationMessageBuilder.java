package messages;

import app.core.LocationMessage;
import app.core.MessageBuilder;

/**
 * Builds a LocationMessage.
 */
public final class LocationMessageBuilder extends MessageBuilder {
    public LocationMessageBuilder(LocationMessage defaultInstance) {
        super(defaultInstance);
    }

    /** Called before a change: a built message is copied first. */
    public void markDirty() {
        ensureMutable();
    }
}
