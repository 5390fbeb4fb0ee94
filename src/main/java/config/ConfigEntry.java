package config;

/**
 * A named converter setting.
 */
public final class ConfigEntry {
}
