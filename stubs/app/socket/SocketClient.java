// Stands in for the upload socket client: the packets are kept in order instead of being sent.
package app.socket;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the upload socket client: the packets are kept in order instead of being sent to
 * the server.
 */
public final class SocketClient {
    public final List<byte[]> sent = new ArrayList<>();
    public final List<Integer> ids = new ArrayList<>();

    public synchronized void send(byte[] data, int id, int timeoutMs) {
        sent.add(data);
        ids.add(id);
    }
}
