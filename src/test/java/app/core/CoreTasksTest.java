/*
 * Checks several small core pieces under Robolectric: a key writer that stores a key in the app's
 * files directory and reports back to its listener, the byte layout and argument checks of a
 * report packet, a host table lookup, and callbacks that pass network, binder and location events
 * on. NetworkMonitor2 keeps its network type and binder in static state, so the callback test
 * calls refresh to set the cached type before it reads it.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CoreTasksTest {
    /**
     * The Robolectric application context; the key writer's output file is read back from its
     * files directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keyFileWriterStoresTheKeyAndTellsTheListener() throws Exception {
        KeyFileWriter writer = new KeyFileWriter(context, "k1");
        // A one-element array lets the lambda record the task it is handed, because a lambda
        // cannot assign a local variable.
        AsyncTaskBase[] done = new AsyncTaskBase[1];
        writer.listener = task -> done[0] = task;
        writer.run();
        // The key is expected in file "k.store" as its UTF-8 bytes and nothing else.
        byte[] stored = Files.readAllBytes(new File(context.getFilesDir(), "k.store").toPath());
        assertEquals("k1", new String(stored, "UTF-8"));
        assertSame(writer, done[0]);
    }

    @Test
    public void reportPacketFramesItsFields() throws Exception {
        ReportPacket packet = new ReportPacket(context, "1.0", "loc", "h");
        packet.setPayload("xy");
        byte[] bytes = packet.encode();
        // The network type is framed as its decimal text, so its length depends on the type: "-1"
        // takes 2 bytes, "1" takes 1.
        String net = String.valueOf(NetworkMonitor2.getNetworkType(context));
        // The header is "1.0" with its length byte (4), "loc" with its length byte (4), "h" with
        // its length byte (2), then one length byte and the network text; for a type of "1" that
        // gives 12 bytes, and the whole packet is 12 + 4 + 2 + 2 = 20.
        int head = 4 + 4 + 2 + 1 + net.length();
        assertEquals(head + 4 + 2 + 2, bytes.length);
        assertArrayEquals(new byte[]{3, '1', '.', '0', 3, 'l', 'o', 'c', 1, 'h'}, Arrays.copyOf(bytes, 10));
        // Byte 10 is the length prefix of the network text that follows the three fixed strings.
        assertEquals(net.length(), bytes[10]);
        // After the 4-byte timestamp comes a big-endian 2-byte payload length, then the payload
        // itself.
        assertArrayEquals(new byte[]{0, 2, 'x', 'y'}, Arrays.copyOfRange(bytes, head + 4, bytes.length));
        // Rebuilds the big-endian timestamp; the masks with 255 stop bytes above 127 from
        // sign-extending into the higher bits.
        long seconds = ((bytes[head] & 255L) << 24) | ((bytes[head + 1] & 255) << 16) | ((bytes[head + 2] & 255) << 8) | (bytes[head + 3] & 255);
        // The timestamp is in Unix seconds; the 5 s margin allows for the time between encode and
        // this check.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000L - seconds) < 5);
    }

    @Test
    public void reportPacketWithoutPayloadEndsWithZeroLength() throws Exception {
        byte[] bytes = new ReportPacket(context, "1.0", "loc", "h").encode();
        // Without a payload the 2-byte length field is still written, as two zeros.
        assertArrayEquals(new byte[]{0, 0}, Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length));
    }

    @Test
    public void reportPacketRejectsBadArguments() throws Exception {
        // 257 characters is one more than the longest host id accepted below.
        char[] longId = new char[257];
        Arrays.fill(longId, 'a');
        // An empty, null or over-long host id must each throw ParamException from the constructor.
        for (String hostId : new String[]{"", null, new String(longId)}) {
            try {
                new ReportPacket(context, "1.0", "loc", hostId);
                fail("accepted " + hostId);
            } catch (ParamException expected) {
            }
        }
        // Exactly 256 characters is accepted, so the limit is inclusive.
        new ReportPacket(context, "1.0", "loc", new String(longId, 0, 256));
        try {
            // An empty payload is rejected, though leaving the payload unset is allowed.
            new ReportPacket(context, "1.0", "loc", "h").setPayload("");
            fail();
        } catch (ParamException expected) {
        }
    }

    @Test
    public void hostTableReadsTheAsset() throws Exception {
        // getInstance is called before the static getHost lookups, which read the table it fills.
        DynamicHostConfig.getInstance(context);
        // Both ids 43 and 40 are expected to map to "localhost".
        assertEquals("localhost", DynamicHostConfig.getHost(43));
        assertEquals("localhost", DynamicHostConfig.getHost(40));
        // An id the table does not hold gives null.
        assertNull(DynamicHostConfig.getHost(7));
    }

    @Test
    public void callbacksForwardToWhatTheyWrap() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The Robolectric shadow makes connected Wi-Fi the active network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        // refresh reads the active network into the cached type that getNetworkType returns.
        NetworkMonitor2.refresh();
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkMonitor2.getNetworkType(context));
        // The cached type holds until the callback reports a change.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkMonitor2.getNetworkType(context));
        // onLost is called with a null network; the cached type is expected to drop to -1 anyway.
        new NetworkStateCallback().onLost(null);
        assertEquals(-1, NetworkMonitor2.getNetworkType(context));

        IBinder binder = new Binder();
        new ServiceConnector().onServiceConnected(new ComponentName("p", "c"), binder);
        // The connector is expected to store the binder it is given in the static
        // NetworkMonitor2.binder.
        assertSame(binder, NetworkMonitor2.binder);

        GpsLocationSource source = new GpsLocationSource();
        Location fix = new Location("gps");
        fix.setLatitude(39.9);
        // The listener is expected to write the fix into its source's lastLocation.
        new GpsLocationListener(source).onLocationChanged(fix);
        assertEquals(39.9, source.lastLocation.getLatitude(), 0);
    }
}
