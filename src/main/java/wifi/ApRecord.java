package wifi;

/**
 * One access point from a Wi-Fi scan.
 */
public final class ApRecord {
    /** BSSID as a 48-bit number */
    public long macLong;
    /** when it was seen, wall clock ms */
    public long timeMs;
    public int rssiValue;
    public int channelNo;
    public String ssidText;

    /** The 48-bit MAC as text, e.g. "00:1a:2b:3c:4d:5e". */
    public static String encodeMac(long mac) {
        StringBuilder sb = new StringBuilder(17);
        for (int shift = 40; shift >= 0; shift -= 8) {
            int b = (int) (mac >>> shift) & 0xff;
            if (shift != 40) {
                sb.append(':');
            }
            if (b < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }
}
