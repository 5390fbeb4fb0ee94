package config;

/**
 * A named converter setting.
 */
public class ConfigEntry {
}
