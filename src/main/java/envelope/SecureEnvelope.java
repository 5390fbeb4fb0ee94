package envelope;

import app.tunnel.TaskWrapper;

/**
 * The request's ciphered part; the request builder attaches it only once a session key is set.
 */
public final class SecureEnvelope {
    public int mode;
    public byte[] extra;
    public byte[] keyBytes;
    public KeyHolder keyHolder;
    public TaskWrapper cache;

    public void setKey(byte[] key) {
        keyBytes = key;
        keyHolder.key = key;
    }
}
