package connection;

import database.DatabaseHandle;

/**
 * A database known by its name.
 */
public final class NamedDatabase implements DatabaseHandle {
    public final String name;

    public NamedDatabase(String name) {
        this.name = name;
    }
}
