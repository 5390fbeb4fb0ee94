package locguard;

/**
 * Tells the location guard whether locating is blocked (error code -500).
 */
public interface LocationGate {
    boolean isBlocked();
}
