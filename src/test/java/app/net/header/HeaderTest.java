/*
 * On a fresh Header, clearEtSecond leaves et as "100" and the toString ends with that map and a
 * priority of 99, while clearEtFirst turns an et of "111" into "101".
 */
package app.net.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HeaderTest {

    @Test
    public void clearsEtFlags() {
        Header h = new Header();
        h.clearEtSecond();
        assertEquals("{et=100}", h.paramsMap.toString());
        assertTrue(h.toString().endsWith("paramsMap={et=100}, currAppipPriority=99}"));

        Header g = new Header();
        g.paramsMap.put("et", "111");
        g.clearEtFirst();
        assertEquals("101", g.paramsMap.get("et"));
    }
}
