/*
 * Serves as the SDK's network provider and as the listener a task pool notifies when a task
 * finishes. One untyped engine field is cast to a different type in each method, so an instance is
 * only useful for the methods that match how it was built. The singleton holds a random string.
 * The NetProvider methods pass requests to LocationNetworkManager. The auth builders read static
 * AuthConfig values, and onTaskComplete edits the pool's pending map. The static helpers
 * buildBasicParams and parseResponse never touch engine.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.cache.SdkRequest;
import app.location.wrapper.LocationNetworkManager;
import support.ApsLog;
import app.net.HttpRequest;
import app.netapi.NetCallback;
import app.netapi.NetProvider;
import response.HttpResponse;

import java.net.URLEncoder;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * engine is typed Object and each method casts it differently: String, HttpClient, AuthConfig,
 * Context, ThreadPool, CodedOutputWriter or LastLocationHolder. Use a method only on an instance
 * built with the matching engine.
 */
public final class NetworkDispatcher implements NetProvider, TaskListener {
    public static NetworkDispatcher instance = null;
    public static final DispatchLock lock = new DispatchLock(1);
    public Object engine;


    public NetworkDispatcher() {
    }

    public NetworkDispatcher(Object object) {
        this.engine = object;
    }

    /**
     * Returns null for a null context. Otherwise it creates the singleton once under the class
     * lock. The context has no further use, and engine becomes the 32-character UUID string with
     * its four dashes removed.
     */
    public static NetworkDispatcher getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            if (instance == null) {
                synchronized (NetworkDispatcher.class) {
                    if (instance == null) {
                        NetworkDispatcher dispatcher = new NetworkDispatcher();
                        context.getApplicationContext();

                        try {
                            dispatcher.engine = UUID.randomUUID().toString().replaceAll("-", "");
                        } catch (Throwable ignored) {
                        }

                        instance = dispatcher;
                    }
                }
            }

            return instance;
        }
    }

    /**
     * Builds the search query map. Only "key" is always set; every other argument is added only
     * when non-empty.
     */
    public static HashMap buildBasicParams(
            Context context,
            String keyword,
            String poiType,
            String cityInfo,
            String pageNumber,
            String latitude,
            String longitude,
            String radius
    ) {
        final int INITIAL_CAPACITY = 16;
        final HashMap<String, String> params = new HashMap<String, String>(INITIAL_CAPACITY);

        // Add API key
        params.put("key", SdkSettings.getApiKey(context));

        // Add keyword if provided
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keywords", keyword);
        }

        // Add POI types if provided
        if (!TextUtils.isEmpty(poiType)) {
            params.put("types", poiType);
        }

        // Add location coordinates if provided
        if (!TextUtils.isEmpty(latitude) &&
                !TextUtils.isEmpty(longitude)) {
            // The location is written longitude first, so latitude "39.9" and longitude "116.4"
            // give "116.4,39.9". It is added only when both are present.
            String location = longitude + "," + latitude;
            params.put("location", location);
        }

        // Add city information if provided
        if (!TextUtils.isEmpty(cityInfo)) {
            params.put("city", cityInfo);
        }

        // Add page number if provided
        if (!TextUtils.isEmpty(pageNumber)) {
            // The page number is sent under "offset".
            params.put("offset", pageNumber);
        }

        // Add search radius if provided
        if (!TextUtils.isEmpty(radius)) {
            params.put("radius", radius);
        }

        return params;
    }

    /**
     * Posts a form-encoded request to the given URL and returns the body as UTF-8 text, or null on
     * any failure. The caller's map is changed in place.
     */
    public String postRequest(Context context, String geoFenceUrl, HashMap captchaMap) {
        try {
            // Set up request headers
            HashMap headers = new HashMap(16);
            HttpRequest httpRequest = new HttpRequest();
            headers.clear();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Connection", "Keep-Alive");
            headers.put("User-Agent", "AMAP_Location_SDK_Android 11.2.000");

            // Generate signature
            String timestamp = SecurityUtils.timestamp();
            // joinParams sees the map before ts and scode are put, so the signature covers only
            // the caller's own entries and not these two.
            String scode = SecurityUtils.sign(context, timestamp, ByteWriter.joinParams(captchaMap));
            captchaMap.put("ts", timestamp);
            captchaMap.put("scode", scode);

            // Configure request
            httpRequest.params = captchaMap;
            httpRequest.headers = headers;
            httpRequest.url = geoFenceUrl;
            httpRequest.proxy = NetUtils.getProxy(context);
            httpRequest.timeout = 30000;

            try {
                ((HttpClient)engine).getClass();
                HttpResponse response = HttpClient.execute(httpRequest);
                // The body must be a byte array. A null response or another body type throws here
                // and gives null.
                return new String((byte[]) response.body, "utf-8");
            } catch (Throwable exp) {
                ApsLog.error("GeoFenceNetManager", "post", exp);
                return null;
            }
        } catch (Throwable exp) {
            return null;
        }
    }

    /**
     * Wraps data in a four-field JSON object, encrypts it with a freshly generated 128-bit key,
     * encrypts that key with the public key text from the AuthConfig engine, and returns both as
     * one URL-encoded query string. Returns null when key generation, either encoding step or the
     * public-key step fails.
     */
    public String buildEncryptedParams(String data) {
        AuthConfig provider = (AuthConfig)this.engine;

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put(ByteWriter.decode("LdGlk"), data);
            paramObject.put(ByteWriter.decode("FZGl1"), "");
            paramObject.put(ByteWriter.decode("AZGl1Mg"), "");
            paramObject.put(ByteWriter.decode("EZGl1Mw"), "");
        } catch (Throwable exp) {
            exp.printStackTrace();
        }

        String jsonData = paramObject.toString();
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        } else {
            SecureRandom secureRandom = new SecureRandom();
            String encodedKey = null;
            try {
                KeyGenerator keyGen = KeyGenerator.getInstance(ByteWriter.decode("EQUVT"));
                keyGen.init(128, secureRandom);

                byte[] keyBytes = keyGen.generateKey().getEncoded();
                // The raw key is turned into text first. That text's bytes, not the raw key, are
                // the key for NetUtils.encrypt and the value wrapped by the public key.
                encodedKey = SecurityUtils.encode(keyBytes, keyBytes.length);
            } catch (Throwable exp) {
            }

            if (!TextUtils.isEmpty(encodedKey)) {
                // A trailing NUL character is appended to the JSON before encryption.
                byte[] encryptedBytes = NetUtils.encrypt(
                        (jsonData + "\0").getBytes(),
                        encodedKey.getBytes()
                );
                String encryptedData = SecurityUtils.encode(encryptedBytes, encryptedBytes.length);

                if (!TextUtils.isEmpty(encryptedData)) {
                    try {
                        // Encrypt the generated key with the public key
                        PublicKey publicKey = SecurityUtils.toPublicKey(provider.getPublicKeyText());
                        byte[] keyBytes = encodedKey.getBytes("utf-8");
                        byte[] encryptedKey = null;

                        try {
                            Cipher cipher = Cipher.getInstance(
                                    ByteWriter.decode("CUlNBL0VDQi9QS0NTMVBhZGRpbmc")
                            );
                            // Mode 1 is Cipher.ENCRYPT_MODE.
                            cipher.init(1, publicKey);
                            encryptedKey = cipher.doFinal(keyBytes);
                        } catch (Throwable ignored) {
                        }

                        // If the cipher step failed, encryptedKey is still null and this line
                        // throws. The outer catch prints the error and the method returns null.
                        String encodedEncryptedKey = SecurityUtils.encode(encryptedKey, encryptedKey.length);

                        // Build final URL parameters
                        return ByteWriter.decode("Fa2V5PQ") +
                                URLEncoder.encode(encodedEncryptedKey) +
                                ByteWriter.decode("SJmRhdGE9") +
                                URLEncoder.encode(encryptedData);

                    } catch (Throwable exp) {
                        exp.printStackTrace();
                    }
                }
            }

            return null;
        }
    }

    @Override
    public HttpResponse request(SdkRequest request) {
        // The five NetProvider methods all cast engine to Context. request and requestAsync use
        // the manager's direct request, and the fallback methods use requestViaSender.
        return LocationNetworkManager.getInstance((Context)this.engine).request(request);
    }

    @Override
    public void cancelRequest(SdkRequest request) {
        // Only logs; no request is cancelled.
        Log.d("NetImpl", "cancelRequest");
    }

    @Override
    public HttpResponse requestFallback(SdkRequest request) {
        return LocationNetworkManager.getInstance((Context)engine).requestViaSender(request);
    }

    @Override
    public void requestFallbackAsync(SdkRequest request, NetCallback callback) {
        // The async variants run the request on the caller's thread and then call back, so the
        // callback fires before the method returns.
        HttpResponse response = LocationNetworkManager.getInstance((Context)engine)
                .requestViaSender(request);
        callback.onResult(response, request);
    }

    @Override
    public void requestAsync(SdkRequest request, NetCallback holder) {
        HttpResponse response = LocationNetworkManager.getInstance((Context)engine)
                .request(request);
        holder.onResult(response, request);
    }

    /**
     * Parses the reply as JSON. When one integer field equals 1, a string field is parsed again as
     * JSON and one of its string fields is taken as the result. A non-empty result is stored and
     * returned; every other outcome returns the empty string.
     */
    public static String parseResponse(Context context, String response) {
        try {
            JSONObject root = new JSONObject(response);
            
            if (root.optInt(ByteWriter.decode("UY29kZQ")) == 1) {
                String payloadText = root.optString(ByteWriter.decode("FZGF0YQ"));
                JSONObject payload = new JSONObject(payloadText);
                
                String result = payload.optString(ByteWriter.decode("FYWRpdQ"));
                if (!TextUtils.isEmpty(result)) {
                    // Store the result
                    DispatchHolder secretHolder = DispatchHolder.getInstance(context);
                    // The holder's primary and secondary values supply the store's context and
                    // name. name is set before save so the value is saved under it.
                    Context holderContext = (Context) secretHolder.primary;
                    SecretStore.getInstance(holderContext).name = (String) secretHolder.secondary;
                    SecretStore.getInstance(holderContext).save(result, 272);
                    return result;
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other runtime exceptions, such as a failed cast
            // of the holder values, reach the caller.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the signed authentication map while holding the lock on the AuthConfig engine. The
     * static requested flag is set on the first call, and once it is set every call returns null.
     */
    public HashMap buildSignedHeaders() {
        synchronized ((AuthConfig) engine) {
            // Check if already fetched
            if (AuthConfig.requested) {
                return null;
            }

            AuthConfig.requested = true;
            HashMap authMap = new HashMap();

            authMap.put(
                    ByteWriter.decode("FZW50"),
                    ByteWriter.decode("FMg")
            );

            String clientIdLabel = ByteWriter.decode("SY2hhbm5lbD0");
            String clientId = AuthConfig.clientId;
            String versionLabel = ByteWriter.decode("SJmRpdj0");
            String clientVersion = AuthConfig.clientVersion;
            String secretLabel = ByteWriter.decode("FQA");
            String signSecret = AuthConfig.signSecret;

            // The hash input is client id, version, a separator label and the secret joined
            // without gaps. It is upper-cased with Locale.US, so the text does not depend on the
            // default locale.
            String signature = NetUtils.hash(
                    new StringBuffer()
                            .append(clientId)
                            .append(clientVersion)
                            .append(secretLabel)
                            .append(signSecret)
                            .toString()
            );

            String query = clientIdLabel + clientId +
                    versionLabel + clientVersion +
                    ByteWriter.decode("FJnNpZ249") +
                    signature.toUpperCase(Locale.US) +
                    ByteWriter.decode("SJm91dHB1dD1qc29u").concat("\0");

            // Encrypt and encode the query
            byte[] encryptedData = NetUtils.encrypt(query.getBytes(), AuthConfig.cipherKey.getBytes());

            String encryptedQuery = SecurityUtils.encode(encryptedData, encryptedData.length);

            authMap.put(ByteWriter.decode("FaW4"), encryptedQuery);
            authMap.put(ByteWriter.decode("Sa2V5dA"), AppInfo.getKey(AppContext.context));

            return authMap;
        }
    }

    // Writes a message as a group: start tag, body, end tag
    public void writeTo(int fieldNumber, Object messageValue, MessageSchema schema) {
        CodedOutputWriter codedOutput = (CodedOutputWriter) engine;
        WritableMessage message = (WritableMessage) messageValue;
        // Wire types 3 and 4 are the protobuf start-group and end-group types. The end tag has to
        // carry the same field number for a reader to close the group.
        codedOutput.writeTag(fieldNumber, 3);
        schema.writeTo(message, codedOutput.writer);
        codedOutput.writeTag(fieldNumber, 4);
    }

    /**
     * Removes a finished task from the pool's pending map under the lock on the pool. execute
     * records a task under that same lock while submitting it, so a task that ends quickly is
     * recorded before it is removed.
     */
    public void onTaskComplete(AsyncTaskBase task) {
        // The name only feeds the stats label.
        String taskName = task instanceof TrackedTask ? ((TrackedTask) task).getTaskName() :
                task.getClass().getSimpleName();

        synchronized(engine) {
            try {
                ((ConcurrentHashMap) ((ThreadPool) engine).pendingTasks).remove(task);
            } catch (Throwable ex) {
                Log2.error("TPool", "removeQueue", ex);
                ex.printStackTrace();
            }
        }

        ((ThreadPool)engine).logPoolStats("Task completed (" + taskName + ")");
    }

    public void setLastLocation(String data, long timestamp) {
        // Stores the latest location text and its time as two separate field writes on the
        // LastLocationHolder engine.
        LastLocationHolder holder = (LastLocationHolder) this.engine;
        holder.lastData = data;
        holder.lastTime = timestamp;
    }
}
