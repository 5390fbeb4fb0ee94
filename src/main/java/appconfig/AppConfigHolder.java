package appconfig;

import clock.OfflineConfig;

/**
 * The app's offline configuration as the settings hold it; the downloader and the lookups only
 * test that it is present.
 */
public final class AppConfigHolder implements OfflineConfig {
}
