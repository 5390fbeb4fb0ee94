/*
 * Holds one byte mode setting, which starts at -1 until assigned.
 */
package app.download;

public final class DownloadConfig {
    public byte mode = -1;
}
