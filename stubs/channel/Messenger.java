// Stands in for the UI engine's (io.flutter) BinaryMessenger: keeps the handler of each named channel.
package channel;

import java.util.HashMap;

public final class Messenger {
    public final HashMap<String, Object> handlers = new HashMap<>();

    public void setHandler(String name, Object handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }
}
