// Stand-in for the servers that the SDK talks to: the network locator, the cloud config, the model
// server, the log, stats and tunnel upload sinks, and the licence server. One HTTP server on a
// local port that HttpClient's host setting points at. The locator computes its answer from the
// Wi-Fi access points and cells in the request and this file's own small data set; the uploads are
// accepted and counted; the licence server always refuses.
// The offline data server answers the same way: the rows of the asked cells and access points.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import app.core.AppContext;
import app.core.CodedOutput;
import com.autonavi.jni.location.security.NativeCore;
import proto.wire.WireReader;
import proto.wire.WireWriter;

public final class ServerStandIn {
    /** One request as the server got it. */
    public static final class Seen {
        public final String path;
        public final String query;
        public final byte[] body;

        Seen(String path, String query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    // The access points (MAC as a number) and cells ("mcc-mnc-lac-cid") that the locator knows:
    // latitude, longitude and accuracy in metres.
    public final Map<Long, double[]> accessPoints = new HashMap<>();
    public final Map<String, double[]> cells = new HashMap<>();
    // The cloud config, by module name.
    public final Map<String, JSONObject> modules = new HashMap<>();
    public final List<Seen> seen = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    private ServerStandIn(HttpServer http) {
        this.http = http;
        accessPoints.put(0x001a2b3c4d5eL, new double[]{39.9100, 116.3100, 30});
        accessPoints.put(0x001a2b3c4d5fL, new double[]{39.9104, 116.3106, 40});
        accessPoints.put(0x0024b2c8e9a1L, new double[]{31.2304, 121.4737, 25});
        cells.put("460-0-4321-12345", new double[]{39.9120, 116.3150, 500});
        cells.put("460-1-20001-98765", new double[]{31.2290, 121.4750, 800});
        try {
            modules.put("location", new JSONObject().put("p", 300000)
                    .put("inout", new JSONObject().put("iod", false).put("interval", 2000)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server on a free local port. */
    public static ServerStandIn start() throws IOException {
        ServerStandIn server = new ServerStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** The address that HttpClient's host setting takes. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests seen on paths that end with suffix. */
    public List<Seen> requests(String suffix) {
        List<Seen> list = new ArrayList<>();
        for (Seen request : seen) {
            if (request.path.endsWith(suffix)) {
                list.add(request);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] request = exchange.getRequestBody().readAllBytes();
        seen.add(new Seen(path, query, request));
        int status = 200;
        byte[] reply;
        try {
            if (path.endsWith("/mobile/binary")) {
                byte[] document = locate(request);
                exchange.getResponseHeaders().add("rawLength", String.valueOf(document.length));
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
                    out.write(document);
                }
                reply = zipped.toByteArray();
            } else if (path.endsWith("/LoadOfflineData/repeatData")) {
                reply = offlineData(request);
            } else if (path.endsWith("/aloc/updatable")) {
                reply = gzip(config(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/model/get")) {
                reply = model(new JSONObject(new String(request, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/iasdkauth")) {
                reply = "{\"status\":0,\"info\":\"INVALID_USER_KEY\",\"infocode\":\"10001\"}".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/sdklog")) {
                reply = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            } else {
                // The tunnel and stats uploads: taken
                reply = "true".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The fields of a message: number to values, a varint as Long and the rest as bytes. */
    public static Map<Integer, List<Object>> fields(byte[] message) {
        Map<Integer, List<Object>> fields = new HashMap<>();
        WireReader reader = new WireReader(message, message.length, 0);
        for (int tag; (tag = reader.readTag()) != 0; ) {
            Object value = (tag & 7) == 0 ? (Object) reader.readInt64() : reader.readRawBytes();
            fields.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private static long number(Map<Integer, List<Object>> fields, int field) {
        List<Object> values = fields.get(field);
        return values == null ? 0 : (Long) values.get(0);
    }

    /**
     * The locator: the accuracy-weighted mean of the known access points (envelope field 3, the
     * MAC in field 1) and cells (field 2: mcc 1, mnc 2, lac 3, cell id 4) that the request names,
     * as a Document whose first report holds longitude, latitude and accuracy. A request with
     * nothing known gets a Document without reports.
     */
    private byte[] locate(byte[] request) {
        Map<Integer, List<Object>> envelope = fields(request);
        List<double[]> known = new ArrayList<>();
        for (Object ap : envelope.getOrDefault(3, new ArrayList<>())) {
            double[] place = accessPoints.get(number(fields((byte[]) ap), 1));
            if (place != null) {
                known.add(place);
            }
        }
        for (Object cell : envelope.getOrDefault(2, new ArrayList<>())) {
            Map<Integer, List<Object>> c = fields((byte[]) cell);
            double[] place = cells.get(number(c, 1) + "-" + number(c, 2) + "-" + number(c, 3) + "-" + number(c, 4));
            if (place != null) {
                known.add(place);
            }
        }
        WireWriter document = new WireWriter();
        if (!known.isEmpty()) {
            double weights = 0;
            double[] sum = new double[3];
            for (double[] place : known) {
                double weight = 1 / place[2];
                weights += weight;
                for (int i = 0; i < 3; i++) {
                    sum[i] += place[i] * weight;
                }
            }
            double[] report = {sum[1] / weights, sum[0] / weights, sum[2] / weights};
            WireWriter fix = new WireWriter();
            for (int i = 0; i < 3; i++) {
                new CodedOutput(fix.stream).writeFixed64(Double.doubleToRawLongBits(report[i]), i + 1);
            }
            byte[] bytes = fix.stream.toByteArray();
            document.writeTag(8, 2);
            document.writeRawVarint32(bytes.length);
            document.stream.write(bytes, 0, bytes.length);
        }
        return document.stream.toByteArray();
    }

    /**
     * The offline data: a row for each asked cell and access point that the data set knows, one a
     * line: the table, then id, lon, lat (NativeCore codes of micro-degrees), accuracy, score (all
     * are trusted) and time in seconds. The request holds 8-byte little-endian ids, the cells' and
     * then the access points', each list led by its 4-byte count.
     */
    private byte[] offlineData(byte[] request) {
        ByteBuffer ids = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        Map<Long, double[]> cellIds = new HashMap<>();
        for (Map.Entry<String, double[]> cell : cells.entrySet()) {
            cellIds.put(AppContext.codec.toId(cell.getKey().replace('-', ':')), cell.getValue());
        }
        StringBuilder rows = new StringBuilder();
        for (String table : new String[]{"CL", "AP"}) {
            for (int n = ids.getInt(); n > 0; n--) {
                long id = ids.getLong();
                double[] place = ("CL".equals(table) ? cellIds : accessPoints).get(id);
                if (place != null) {
                    rows.append(table).append(',').append(id).append(',').append(NativeCore.ce((int) Math.round(place[1] * 1e6)))
                            .append(',').append(NativeCore.ce((int) Math.round(place[0] * 1e6))).append(',').append((int) place[2])
                            .append(",100,").append(System.currentTimeMillis() / 1000).append('\n');
                }
            }
        }
        return rows.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The config of the module that the query's "module" JSON names. */
    private JSONObject config(String query) throws Exception {
        String module = URLDecoder.decode(query.split("module=")[1].split("&")[0], "UTF-8");
        JSONObject asked = new JSONObject(module);
        JSONObject config = new JSONObject();
        for (java.util.Iterator<String> names = asked.keys(); names.hasNext(); ) {
            JSONObject known = modules.get(names.next());
            if (known != null) {
                for (java.util.Iterator<String> keys = known.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.put(key, known.get(key));
                }
            }
        }
        return config;
    }

    /** The model answer: the name (field 1) and version (field 2) of the first algorithm asked for. */
    private static byte[] model(JSONObject request) throws Exception {
        JSONObject algorithm = request.getJSONArray("algorithmList").getJSONObject(0);
        WireWriter info = new WireWriter();
        info.writeString(algorithm.getString("name"), 1);
        info.writeString(algorithm.getString("version"), 2);
        return info.stream.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(data);
        }
        return zipped.toByteArray();
    }
}
