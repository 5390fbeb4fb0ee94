/*
 * Serves several roles depending on how an instance is set up, reusing its untyped fields for
 * each. The getInstance singleton sends SDK HTTP requests: request() and requestViaSender() choose
 * one of three ApsRequest builders by URL, send the request, and hand the outcome to
 * buildResponse(), which reports network, hijack and auth problems to ErrorReporter, decrypts when
 * asked and wraps the body in an HttpResponse. The getAsyncInstance singleton keeps
 * ListenerRecords and, when onNetworkTypeChanged sees a new code, notifies each on its own
 * executor. start() and stop() register and remove GNSS satellite and clock collectors, and the
 * static encode methods write GNSS clock, measurement and satellite data into a
 * GnssMessageBuilder, returning offsets or -1.
 */
package app.location.wrapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import support.ApsLog;

import app.cache.SdkRequest;

import app.thread.CallContext;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import core.ApiResponse;
import core.ApsRequest;
import app.core.AppInfo;
import app.core.ByteWriter;
import app.core.DecisionHolder;
import core.ErrorReporter;
import app.core.GnssMessageBuilder;
import app.core.DispatchHolder;
import app.core.Log2;
import core.NetworkClient;
import app.core.NetUtils;
import app.core.ParamException;
import core.RequestExecutor;
import app.core.SecurityUtils;
import app.core.ThreadPool;
import app.core.ThreadPoolConfig;

import crypto.Crypto;

import system.SystemVersion;

import encoder.GnssReportTables;

import app.gnss.location.GnssClockCollector;
import app.gnss.location.GnssSatelliteCollector;

import location.LocationApi;

import measurement.RawMeasurement;
import measure.SvItem;

import app.pool.ThreadPoolBuilder;

import response.HttpResponse;

import satellite.SatelliteRecord;

import service.LocationService;

import app.core.AppContext;

import tasks.DispatchTask;

import camerax.utils.CameraUtils;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class LocationNetworkManager {
    /**
     * NetworkClient in the getInstance singleton, the background Executor in the async one, and
     * read as a DispatchHolder by start().
     */
    public Object worker;
    /**
     * Request timeout, 30000, in the HTTP singleton; the last network code passed to
     * onNetworkTypeChanged in the async one.
     */
    public int refreshInterval;
    /**
     * Holds the application Context, a CopyOnWriteArrayList of ListenerRecord, or, for start() and
     * stop(), a GnssClockCollector.
     */
    public Object listeners;
    /**
     * Selects request type 2 over 1 in the builders, marks a recorded network code in the async
     * instance, and marks registered GNSS listeners in start() and stop().
     */
    public boolean started;
    /**
     * The StringBuilder that collects error text for buildResponse, the monitor for the network
     * code, or the GnssSatelliteCollector used by start().
     */
    public Object lock;

    public static LocationNetworkManager instance = null;

    public static LocationNetworkManager asyncInstance = null;

    /**
     * Builds the HTTP singleton on first call; later calls return it whatever context they pass.
     */
    public static LocationNetworkManager getInstance(Context context) {
        if (instance == null) {
            LocationNetworkManager manager = new LocationNetworkManager();
            manager.worker = null;
            manager.listeners = null;
            manager.refreshInterval = 30000;
            manager.started = false;
            manager.lock = new StringBuilder();
            Context applicationContext = context.getApplicationContext();
            manager.listeners = applicationContext;

            try {
                // A failing DecisionHolder init is ignored and setup continues.
                DecisionHolder.instance.init(applicationContext);
            } catch (Throwable ignored) {
            }

            NetworkClient client;
            // Creates the shared NetworkClient when absent, or gives an existing one a named
            // thread pool when it has none; errors are printed, and whatever
            // NetworkClient.instance then holds becomes worker.
            synchronized (NetworkClient.class) {
                try {
                    NetworkClient existing = NetworkClient.instance;
                    if (existing == null) {
                        NetworkClient.instance = new NetworkClient();
                    } else if (existing.threadPool == null) {
                        ThreadPoolBuilder builder = new ThreadPoolBuilder();
                        builder.name = "amap-netmanger-threadpool-%d";
                        ThreadPoolConfig config = builder.build();
                        existing.threadPool = new ThreadPool(config);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                client = NetworkClient.instance;
            }
            manager.worker = client;
            instance = manager;
        }

        return instance;
    }

    /**
     * Synchronized, so repeated calls build only one async instance; its refreshInterval starts at
     * 0 and started at false.
     */
    public static synchronized LocationNetworkManager getAsyncInstance(Context context) {
        if (asyncInstance == null) {
            LocationNetworkManager manager = new LocationNetworkManager();
            Executor executor = NetworkTypeExecutor.backgroundExecutor();
            manager.worker = executor;
            manager.listeners = new CopyOnWriteArrayList<>();
            manager.lock = new Object();
            manager.refreshInterval = 0;
            // Further setup runs on the executor with the caller's context, so it may finish after
            // the instance is returned.
            executor.execute(new ExecutorTask(manager, context, 1));
            asyncInstance = manager;
        }

        return asyncInstance;
    }

    /**
     * Returns null for a null request. Known endpoint paths get a primary URL (variant 0), a
     * backup URL (variant 1) and a signed request, with /APS/r paths using buildApsRequest; other
     * URLs go unsigned with the same URL as backup. A ParamException is turned into the status and
     * error fields of the result, while success is reported as 200.
     */
    public HttpResponse request(SdkRequest request) {
        Context context = (Context) this.listeners;
        if (request == null) {
            return null;
        }
        boolean knownEndpoint = CameraUtils.isKnownEndpointPath((String) request.url);
        int errorCode = 0;
        ApsRequest apsRequest;
        if (knownEndpoint) {
            String url = CameraUtils.buildRequestUrl(0, context, (String) request.url);
            String backupUrl = CameraUtils.buildRequestUrl(1, context, (String) request.url);
            apsRequest = ((String) request.url).contains("/APS/r")
                    ? this.buildApsRequest((Context) this.listeners, url, backupUrl, (HashMap) request.headers, (byte[]) request.body)
                    : this.buildSignedRequest((Context) this.listeners, url, backupUrl, (HashMap) request.headers, (byte[]) request.body);
        } else {
            Context appContext = (Context) this.listeners;
            String url = (String) request.url;
            apsRequest = this.buildBasicRequest(appContext, url, url, (HashMap) request.headers, (byte[]) request.body);
        }

        int statusCode;
        ApiResponse response;
        ParamException error;
        try {
            ((NetworkClient) this.worker).getClass();
            // Only ParamException is caught; any other exception leaves this method.
            response = NetworkClient.post(apsRequest);
            statusCode = 200;
            error = null;
        } catch (ParamException e) {
            Log.d("NetworkManager", "StatusMessage: " + e.statusMessage);
            Log.d("NetworkManager", "ErrorMessage: " + e.errorMessage);
            errorCode = e.errorCode;
            statusCode = e.statusCode;
            error = e;
            response = null;
        }

        return this.buildResponse(request, apsRequest, response, statusCode, errorCode, error);
    }

    /**
     * Reports transport, hijack and authentication problems of the response,
     * then decrypts the body when requested and wraps it.
     */
    public HttpResponse buildResponse(SdkRequest request, ApsRequest apsRequest, ApiResponse response, int statusCode, int errorCode, ParamException error) {
        // lock is the shared error buffer, so text piles up across calls and is cleared only after
        // its report succeeds.
        StringBuilder errorLog = (StringBuilder) this.lock;
        Context context = (Context) this.listeners;
        // Placeholder location attached to every report below.
        AmapLocation location = new AmapLocation("NULL", -1, -999);

        // break checked skips the fallback #0403 report; break failed and break reportFailure fall
        // through to it with failure set.
        checked:
        {
            Throwable failure;
            reportFailure:
            {
                failed:
                {
                    String body;
                    StringBuffer details;
                    try {
                        // A missing or empty response is reported as a network error, but still
                        // wrapped below with its status and error.
                        if (response == null) {
                            ErrorReporter.getInstance(context)
                                    .report(location, 4L, "open_error_cause", "网络异常,请求异常#0403");
                            break checked;
                        }
                        byte[] data = response.body;
                        if (data == null || data.length == 0) {
                            ErrorReporter.getInstance(context)
                                    .report(location, 4L, "open_error_cause", "网络异常,请求异常#0403");
                            break checked;
                        }

                        Map headers;
                        String gzipped;
                        if (apsRequest != null && (headers = apsRequest.headers) != null) {
                            gzipped = (String) headers.get("gzipped");
                        } else {
                            gzipped = "";
                        }

                        byte[] unzipped;
                        // The body is gunzipped only when the request header gzipped is "1"; UTF-8
                        // decoding follows.
                        if (TextUtils.equals(gzipped, "1")) {
                            unzipped = AppContext.gunzip(response.body);
                        } else {
                            unzipped = null;
                        }

                        byte[] bytes = unzipped == null ? response.body : unzipped;
                        body = new String(bytes, "UTF-8");
                        // Only a body containing "status":"0" reaches the auth checks; any other
                        // body ends here, reported as possible hijacking (type 5) only when it
                        // contains an HTML closing tag.
                        if (!body.contains("\"status\":\"0\"")) {
                            if (body.contains("</body></html>")) {
                                ErrorReporter.getInstance(context)
                                        .report(location, 5L, "open_error_cause", "请求可能被劫持了#0502");
                            }
                            break checked;
                        }
                        details = new StringBuffer();
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }

                    // Adds signing package info, the first gsid header value and csid; any
                    // failure, such as a missing gsid header, is ignored and keeps what was
                    // already appended.
                    try {
                        details.append("#SHA1AndPackage#");
                        details.append(AppInfo.getSha1AndPackage(context));
                        // response.headers maps a name to a list of values, and only the first
                        // gsid value is used.
                        String gsid = (String) ((List) response.headers.get("gsid")).get(0);
                        if (!TextUtils.isEmpty(gsid)) {
                            details.append("#gsid#");
                            details.append(gsid);
                        }

                        String csid = response.csid;
                        if (!TextUtils.isEmpty(csid)) {
                            details.append("#csid#" + csid);
                        }
                    } catch (Throwable ignored) {
                    }

                    authFailure:
                    {
                        String info;
                        String infoCode;
                        String traceId;
                        try {
                            JSONObject object = new JSONObject(body);
                            // A body lacking status or info is logged as #0702, then getString
                            // throws and the catch adds a #0703 entry as well.
                            if (!object.has("status") || !object.has("info")) {
                                errorLog.append("json is error:");
                                errorLog.append(body);
                                errorLog.append(details);
                                errorLog.append("#0702");
                            }

                            String status = object.getString("status");
                            info = object.getString("info");
                            // infocode is required too; its absence also goes to the #0703 branch.
                            infoCode = object.getString("infocode");
                            // Any status other than "0" skips the auth-fail text and the Log2
                            // record, but the report below still runs.
                            if (!"0".equals(status)) {
                                break authFailure;
                            }

                            errorLog.append("auth fail:");
                            errorLog.append(info);
                            errorLog.append(details);
                            errorLog.append("#0701");
                            traceId = response.traceId;
                        } catch (Throwable e) {
                            try {
                                errorLog.append("json exception error:");
                                errorLog.append(e.getMessage());
                                errorLog.append(details);
                                errorLog.append("#0703");
                                ApsLog.error("parser", "paseAuthFailurJson", e);
                                break authFailure;
                            } catch (Throwable inner) {
                                failure = inner;
                                break failed;
                            }
                        }

                        try {
                            Log2.record(ApsLog.getContext(), "/mobile/binary", info, traceId, "", infoCode);
                        } catch (Throwable ignored) {
                        }
                    }

                    try {
                        long errorType;
                        ErrorReporter reporter;
                        // INVALID_USER_KEY is reported as type 7 and every other body as type 8,
                        // each with the collected text.
                        if (body.contains("\"info\":\"INVALID_USER_KEY\"")) {
                            reporter = ErrorReporter.getInstance(context);
                            errorType = 7L;
                        } else {
                            body.contains("\"info\":\"UNKNOWN_ERROR\"");
                            errorType = 8L;
                            reporter = ErrorReporter.getInstance(context);
                        }

                        String message = errorLog.toString();
                        // If the report throws, the fallback report runs and the buffer keeps its
                        // text.
                        try {
                            reporter.report(location, errorType, "open_error_cause", message);
                        } catch (Throwable e) {
                            failure = e;
                            break reportFailure;
                        }

                        // Clearing after a successful report keeps one failure's text out of the
                        // next report.
                        if (errorLog.length() > 0) {
                            errorLog.delete(0, errorLog.length());
                        }
                        break checked;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
            }

            // Fallback report carrying the message of whatever exception ended the checks.
            ErrorReporter.getInstance(context).report(location, 4L, "open_error_cause", "check response exception ex is" + failure.getMessage() + "#0403");
        }

        Map requestHeaders = apsRequest.headers;
        // Decryption needs an encr header of "1", as buildApsRequest sets, and a response; it runs
        // whatever the checks above found.
        if (requestHeaders != null && !requestHeaders.isEmpty() && "1".equals(requestHeaders.get("encr")) && response != null) {
            response.body = Crypto.decrypt(response.body);
        }

        // The body is kept as raw bytes when request.asBytes is set, otherwise as a stream;
        // headers are set only with a body, while status, error code and error are always set.
        HttpResponse result = new HttpResponse(1);
        if (response != null) {
            byte[] data = response.body;
            if (data != null) {
                if (request.asBytes) {
                    result.body = data;
                } else {
                    result.body = new ByteArrayInputStream(response.body);
                }

                result.headers = response.headers;
            }
        }

        result.statusCode = statusCode;
        result.errorCode = errorCode;
        result.error = error;
        return result;
    }

    /**
     * Adds user agent, key, timestamp and a signature over "key=" plus the app key into the
     * caller's map, plus encr set to "1" so buildResponse decrypts the reply. Any exception is
     * swallowed, returning the request as filled so far, or null if it could not be made.
     */
    public ApsRequest buildApsRequest(Context context, String url, String backupUrl, HashMap headers, byte[] body) {
        ApsRequest request = null;
        try {
            request = new ApsRequest();
            headers.put("User-Agent", "AMAP_Location_SDK_Android 11.2.000");
            headers.put("KEY", AppInfo.getKey(context));
            String timestamp = SecurityUtils.timestamp();
            String signature = SecurityUtils.sign(context, timestamp, "key=" + AppInfo.getKey(context));
            headers.put("ts", timestamp);
            headers.put("scode", signature);
            // sdkVersion is parsed as a number; for example "5.2" skips aps_s_src, and a
            // non-numeric value throws, leaving the remaining fields unset.
            if (Double.valueOf(ApsLog.sdkVersion) >= 5.3) {
                headers.put("aps_s_src", "openapi");
            }

            headers.put("encr", "1");
            request.headers = headers;
            request.url = url;
            request.backupUrl = backupUrl;
            request.body = body;
            request.proxy = NetUtils.getProxy(context);
            // The timeout comes from refreshInterval, 30000 in the HTTP singleton.
            request.timeout = this.refreshInterval;
            // Type 2 once started is true, otherwise 1.
            request.setType(this.started ? 2 : 1);
        } catch (Throwable ignored) {
        }

        return request;
    }

    /**
     * Same flow as request(), but the call goes through RequestExecutor.send instead of
     * NetworkClient.post.
     */
    public HttpResponse requestViaSender(SdkRequest request) {
        Context context = (Context) this.listeners;
        if (request == null) {
            return null;
        }
        boolean knownEndpoint = CameraUtils.isKnownEndpointPath((String) request.url);
        int errorCode = 0;
        ApsRequest apsRequest;
        if (knownEndpoint) {
            String url = CameraUtils.buildRequestUrl(0, context, (String) request.url);
            String backupUrl = CameraUtils.buildRequestUrl(1, context, (String) request.url);
            apsRequest = ((String) request.url).contains("/APS/r")
                    ? this.buildApsRequest((Context) this.listeners, url, backupUrl, (HashMap) request.headers, (byte[]) request.body)
                    : this.buildSignedRequest((Context) this.listeners, url, backupUrl, (HashMap) request.headers, (byte[]) request.body);
        } else {
            Context appContext = (Context) this.listeners;
            String url = (String) request.url;
            apsRequest = this.buildBasicRequest(appContext, url, url, (HashMap) request.headers, (byte[]) request.body);
        }

        int statusCode;
        ApiResponse response;
        ParamException error;
        try {
            ((NetworkClient) this.worker).getClass();
            response = RequestExecutor.send(apsRequest);
            statusCode = 200;
            error = null;
        } catch (ParamException e) {
            Log.d("NetworkManager", "StatusMessage: " + e.statusMessage);
            Log.d("NetworkManager", "ErrorMessage: " + e.errorMessage);
            errorCode = e.errorCode;
            statusCode = e.statusCode;
            error = e;
            response = null;
        }

        return this.buildResponse(request, apsRequest, response, statusCode, errorCode, error);
    }

    /**
     * Unsigned variant: the caller's headers are used as given and the request type is not set.
     */
    public ApsRequest buildBasicRequest(Context context, String url, String backupUrl, HashMap headers, byte[] body) {
        ApsRequest request = null;
        try {
            request = new ApsRequest();
            request.headers = headers;
            request.url = url;
            request.backupUrl = backupUrl;
            request.body = body;
            // Proxy and timeout are set as in the signed builders, so the 30000 timeout applies
            // here too.
            request.proxy = NetUtils.getProxy(context);
            request.timeout = this.refreshInterval;
        } catch (Throwable ignored) {
        }

        return request;
    }

    /**
     * Like buildApsRequest without encr or aps_s_src, but the signature covers the URL's
     * normalized query, falling back to "key=" plus the app key when the URL is empty or has no
     * query.
     */
    public ApsRequest buildSignedRequest(Context context, String url, String backupUrl, HashMap headers, byte[] body) {
        ApsRequest request = null;
        try {
            request = new ApsRequest();
            headers.put("User-Agent", "AMAP_Location_SDK_Android 11.2.000");
            headers.put("KEY", AppInfo.getKey(context));
            String timestamp = SecurityUtils.timestamp();
            String query;
            if (!TextUtils.isEmpty(url)) {
                // The URL is percent-decoded before parsing, so a malformed one throws and is
                // swallowed, leaving the request fields unset while the caller's map already has
                // the key headers.
                query = ByteWriter.normalizeQuery(new URL(URLDecoder.decode(url, "UTF-8")).getQuery());
            } else {
                query = "";
            }

            // Example: with an empty url the query is empty, so the same "key=" signature as
            // buildApsRequest is used.
            String signature = TextUtils.isEmpty(query)
                    ? SecurityUtils.sign(context, timestamp, "key=" + AppInfo.getKey(context))
                    : SecurityUtils.sign(context, timestamp, query);
            headers.put("ts", timestamp);
            headers.put("scode", signature);
            request.headers = headers;
            request.url = url;
            request.backupUrl = backupUrl;
            request.body = body;
            request.proxy = NetUtils.getProxy(context);
            request.timeout = this.refreshInterval;
            request.setType(this.started ? 2 : 1);
        } catch (Throwable ignored) {
        }

        return request;
    }

    /**
     * Expects lock to hold a GnssSatelliteCollector, listeners a GnssClockCollector and worker a
     * DispatchHolder. A failed cast is caught and logged. started becomes true even after a
     * failure, so start() does not retry until stop(). The clock listener is only registered from
     * API 26.
     */
    public synchronized void start() {
        if (!this.started) {
            try {
                LocationApi api = (LocationApi) AppContext.services.getGnssService();
                GnssSatelliteCollector satelliteCollector = (GnssSatelliteCollector) this.lock;
                CallContext callContext = ((DispatchHolder) this.worker).callContext;
                ((LocationService) api).addSatelliteListener(satelliteCollector, callContext);
                if (SystemVersion.sdkInt() >= 26) {
                    LocationApi clockApi = (LocationApi) AppContext.services.getGnssService();
                    GnssClockCollector clockCollector = (GnssClockCollector) this.listeners;
                    CallContext clockContext = ((DispatchHolder) this.worker).callContext;
                    ((LocationService) clockApi).addMeasurementListener(clockCollector, clockContext);
                }
            } catch (Exception e) {
                CameraUtils.logThrowable("GnssSignalCollector", e);
            }
        }

        this.started = true;
    }

    /**
     * Mirrors start(): removes the collectors read from lock and listeners, logs any failure, and
     * clears started either way.
     */
    public synchronized void stop() {
        if (this.started) {
            try {
                LocationApi api = (LocationApi) AppContext.services.getGnssService();
                GnssSatelliteCollector satelliteCollector = (GnssSatelliteCollector) this.lock;
                ((LocationService) api).removeSatelliteListener(satelliteCollector);
                if (SystemVersion.sdkInt() >= 26) {
                    LocationApi clockApi = (LocationApi) AppContext.services.getGnssService();
                    GnssClockCollector clockCollector = (GnssClockCollector) this.listeners;
                    ((LocationService) clockApi).removeMeasurementListener(clockCollector);
                }
            } catch (Exception e) {
                CameraUtils.logThrowable("GnssSignalCollector", e);
            }
        }

        this.started = false;
    }

    /**
     * Reads under lock, which in the async instance is the monitor onNetworkTypeChanged writes
     * under.
     */
    public int getRefreshInterval() {
        synchronized (this.lock) {
            return this.refreshInterval;
        }
    }

    /**
     * DisplayInfoCallback passes 5 or 10 here; only a changed code is forwarded, to each live
     * listener on that listener's executor.
     */
    public void onNetworkTypeChanged(int networkType) {
        CopyOnWriteArrayList records = (CopyOnWriteArrayList) this.listeners;
        // Drop listeners whose referent has been collected.
        for (ListenerRecord record : (CopyOnWriteArrayList<ListenerRecord>) records) {
            // Iteration walks a snapshot of the CopyOnWriteArrayList, so removing during the loop
            // does not disturb it.
            if (record.reference.get() == null) {
                records.remove(record);
            }
        }

        Iterator iterator;
        synchronized (this.lock) {
            // A repeat code is dropped: 10 then 10 dispatches once, 10 then 5 dispatches twice.
            if (this.started && this.refreshInterval == networkType) {
                return;
            }
            this.started = true;
            this.refreshInterval = networkType;
            // The iterator is a snapshot taken under the lock; dispatch happens after the lock is
            // released.
            iterator = ((CopyOnWriteArrayList) this.listeners).iterator();
        }

        while (iterator.hasNext()) {
            ListenerRecord record = (ListenerRecord) iterator.next();
            record.executor.execute(new DispatchTask(record, 10));
        }
    }

    /**
     * Writes the clock into the builder and returns its offset, or -1 for a null clock or any
     * exception. Missing values are marked by MAX_VALUE for bias, drift and full bias and by -1
     * for the uncertainties and leap second; for example a leapSecond of -1 is sent as -9999 and
     * 18 as 18.
     */
    public static int encodeClock(GnssMessageBuilder builder, AmapGnssClock clock) {
        if (clock != null) {
            try {
                // Unavailable values are written as -9999.
                double rawBias = clock.biasNanos;
                // bias uses MAX_VALUE as its marker while biasUncertainty uses -1, so each field
                // is checked against its own marker.
                double bias = rawBias != Double.MAX_VALUE ? rawBias : -9999.0;
                double biasUncertainty = clock.biasUncertaintyNanos;
                if (biasUncertainty == -1.0) {
                    biasUncertainty = -9999.0;
                }

                double drift = clock.driftNanosPerSecond;
                if (drift == Double.MAX_VALUE) {
                    drift = -9999.0;
                }

                double rawDriftUncertainty = clock.driftUncertaintyNanosPerSecond;
                double driftUncertainty = rawDriftUncertainty != -1.0 ? rawDriftUncertainty : -9999.0;
                // fullBias is a long, so its marker is Long.MAX_VALUE rather than the double one.
                long fullBias = clock.fullBiasNanos;
                if (fullBias == Long.MAX_VALUE) {
                    fullBias = -9999L;
                }

                // Discontinuity count and timeNanos pass through unchanged.
                int discontinuityCount = clock.hardwareClockDiscontinuityCount;
                int rawLeapSecond = clock.leapSecond;
                int leapSecond = rawLeapSecond == -1 ? -9999 : rawLeapSecond;
                long timeNanos = clock.timeNanos;
                double rawTimeUncertainty = clock.timeUncertaintyNanos;
                double timeUncertainty = rawTimeUncertainty == -1.0 ? -9999.0 : rawTimeUncertainty;
                // The last two fields are sent only on API 29+ when clock.hasFlag(128) or clock.hasFlag(256)
                // is true, and are -9999 otherwise.
                return GnssReportTables.createClock(builder, bias, biasUncertainty, drift, driftUncertainty, fullBias,
                        discontinuityCount, leapSecond, timeNanos, timeUncertainty,
                        SystemVersion.sdkInt() >= 29 && clock.hasFlag(128) ? clock.elapsedRealtimeNanos : -9999L,
                        SystemVersion.sdkInt() >= 29 && clock.hasFlag(256) ? clock.elapsedRealtimeUncertaintyNanos : -9999.0);
            } catch (Exception e) {
                CameraUtils.logThrowable("GnssSignalCollector", e);
                return -1;
            }
        }

        return -1;
    }

    /**
     * Writes non-null measurements as tables and then a vector of their offsets, returning the
     * vector offset, or -1 for a null or all-null list or any exception.
     */
    public static int encodeGnssMeasures(GnssMessageBuilder builder, List measurements) {
        try {
            if (measurements != null) {
                // Filtering first makes size count only the tables actually written, so offsets
                // has no empty slots.
                ArrayList items = new ArrayList<>();
                for (RawMeasurement item : (List<RawMeasurement>) measurements) {
                    if (item != null) {
                        items.add(item);
                    }
                }

                int size = items.size();
                if (size != 0) {
                    int[] offsets = new int[size];
                    for (int i = 0; i < size; i++) {
                        RawMeasurement measurement = (RawMeasurement) items.get(i);
                        // Each measurement gets its own "null" name string, created before the
                        // table that refers to its offset.
                        int nameOffset = builder.createString("null");
                        int svid = measurement.svid;
                        double timeOffset = measurement.timeOffsetNanos;
                        double bias = measurement.biasNanos;
                        double snr = measurement.snrInDb;
                        // The AGC level stays -9999 when the raw value is MAX_VALUE.
                        double agcLevel = -9999.0;
                        // Unavailable values become -9999, as in encodeClock: MAX_VALUE for SNR,
                        // cycles and phase, and -1 for the carrier frequency.
                        if (snr == Double.MAX_VALUE) {
                            snr = -9999.0;
                        }

                        float carrierFrequency = measurement.carrierFrequencyHz;
                        // Example: -1 becomes -9999 and any other frequency is kept.
                        if (carrierFrequency == -1.0F) {
                            carrierFrequency = -9999.0F;
                        }

                        long carrierCycles = measurement.carrierCycles;
                        if (carrierCycles == Long.MAX_VALUE) {
                            carrierCycles = -9999L;
                        }

                        double rawCarrierPhase = measurement.carrierPhase;
                        double carrierPhase = rawCarrierPhase != Double.MAX_VALUE ? rawCarrierPhase : -9999.0;
                        double rawPhaseUncertainty = measurement.carrierPhaseUncertainty;
                        double carrierPhaseUncertainty = rawPhaseUncertainty != Double.MAX_VALUE ? rawPhaseUncertainty : -9999.0;
                        // cn0, multipath, pseudorange rate and received SV time values, and the
                        // accumulated delta range fields, are passed unchanged.
                        double cn0 = measurement.cn0;
                        int constellation = measurement.constellationType;
                        int multipath = measurement.multipathIndicator;
                        double rate = measurement.pseudorangeRate;
                        double rateUncertainty = measurement.pseudorangeRateUncertainty;
                        long receivedSvTime = measurement.receivedSvTimeNanos;
                        long receivedSvTimeUncertainty = measurement.receivedSvTimeUncertaintyNanos;
                        double rawAgcLevel = measurement.automaticGainControlLevel;
                        if (rawAgcLevel != Double.MAX_VALUE) {
                            agcLevel = rawAgcLevel;
                        }

                        offsets[i] = GnssReportTables.createMeasurement(builder, svid, timeOffset, bias, snr,
                                carrierFrequency, carrierCycles, carrierPhase, carrierPhaseUncertainty,
                                cn0, nameOffset, constellation, multipath,
                                rate, rateUncertainty, receivedSvTime,
                                receivedSvTimeUncertainty, agcLevel, measurement.accumulatedDeltaRange,
                                measurement.accumulatedDeltaRangeState, measurement.accumulatedDeltaRangeUncertainty);
                    }

                    // Offsets are added from last to first; for three items the order is
                    // offsets[2], offsets[1], offsets[0].
                    builder.startVector(4, size, 4);
                    for (int i = size - 1; i >= 0; i--) {
                        builder.addOffset(offsets[i]);
                    }

                    // endVector returns the vector's offset, which is this method's result.
                    return builder.endVector();
                }
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("GnssSignalCollector", e);
        }

        return -1;
    }

    /**
     * Same pattern as encodeGnssMeasures for satellites: nulls are skipped, the booleans
     * usedInFix, hasAlmanac and hasEphemeris become bytes 1 or 0, and -1 means a null or all-null
     * list or an exception.
     */
    public static int encodeSvList(GnssMessageBuilder builder, List svList) {
        if (svList != null) {
            try {
                ArrayList items = new ArrayList<>();
                for (SvItem item : (List<SvItem>) svList) {
                    if (item != null) {
                        items.add(item);
                    }
                }

                if (items.size() != 0) {
                    int size = items.size();
                    int[] offsets = new int[size];
                    for (int i = 0; i < items.size(); i++) {
                        SatelliteRecord sv = (SvItem) items.get(i);
                        // svid, cn0, elevation, azimuth, constellation and carrier frequency are
                        // written without any -9999 mapping.
                        offsets[i] = GnssReportTables.createSatellite(builder, (byte) (sv.usedInFix ? 1 : 0), sv.svid, sv.cn0,
                                sv.elevation, sv.azimuth, sv.constellation, (byte) (sv.hasAlmanac ? 1 : 0),
                                (byte) (sv.hasEphemeris ? 1 : 0), sv.carrierFrequency);
                    }

                    builder.startVector(4, size, 4);
                    // size now indexes the last offset, so the loop adds offsets from last to
                    // first like encodeGnssMeasures.
                    size--;
                    for (; size >= 0; size--) {
                        builder.addOffset(offsets[size]);
                    }

                    return builder.endVector();
                }
            } catch (Exception e) {
                CameraUtils.logThrowable("GnssSignalCollector", e);
            }
        }

        return -1;
    }
}
