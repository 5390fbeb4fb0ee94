/*
 * `OfflineDownloader` takes a different role for each constructor, and these tests exercise those
 * roles. They cover an event channel for location provider changes, an observable value, a
 * handler-backed future and a predicate over state snapshots. They also cover a TS section reader,
 * an extractor chooser, a line iterator, an object pool and a stats payload builder. The main
 * looper is idled by hand wherever delivery is posted to it.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ChannelHandlerAdapter;
import app.core.DynamicHolder;
import app.core.SdkInfo;
import app.location.wrapper.SampleData;
import app.location.wrapper.TimeAdjuster;
import camerax.utils.PendingCompleter;
import channel.Messenger;
import connection.NamedDatabase;
import extract.ExtractorInput;
import extract.StreamExtractor;
import extract.TrackOutput;
import futures.FutureAdapter;
import media.TrackFormat;
import observable.Observer;
import observable.StateSnapshot;
import playback.OutputSink;
import playback.StreamReadException;
import pool.PooledItem;
import tracks.TrackIdGenerator;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloaderTest {
    /**
     * Runs listener callbacks on the calling thread, so posting to the main looper is the only
     * deferral left to test.
     */
    private static final Executor DIRECT = Runnable::run;

    /** Event channel, observable, handler-future resolver and blocking predicate. */
    @Test
    public void channelObservableFutureAndPredicate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Messenger messenger = new Messenger();
        // Registers a handler under "location/providers" on the messenger, and `setListener`
        // attaches the broadcast-driven listener.
        OfflineDownloader channel = new OfflineDownloader(messenger, "location/providers");
        channel.setListener(new OfflineDownloader(null, ctx, null));
        ChannelHandlerAdapter adapter = (ChannelHandlerAdapter) messenger.handlers.get("location/providers");
        List<Object> events = new ArrayList<>();
        // Each event the channel emits goes into `events`.
        adapter.onListen(null, events::add);
        ctx.sendBroadcast(new Intent("android.intent.action.PROVIDER_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The shadow's own broadcasts reach the receiver too.
        shadowOf(Looper.getMainLooper()).idle();
        // The first event is 1 and, after both providers are disabled, the last is 0.
        assertEquals(1, events.get(0));
        assertEquals(0, events.get(events.size() - 1));
        int heard = events.size();
        // After cancel, a providers broadcast adds no event.
        adapter.onCancel();
        ctx.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, events.size());
        // Clearing the listener also removes the handler from the messenger.
        channel.setListener(null);
        assertTrue(messenger.handlers.isEmpty());

        // The first observer hears the value once the main looper runs; a later one at once.
        OfflineDownloader observable = new OfflineDownloader("v1", new HashMap(), null);
        List<Object> seen = new ArrayList<>();
        Observer first = seen::add;
        Observer second = seen::add;
        // The first listener's delivery is posted to the main looper, so nothing arrives until it
        // is idled.
        observable.addListener(DIRECT, first);
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the value has been delivered, a later listener gets it at once on the direct
        // executor.
        observable.addListener(DIRECT, second);
        assertEquals(Arrays.asList("v1", "v1"), seen);
        observable.removeListener(first);
        observable.removeListener(second);
        // After both listeners are removed, idling delivers nothing more.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        assertEquals("v1", observable.createFlow().get());

        // A posted callable completes the future; a cancel takes it off the handler unrun.
        Handler handler = new Handler(Looper.getMainLooper());
        AtomicInteger calls = new AtomicInteger();
        PendingCompleter pending = new PendingCompleter(calls::incrementAndGet);
        // The future resolves from the callable that `pending` runs when the handler executes it.
        Future<?> future = FutureAdapter.getFuture(new OfflineDownloader(handler, pending.callable, pending));
        handler.post(pending);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, future.get());
        PendingCompleter cancelled = new PendingCompleter(calls::incrementAndGet);
        Future<?> future2 = FutureAdapter.getFuture(new OfflineDownloader(handler, cancelled.callable, cancelled));
        handler.post(cancelled);
        // Cancelling before the looper runs clears the completer and takes the runnable off the
        // handler. Idling then leaves `calls` at 1.
        assertTrue(future2.cancel(true));
        assertNull(cancelled.completer.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());

        HashMap<String, Object> values = new HashMap<>();
        values.put("gps", true);
        // The predicate is tested against the snapshot the state source returns; here "gps" is
        // true and "wifi" is absent.
        OfflineDownloader predicate = new OfflineDownloader(new NamedDatabase("state"), null,
                (source.StateSource) () -> new StateSnapshot(values));
        assertTrue(predicate.accepts(s -> Boolean.TRUE.equals(s.values.get("gps"))));
        assertFalse(predicate.accepts(s -> s.values.containsKey("wifi")));
    }

    /** TS section reader. */
    @Test
    public void sectionReaderSendsFormatThenTimedSamples() throws Exception {
        List<Object> out = new ArrayList<>();
        // Records the format, then each sample as its length, then its metadata as
        // "time/flags/size".
        TrackOutput track = new TrackOutput() {
            public void format(TrackFormat format) {
                out.add(format);
            }

            public void sampleData(int length, SampleData data) {
                out.add(length);
            }

            public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
                out.add(timeUs + "/" + flags + "/" + size);
            }
        };
        int[] asked = new int[2];
        OfflineDownloader reader = new OfflineDownloader("audio/MP3");
        TimeAdjuster adjuster = new TimeAdjuster(0);
        // Preparing asks for a track with id 7 and type 5, and sends the initial format at once.
        reader.prepare(adjuster, (id, type) -> {
            asked[0] = id;
            asked[1] = type;
            return track;
        }, new TrackIdGenerator(7, 1));
        assertEquals(7, asked[0]);
        assertEquals(5, asked[1]);
        TrackFormat initial = (TrackFormat) out.get(0);
        assertEquals("video/mp2t", initial.containerMimeType);
        // The container is "video/mp2t" and the "audio/MP3" sample type comes out as "audio/mpeg".
        assertEquals("audio/mpeg", initial.sampleMimeType);
        // Before the adjuster has a timestamp, a sample produces no output at all.
        reader.sendSample(new SampleData(new byte[3]));
        assertEquals(1, out.size());
        // With offset 100 and raw time 1000, the next sample first resends the format carrying
        // offsetUs 100. Each sample is then written at time 1100 (1000 + 100) with flags 1.
        adjuster.offsetUs = 100;
        adjuster.lastRawTimestampUs = 1000;
        reader.sendSample(new SampleData(new byte[3]));
        reader.sendSample(new SampleData(new byte[4]));
        assertEquals(100, ((TrackFormat) out.get(1)).offsetUs);
        assertEquals(Arrays.asList(3, "1100/1/3", 4, "1100/1/4"), out.subList(2, 6));
        assertEquals(6, out.size());
    }

    /** Extractor choice, line iterator, pool and stats payload. */
    @Test
    public void extractorLinesPoolAndPayload() throws Exception {
        List<String> inits = new ArrayList<>();
        StreamExtractor no = extractor("no", false, inits);
        StreamExtractor yes = extractor("yes", true, inits);
        OutputSink sink = new OutputSink() {};
        OfflineDownloader chooser = new OfflineDownloader((extract.ExtractorFactory) (u, h) -> new StreamExtractor[] {no, yes}, null, null);
        // The length is -1 until an extractor is prepared; afterwards it is the length argument
        // passed in.
        assertEquals(-1, chooser.getLength());
        // Extractors are sniffed in order: "no" rejects, so only "yes" is initialised.
        chooser.prepareExtractor((b, o, l) -> -1, Uri.parse("http://127.0.0.1/a.ts"), Collections.emptyMap(), 42, 100, sink);
        assertEquals(Collections.singletonList("yes"), inits);
        assertEquals(42, chooser.getLength());
        // Preparing again keeps the chosen extractor without another init, since `inits` still
        // holds only "yes" until the next chooser.
        chooser.prepareExtractor((b, o, l) -> -1, Uri.parse("http://127.0.0.1/a.ts"), null, 60, 100, sink);
        assertEquals(60, chooser.getLength());
        OfflineDownloader single = new OfflineDownloader((extract.ExtractorFactory) (u, h) -> new StreamExtractor[] {no}, null, null);
        // A lone extractor is initialised even though its sniff returns false.
        single.prepareExtractor((b, o, l) -> -1, Uri.parse("http://127.0.0.1/a.ts"), null, 0, 100, sink);
        assertEquals(Arrays.asList("yes", "no"), inits);
        OfflineDownloader none = new OfflineDownloader((extract.ExtractorFactory) (u, h) -> new StreamExtractor[] {no, no}, null, null);
        try {
            // When every sniff fails, the exception message holds "(String, String)" and
            // `sniffFailures` lists each rejecting extractor's name.
            none.prepareExtractor((b, o, l) -> -1, Uri.parse("http://127.0.0.1/a.ts"), null, 0, 100, sink);
            fail();
        } catch (StreamReadException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("(String, String)"));
            assertEquals(Arrays.asList("no", "no"), e.sniffFailures);
        }

        // Queued lines come first and are returned as they are, trailing space included. Lines
        // from the reader are trimmed, and blank ones are skipped.
        OfflineDownloader lines = new OfflineDownloader(new ArrayDeque<>(Collections.singletonList("#A ")),
                new BufferedReader(new StringReader("\n x \n\ny")));
        assertTrue(lines.hasNextLine());
        assertEquals("#A ", lines.nextLine());
        assertEquals("x", lines.nextLine());
        assertEquals("y", lines.nextLine());
        assertFalse(lines.hasNextLine());

        Object[] slots = new Object[2];
        OfflineDownloader pool = new OfflineDownloader(new DynamicHolder(slots, 0, 0), null, null);
        PooledItem a = new PooledItem() {};
        PooledItem b = new PooledItem() {};
        ArrayList<Object> items = new ArrayList<>(Arrays.asList(a, b, new PooledItem() {}));
        // Recycling empties the list, and the second item lands in slot 1.
        pool.recycle(items);
        assertTrue(items.isEmpty());
        assertSame(b, slots[1]);
        try {
            // A further recycle of `a` throws `IllegalStateException`.
            pool.recycle(new ArrayList<>(Collections.singletonList(a)));
            fail();
        } catch (IllegalStateException expected) {
        }

        SdkInfo info = new SdkInfo() {
            public String sdkVersion() {
                return "5.0";
            }

            public String product() {
                return "p";
            }
        };
        byte[] payload = new OfflineDownloader(RuntimeEnvironment.getApplication(), info, "{\"n\":1}").buildPayload();
        // The payload is JSON members without the outer braces, so the test adds them. "nt" must
        // parse as an integer, and "details" holds the given JSON.
        JSONObject json = new JSONObject("{" + new String(payload, "UTF-8") + "}");
        assertEquals("5.0", json.getString("sdkversion"));
        assertEquals("p", json.getString("product"));
        Integer.parseInt(json.getString("nt"));
        assertEquals(1, json.getJSONObject("details").getInt("n"));
    }

    private static StreamExtractor extractor(String name, boolean sniffs, List<String> inits) {
        // The extractor sniffs with a fixed answer, moves the peek offset to 5, and names itself
        // for inits and failure lists.
        return new StreamExtractor() {
            public boolean sniff(ExtractorInput input) {
                input.peekOffset = 5;
                return sniffs;
            }

            public Object implementation() {
                return name;
            }

            public void init(OutputSink output) {
                inits.add(name);
            }
        };
    }
}
