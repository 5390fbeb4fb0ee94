/*
 * Receives a request to run a Wi-Fi scan for a session.
 */
package app.sampling;

public interface Listener {
    void runWifiScan(Object sessionKey, int state, int sequence, int sessionEpoch);
}
