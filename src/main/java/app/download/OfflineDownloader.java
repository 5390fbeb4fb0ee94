/*
 * Groups unrelated roles behind three untyped slots, first, second and third, whose contents
 * depend on the constructor or setup call used: an offline location lookup engine, a broadcast
 * event handler, a listener registry, a JSON fragment builder, a future resolver, a query
 * predicate, a transport-stream sample writer, an extractor selector, a trimmed line reader and a
 * pool recycler. Each method casts the slots to the types its role needs, so a slot holding an
 * object from another role makes that method throw ClassCastException. For offline lookups, init
 * stores config and settings, getOfflineLocation lazily builds a provider and worker thread
 * through initDownloader, and shutdown discards that provider; all three run under the instance
 * lock. For media, prepare must run before sendSample, and prepareExtractor picks an extractor
 * once and reuses it on later calls.
 */
package app.download;

import camera.preview.CurrentValueTask;

import text.ListJoiner;

import collect.CollectionChecks;
import collect.FixedList;
import collect.FixedListBuilder;
import collect.ListIteratorImpl;

import observable.Observable;
import observable.ObserverNotifier;
import observable.Observer;
import observable.StateRequest;
import observable.StateSnapshot;

import com.google.common.util.concurrent.ListenableFuture;

import common.EmptyMarker;

import app.core.AppContext;
import runtime.BufferHolder;

import media.FormatBuilder;
import media.MimeTypeUtil;
import media.TrackFormat;

import app.location.wrapper.MediaUtil;
import app.location.wrapper.SampleData;
import app.location.wrapper.TimeAdjuster;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import app.core.ByteWriter;
import app.core.ChannelHandlerAdapter;
import app.core.DynamicHolder;
import app.core.NetworkMonitor2;
import app.core.RequestPipeline;
import app.core.SdkInfo;

import com.google.common.base.Preconditions;

import bytes.BufferView;

import cacheconfig.CacheConfig;
import cacheconfig.CacheConfigRegistry;

import callbacks.HolderCallback;

import camerax.utils.CameraUtils;
import camerax.utils.PendingCompleter;

import app.location.token.TaskRunner;

import channel.DefaultCodec;
import channel.EventEmitter;
import channel.StreamHandler;
import channel.Messenger;

import checks.KotlinChecks;

import sort.ScanComparator;

import config.SettingsStore;

import connection.NamedDatabase;

import kotlin.coroutines.EmptyCoroutineContext;

import coroutines.BlockingRunner;

import database.DatabaseHandle;

import datasource.DataReader;

import env.Environment;

import executors.ExecutorProvider;

import extract.ExtractorFactory;
import extract.ExtractorInput;
import extract.OutputFactory;
import extract.StreamExtractor;
import extract.TrackOutput;

import functions.NameMapper;

import future.Resolver;
import future.ResultCompleter;

import reader.SectionReader;

import io.flutter.plugin.editing.OfflineSettings;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import location.ExtLocation;

import metrics.Metrics;

import naming.NamedKey;

import offline.OfflineLocationProvider;
import offline.worker.HandlerHolder;

import playback.OutputSink;
import playback.StreamReadException;

import pool.PooledItem;

import query.Plan;
import query.PlanTask;
import query.Planner;
import query.Registry;
import query.ResultCache;

import receivers.ProviderChangeReceiver;

import runnables.ObserverTask;

import scan.CellScan;

import sched.WorkQueue;

import snapshot.SnapshotWrapper;

import source.StateSource;

import task.RequestPredicate;

import tasks.WorkerRunnable;

import tracks.TrackIdGenerator;

/**
 * The three Object slots hold whatever the chosen constructor or setup method stores, and each
 * method casts them to the types its own role expects.
 */
public final class OfflineDownloader implements Observable, Resolver, SectionReader, StreamHandler, RequestPredicate {
    /**
     * Depending on role: DownloadConfig, Messenger, Context, DatabaseHandle, TrackFormat,
     * ExtractorFactory, BufferedReader or the DynamicHolder pool.
     */
    public Object first;
    /**
     * Depending on role: OfflineSettings, channel name, Context, listener HashMap, SdkInfo,
     * Callable, TimeAdjuster, chosen extractor or pending-line deque.
     */
    public Object second;
    /**
     * Depending on role: OfflineLocationProvider, ProviderChangeReceiver, details string,
     * PendingCompleter, StateSource, TrackOutput, ExtractorInput, the lookahead line or an item
     * list; several methods overwrite it.
     */
    public Object third;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile OfflineDownloader instance;

    /**
     * Leaves all slots null, so isReady stays false until init runs.
     */
    public OfflineDownloader() {}

    public OfflineDownloader(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The second null check inside the class lock stops two racing callers from each creating an
     * instance.
     */
    public static OfflineDownloader getInstance() {
        if (instance == null) {
            synchronized (OfflineDownloader.class) {
                if (instance == null) {
                    instance = new OfflineDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * The offline engine's setup: its config and settings. Until it runs, isReady is false and
     * every lookup gives null.
     */
    public synchronized void init(DownloadConfig config, OfflineSettings settings) {
        // A provider already held in third keeps the config it was built with; only a provider
        // created after shutdown picks up these values.
        first = config;
        second = settings;
    }

    /**
     * Copies address fields from source into target only if source is at most
     * 60000 ms old. A null on either side does nothing.
     */
    public static void copyFields(ExtLocation target, ExtLocation source) {
        if (source == null || target == null) return;
        // getClass only forces a null check on AppContext.clock; the age test below reads the
        // system clock directly.
        AppContext.clock.getClass();
        // source.time is compared with epoch milliseconds. Example: a source stamped 30000 ms ago
        // is copied; one stamped 60001 ms ago leaves target unchanged.
        if (System.currentTimeMillis() - source.time <= 60000) {
            // An exception part way through stops copying, so target can end up with some new
            // fields and some old ones.
            try {
                target.country = source.country;
                target.province = source.province;
                target.city = source.city;
                target.district = source.district;
                target.cityCode = source.cityCode;
                target.adCode = source.adCode;
                target.address = source.address;
                target.street = source.street;
                target.streetNumber = source.streetNumber;
                target.poiName = source.poiName;
                target.aoiName = source.aoiName;
                target.description = source.description;
                target.road = source.road;
            } catch (Exception unused) {}
        }
    }

    /**
     * All three conditions are needed; disabled settings make every lookup return null without
     * starting a worker.
     */
    public synchronized boolean isReady() {
        return (first != null && second != null && ((OfflineSettings) second).isEnabled());
    }

    /**
     * Ends the worker that initDownloader started; the next lookup starts a new one.
     */
    public synchronized void shutdown() {
        // Does nothing when no provider was started, and it keeps the config, so isReady does not
        // change.
        if (third != null) {
            ((OfflineLocationProvider) third).shutdown();
            third = null;
        }
    }

    /**
     * Returns null when not ready. Otherwise it builds the provider on first use, blocking in
     * initDownloader until the worker reports ready, then asks the provider to fetch missing data
     * for the scan before the lookup. Because it holds the instance lock, other lookups wait
     * behind a first-time initDownloader.
     */
    public synchronized ExtLocation getOfflineLocation(CellScan scan, int mode, boolean flag) {
        if (!isReady()) return null;
        if (third == null) {
            initDownloader();
        }
        ((OfflineLocationProvider) third).fetchMissing(scan);
        return ((OfflineLocationProvider) third).getOfflineLocation(scan, mode, flag);
    }
    public synchronized ExtLocation getLocation(CellScan scan, boolean useConfig, ExtLocation extLocation) {
        // Example: useConfig false gives mode 0; useConfig true with settings gives 8, or the
        // registered CacheConfig's mode when the settings have a configHolder and a config is
        // registered.
        int mode = 0;
        if (useConfig && second != null) {
            mode = 8;
            if (((OfflineSettings) second).configHolder != null) {
                CacheConfig cacheConfig = CacheConfigRegistry.current;
                if (cacheConfig != null) {
                    mode = cacheConfig.mode;
                }
            }
        }
        // Request counters are recorded before the lookup, so they count attempts even when the
        // engine is not ready.
        if (useConfig) {
            Metrics.record(100033);
            Metrics.record(100081);
        } else {
            Metrics.record(100034);
            Metrics.record(100082);
        }

        ExtLocation offLoc = getOfflineLocation(scan, mode, false);

        // A location that isUsable rejects is counted as a failure, just like null.
        if (offLoc != null && ExtLocation.isUsable(offLoc)) {
            if (useConfig)  Metrics.record(100083);
            else    Metrics.record(100084);
        } else {
            if (useConfig)  Metrics.record(100085);
            else    Metrics.record(100086);
        }

        // Address fields move from the caller's extLocation into offLoc, not the other way; a null
        // on either side, or an extLocation older than 60 s, leaves offLoc as the provider
        // returned it.
        copyFields(offLoc, extLocation);

        return offLoc;
    }

    /**
     * Expects the Messenger constructor's layout, with first a Messenger and second the channel
     * name; a null handler passes null instead of a wrapping adapter.
     */
    public void setListener(StreamHandler handler) {
        Messenger messenger = (Messenger) first;
        String name = (String) second;
        ChannelHandlerAdapter adapter = handler == null ? null : new ChannelHandlerAdapter(this, handler);
        messenger.setHandler(name, adapter);
    }

    @Override
    public void onListen(Object arguments, EventEmitter events) {
        if (second == null) {
            return;
        }
        // One filter carries both provider-change actions, so a single receiver hears either
        // broadcast.
        IntentFilter filter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        filter.addAction("android.intent.action.PROVIDER_CHANGED");
        ProviderChangeReceiver receiver = new ProviderChangeReceiver(events);
        third = receiver;
        AppContext.registerReceiver((Context) second, receiver, filter);
    }

    @Override
    public void onCancel() {
        Context context = (Context) second;
        if (context != null) {
            ProviderChangeReceiver receiver = (ProviderChangeReceiver) third;
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        }
    }

    @Override
    public void addListener(Executor executor, Observer listener) {
        synchronized ((HashMap) second) {
            boolean isEmpty = ((HashMap) second).isEmpty();
            ((HashMap) second).put(listener, executor);
            if (isEmpty) {
                ExecutorProvider.mainExecutor().execute(new ObserverNotifier(this, 1));
            } else {
                executor.execute(new ObserverTask(this, listener, 22));
            }
        }
    }

    @Override
    public void removeListener(Observer listener) {
        synchronized ((HashMap) second) {
            ((HashMap) second).remove(listener);
            if (((HashMap) second).isEmpty()) {
                ExecutorProvider.mainExecutor().execute(new ObserverNotifier(this, 0));
            }
        }
    }

    /**
     * Reads first as DownloadConfig and second as OfflineSettings and wires provider,
     * HandlerHolder and RequestPipeline, which gets a 1000-byte little-endian buffer. It stores
     * the provider in third, starts the worker and blocks until the worker sets
     * handlerHolder.ready. It takes no lock itself and relies on callers such as
     * getOfflineLocation holding the instance lock.
     */
    public void initDownloader() {
        DownloadConfig downloadConfig = (DownloadConfig) first;
        OfflineSettings settings = (OfflineSettings) second;
        OfflineLocationProvider offlineLocationProvider = new OfflineLocationProvider();
        offlineLocationProvider.recencyComparator = new ScanComparator(15);
        offlineLocationProvider.opCount = 0;
        offlineLocationProvider.requestConfig = downloadConfig;
        offlineLocationProvider.settings = settings;
        HandlerHolder handlerHolder = new HandlerHolder();
        handlerHolder.lock = new ReentrantReadWriteLock();
        handlerHolder.monitor = new Object();
        handlerHolder.callback = new HolderCallback(handlerHolder, 7);
        handlerHolder.config = downloadConfig;
        handlerHolder.listener = settings;
        // Both schedule values come from SettingsStore, and the log line is written only when at
        // least one of them is set.
        handlerHolder.peakTimes = SettingsStore.getIntMatrix("offline_peaktime_key");
        handlerHolder.randomTime = SettingsStore.getInt("offline_randomtime_key");
        if (handlerHolder.peakTimes != null || handlerHolder.randomTime != 0) {
            CameraUtils.logVerbose("OfflineDownloader", "offline peaktime:" + Arrays.deepToString(handlerHolder.peakTimes) + ",random" + handlerHolder.randomTime);
        }
        OfflineSettings worker = new OfflineSettings(handlerHolder);
        RequestPipeline pipeline = new RequestPipeline();
        pipeline.listener = settings;
        pipeline.handler = worker;
        BufferHolder bufferHolder = new BufferHolder(29, false);
        ByteBuffer allocate = ByteBuffer.allocate(1000);
        bufferHolder.buffer = allocate;
        // The order is set on the buffer object itself before BufferView wraps it.
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        bufferHolder.reader = new BufferView(allocate, 1);
        pipeline.bufferHolder = bufferHolder;
        handlerHolder.requester = pipeline;
        offlineLocationProvider.handlerHolder = handlerHolder;
        third = offlineLocationProvider;
        // WorkerRunnable gets the same holder, so the worker and this method coordinate through
        // handlerHolder.monitor and handlerHolder.ready.
        AppContext.threadFactory.newThread("OfflineDownloader", 10, new WorkerRunnable(handlerHolder, 25)).start();
        // wait until the worker thread has set up its state
        synchronized (handlerHolder.monitor) {
            // The loop guards against spurious wakeups. Interrupts are swallowed, so only a
            // non-null ready ends the wait.
            while (handlerHolder.ready == null) {
                try {
                    handlerHolder.monitor.wait();
                } catch (InterruptedException ignored) {}
            }
        }
        // The extra location thread runs only when Environment.productId is 8.
        if (Environment.productId == 8) {
            // This thread runs an OfflineSettings built around the provider, and the provider
            // keeps its handle in workerThread.
            offlineLocationProvider.workerThread = AppContext.threadFactory.newThread("offlineTrainLocatioin", 10, new OfflineSettings(offlineLocationProvider));
            offlineLocationProvider.workerThread.start();
        }
    }

    /**
     * Needs first as a Context, second as SdkInfo and third as an already formatted details value,
     * which is appended unquoted. The output has no enclosing braces. Example: version v, product
     * p, network type 1 and details {} give "sdkversion":"v","product":"p","nt":"1","details":{}.
     */
    public byte[] buildPayload() {
        Context context = (Context) first;
        SdkInfo sdkInfo = (SdkInfo) second;
        String details = (String) third;
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("\"sdkversion\":\"");
            sb.append(sdkInfo.sdkVersion());
            sb.append("\",\"product\":\"");
            sb.append(sdkInfo.product());
            sb.append("\",\"nt\":\"");
            // -1 is written when the network type lookup throws.
            int netType = -1;
            try {
                netType = NetworkMonitor2.getNetworkType(context);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            sb.append(netType);
            sb.append("\",\"details\":");
            sb.append(details);
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        return ByteWriter.toBytes(sb.toString());
    }

    @Override
    public ListenableFuture createFlow() {
        // Wraps a CurrentValueTask over this object in the ListenableFuture returned by
        // FutureAdapter.
        return futures.FutureAdapter.getFuture(new CurrentValueTask(this, 7));
    }

    @Override
    public Object attach(ResultCompleter completer) {
        completer.addCancellationListener(new TaskRunner(this, 8), ExecutorProvider.directExecutor());
        ((PendingCompleter) third).completer.set(completer);
        return "HandlerScheduledFuture-" + ((Callable) second).toString();
    }

    @Override
    public boolean accepts(StateRequest request) {
        ResultCache cache = new ResultCache();
        Registry registry = new Registry();
        DatabaseHandle handle = (DatabaseHandle) first;
        String name = ((NamedDatabase) handle).name;
        NamedKey key = new NamedKey(name, 2);
        StateSource stateSource = (StateSource) third;
        WorkQueue queue = new WorkQueue();
        // The snapshot is taken once, so the plan sees state as of this call.
        StateSnapshot stateSnapshot = stateSource.snapshot();
        SnapshotWrapper wrapper = new SnapshotWrapper(stateSnapshot);
        EmptyMarker empty = EmptyMarker.INSTANCE;
        Plan plan = new Planner(cache, registry, key, stateSource, queue, wrapper, handle, null, null).plan(0, request, true, null, null, empty, empty);
        PlanTask planTask = new PlanTask(this, plan, null);
        return (Boolean) BlockingRunner.run(EmptyCoroutineContext.INSTANCE, planTask);
    }

    @Override
    public void prepare(TimeAdjuster timeAdjuster, OutputFactory outputFactory, TrackIdGenerator idGenerator) {
        this.second = timeAdjuster;
        // The id is advanced before verify and before it is read for the track.
        idGenerator.advance();
        idGenerator.verify();
        TrackOutput trackOutput = outputFactory.track(idGenerator.id, 5);
        this.third = trackOutput;
        trackOutput.format((TrackFormat) this.first);
    }
    @Override
    public void sendSample(SampleData sampleData) {
        long sampleTimeUs;
        ((TimeAdjuster) this.second).getClass();
        String descriptor = MediaUtil.descriptor;
        TimeAdjuster adjuster = (TimeAdjuster) this.second;
        // -9223372036854775807L marks an unset time
        synchronized (adjuster) {
            // Time and offset are read in separate locked blocks, so the offset read below can be
            // newer than the one added here.
            long lastRaw = adjuster.lastRawTimestampUs;
            sampleTimeUs = lastRaw != -9223372036854775807L ? lastRaw + adjuster.offsetUs : adjuster.firstSampleTimestampUs();
        }
        TimeAdjuster adjuster2 = (TimeAdjuster) this.second;
        long offsetUs;
        synchronized (adjuster2) {
            offsetUs = adjuster2.offsetUs;
        }
        if (sampleTimeUs == -9223372036854775807L || offsetUs == -9223372036854775807L) {
            return;
        }
        TrackFormat format = (TrackFormat) this.first;
        // Example: format offset 0 and adjuster offset 1000 give a copied format with offset 1000,
        // which is stored and re-sent. Later samples compare against it, so the format is re-sent
        // only when the offset changes.
        if (offsetUs != format.offsetUs) {
            FormatBuilder builder = format.toBuilder();
            builder.offsetUs = offsetUs;
            TrackFormat updated = new TrackFormat(builder);
            this.first = updated;
            ((TrackOutput) this.third).format(updated);
        }
        // All remaining bytes become one sample, and its metadata records the same size.
        int size = sampleData.bytesLeft();
        ((TrackOutput) this.third).sampleData(size, sampleData);
        ((TrackOutput) this.third).sampleMetadata(sampleTimeUs, 1, size, 0, null);
    }

    /**
     * Each call stores a fresh ExtractorInput in third, but an extractor is chosen only once: if
     * second already holds one, the method returns without initialising it again.
     */
    public void prepareExtractor(DataReader dataReader, Uri uri, Map headers, long position, long length, OutputSink output) throws StreamReadException, IOException {
        ExtractorInput input = new ExtractorInput(dataReader, position, length);
        third = input;
        if (second != null) {
            return;
        }
        StreamExtractor[] extractors = ((ExtractorFactory) first).create(uri, headers);
        int count = extractors.length;
        ListIteratorImpl emptyIterator = FixedList.EMPTY_ITERATOR;
        CollectionChecks.checkNonNegative("expectedSize", count);
        FixedListBuilder implementations = new FixedListBuilder(count);
        // A single candidate is taken without sniffing; several candidates are sniffed in order
        // and the first that accepts wins.
        if (extractors.length != 1) {
            for (StreamExtractor extractor : extractors) {
                try {
                    if (extractor.sniff(input)) {
                        second = extractor;
                        break;
                    }
                    // Only extractors that refused are listed; one that hits end of stream is left
                    // out of the list passed to the exception.
                    implementations.add(extractor.implementation());
                } catch (EOFException e) {
                    // the stream ended while sniffing; try the next extractor
                } finally {
                    // Sniffing may only peek: unless an extractor was chosen, the read position
                    // must still equal the start position. peekOffset is reset so the next
                    // candidate peeks from the start, and this also runs on the break path.
                    Preconditions.checkState(second != null || input.position == position);
                    input.peekOffset = 0;
                }
            }
            // With zero candidates the loop is skipped, so this error is thrown as well.
            if (second == null) {
                String message = "None of the available extractors ("
                        + new ListJoiner(", ", 0).join(CollectionChecks.transform(FixedList.asList(extractors), new NameMapper(14))) + ") could read the stream.";
                uri.getClass();
                throw new StreamReadException(message, implementations.build());
            }
        } else {
            second = extractors[0];
        }
        ((StreamExtractor) second).init(output);
    }

    /**
     * Keeps one lookahead line in third. A line queued in second is used as is, without trimming.
     * Otherwise reader lines are trimmed and blank ones skipped. Example: reader lines "  a ", ""
     * and "b" yield "a" then "b". At end of input it returns false and third is null.
     */
    public boolean hasNextLine() throws IOException {
        ArrayDeque pending = (ArrayDeque) this.second;
        String trimmed;
        if (this.third == null) {
            if (!pending.isEmpty()) {
                String queued = (String) pending.poll();
                queued.getClass();
                this.third = queued;
                return true;
            }
            do {
                String line = ((BufferedReader) this.first).readLine();
                this.third = line;
                if (line == null) {
                    return false;
                }
                trimmed = line.trim();
                this.third = trimmed;
            } while (trimmed.isEmpty());
        }
        return true;
    }
    /**
     * Clearing third makes the next hasNextLine fetch a new line instead of returning this one
     * again.
     */
    public String nextLine() throws IOException {
        if (!hasNextLine()) {
            throw new NoSuchElementException();
        }
        String line = (String) this.third;
        this.third = null;
        return line;
    }

    /**
     * Only walks third's items from index to the end, and getClass throws on a null element.
     * result comes back unchanged; countItems(3, 0) returns 3.
     */
    public int countItems(int result, int index) {
        ArrayList arrayList = (ArrayList) this.third;
        int size = arrayList.size();
        while (index < size) {
            ((PooledItem) arrayList.get(index)).getClass();
            index++;
        }
        return result;
    }
    /**
     * first holds a DynamicHolder whose value is the pool array and whose tag counts filled slots;
     * each item is pushed at slot tag, then the list is cleared.
     */
    public void recycle(ArrayList arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            PooledItem item = (PooledItem) arrayList.get(i);
            item.getClass();
            DynamicHolder holder = (DynamicHolder) first;
            Object[] objArr = (Object[]) holder.value;
            KotlinChecks.requireNonNull(item, "instance");
            int count = holder.tag;
            // The identity scan over filled slots rejects an item already pooled, including one
            // listed twice in the same call.
            for (int j = 0; j < count; j++) {
                if (objArr[j] == item) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            int next = holder.tag;
            // Example: array length 4 and tag 4 mean a full pool, so the item is not stored, yet
            // the list is still cleared.
            if (next < objArr.length) {
                objArr[next] = item;
                holder.tag = next + 1;
            }
        }
        arrayList.clear();
    }

    /**
     * Returns the ExtractorInput's current position, not a stream length, or -1 while third holds
     * no input.
     */
    public long getLength() {
        ExtractorInput input = (ExtractorInput) this.third;
        if (input != null) {
            return input.position;
        }
        return -1;
    }

    /**
     * Channel layout used by setListener: Messenger, channel name and the default codec.
     */
    public OfflineDownloader(Messenger messenger, String name) {
        this(messenger, name, DefaultCodec.INSTANCE);
    }

    /**
     * Builds the starting format for prepare and sendSample: an MPEG transport stream container
     * with the given sample type, both normalised.
     */
    public OfflineDownloader(String mimeType) {
        FormatBuilder builder = new FormatBuilder();
        builder.containerMimeType = MimeTypeUtil.normalize("video/mp2t");
        builder.sampleMimeType = MimeTypeUtil.normalize(mimeType);
        first = new TrackFormat(builder);
    }

    /**
     * Line-reader layout: lines queued in second are served before anything is read from first.
     */
    public OfflineDownloader(ArrayDeque pending, BufferedReader reader) {
        second = pending;
        first = reader;
    }
}
