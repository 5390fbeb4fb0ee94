/*
 * Checks that dualStackUrl adds a "dualstack-" prefix to the host of an HTTPS URL, and leaves an
 * already prefixed URL or an empty string as it is.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DualStackUrlTest {
    /**
     * The anonymous subclass supplies only getUrl, so the rewriting tested is dualStackUrl's own.
     */
    private static DualStackUrl of(String url) {
        return new DualStackUrl() {
            @Override
            public String getUrl() {
                return url;
            }
        };
    }

    @Test
    public void prefixesTheHost() {
        assertEquals("https://dualstack-x.example/p", of("https://x.example/p").dualStackUrl());
    }

    @Test
    public void keepsDualStackAndEmptyUrls() {
        assertEquals("https://dualstack-x.example/p", of("https://dualstack-x.example/p").dualStackUrl());
        assertEquals("", of("").dualStackUrl());
    }
}
