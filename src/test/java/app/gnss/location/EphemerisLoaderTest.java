/*
 * Checks, under Robolectric, that EphemerisLoader logs each ephemeris file it passes on under the
 * IodDiscern2 tag, with rtkNavOk showing the result: 1 for an existing file and 0 for a missing
 * one.
 */
package app.gnss.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EphemerisLoaderTest {

    @Test
    public void ephemerisFileIsHandedToTheRtkEngine() throws Exception {
        // createTempFile makes a real, empty file, and deleteOnExit removes it when the JVM ends.
        File file = File.createTempFile("brdc", ".rnx");
        file.deleteOnExit();
        EphemerisLoader loader = new EphemerisLoader();
        loader.onEphemerisFile(file.getPath(), "brdc");
        loader.onEphemerisFile(file.getPath() + ".missing", "brdc");
        // The empty path writes no log line, which is why three calls yield only two entries.
        loader.onEphemerisFile("", "brdc");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IodDiscern2");
        assertEquals(2, logs.size());
        assertEquals(" Ephemeris filePath:" + file.getPath() + ", brdc, rtkNavOk :1", logs.get(0).msg);
        assertTrue(logs.get(1).msg.endsWith(".missing, brdc, rtkNavOk :0"));
    }
}
