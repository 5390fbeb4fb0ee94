package app.runtime;

import java.util.UUID;

/**
 * Ids that stay the same for the life of the process.
 */
public final class RuntimeIds {
    public static final UUID uuid = UUID.randomUUID();

    private RuntimeIds() {
    }
}
