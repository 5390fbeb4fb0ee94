/*
 * Holds request header state: a response control, a gzip flag, a parameter map and a fixed
 * priority of 99. The two clear methods each set one character of the "et" parameter to '0',
 * adding "100" first when "et" is absent.
 */
package app.net.header;

import app.gnss.ResponseControl;
import app.util.PresetHashMap;

import java.util.HashMap;

public final class Header {
    public final ResponseControl responseCtrl = new ResponseControl(5, false);
    public boolean requestGzipped = false;
    public final HashMap paramsMap = new HashMap<>();
    public final int currAppipPriority;

    static {
        // Initialize priority levels
        HashMap priorities = new PresetHashMap(0);
        priorities.put("appip", 0);
        priorities.put("x-forwarded-for", 1);
        priorities.put("proxy-client-ip", 2);
        priorities.put("wl-proxy-client-ip", 3);
    }

    public Header() {
        // Every instance gets priority 99.
        currAppipPriority = 99;
    }

    /**
     * Sets the third character of "et" to '0', so "111" becomes "110" and the default "100" stays
     * "100". The stored value needs at least three characters, or index 2 throws.
     */
    public final void clearEtSecond() {
        if (!paramsMap.containsKey("et")) {
            paramsMap.put("et", "100");
        }

        char[] etCharArray = ((String) paramsMap.get("et")).toCharArray();
        etCharArray[2] = '0';
        paramsMap.put("et", new String(etCharArray));
    }

    /**
     * Sets the second character of "et" to '0', so "111" becomes "101". The stored value needs at
     * least two characters.
     */
    public final void clearEtFirst() {
        if (!paramsMap.containsKey("et")) {
            paramsMap.put("et", "100");
        }

        char[] etCharArray = ((String) paramsMap.get("et")).toCharArray();
        etCharArray[1] = '0';
        paramsMap.put("et", new String(etCharArray));
    }

    @Override
    public String toString() {
        // Only responseCtrl, requestGzipped, paramsMap and currAppipPriority come from the object.
        // The other entries are fixed false or null text.
        return "Header{" +
                "responseCtrl=" + responseCtrl +
                ", responseEncrypted=" + false +
                ", responseXxteaEncrypted=" + false +
                ", requestXxteaEncrypted=" + false +
                ", requestGzipped=" + requestGzipped +
                ", responseGzipped=" + false +
                ", appIP='" + null + '\'' +
                ", isSupporToMac=" + false +
                ", osInfo='" + null + '\'' +
                ", host='" + null + '\'' +
                ", paramsMap=" + paramsMap +
                ", currAppipPriority=" + currAppipPriority +
                '}';
    }
}
