package app.location.settings;

/**
 * The filter's settings, sent along with its sink events. No reader takes a member yet.
 */
public final class LocationSettings {
}
