// Stands in for CameraX's camera registry: its entries are L.RegistryEntry.
package L;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CameraRegistry {
    public final CopyOnWriteArrayList entries = new CopyOnWriteArrayList();
}
