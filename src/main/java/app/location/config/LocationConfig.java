package app.location.config;

/**
 * The settings a location source is started with. No caller reads a member yet.
 */
public final class LocationConfig {
}
