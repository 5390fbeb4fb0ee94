/*
 * Runs one of three background jobs chosen by the kind value that each constructor sets, reading
 * its inputs from three untyped fields whose meaning depends on that kind. Kind 0 looks up a
 * cached session, sends an auth request, decrypts and parses the JSON reply, and stores the parsed
 * settings through shared static state and SharedPreferences editors. Kind 1 builds a cache upload
 * request from a string and a traffic monitor. Any other kind uploads a caller-supplied request
 * and reports the returned count to a callback. Both upload branches hold the ConfigStore class
 * lock while they run.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AuthOutcome;
import core.ApiResponse;
import core.ApsRequest;
import settings.AuthSettings;
import settings.DeviceInfoCache;
import config.ConfigStore;
import util.InstanceHolder;

/**
 * 异步任务处理
 */
public final class AuthTask extends AsyncTaskBase {

    /**
     * Picks the branch in runTask: 0 for auth, 1 for an upload built from a string, any other
     * value for an upload of a given request; the constructors only ever set 0, 1 or 2.
     */
    public final int kind;

    /**
     * Holds the session key for kind 0, the config string for kind 1 and the CacheRequest for kind
     * 2, so its cast must match kind.
     */
    public final Object target;

    /**
     * Holds a String for kind 0 (sent as the request key) but a Context for kinds 1 and 2.
     */
    public final Object context;

    /**
     * Holds a String for kind 0 (sent as the request extra), a TrafficMonitor for kind 1 and an
     * UploadCallback, possibly null, for kind 2.
     */
    public final Object callback;

    @Override
    public final void runTask() {
        switch (kind) {
            case 0: {
                // With no cached entry for this key the task does nothing, and the preference
                // stage below is skipped too.
                CacheEntry newSessions = (CacheEntry) AuthHelper.sessions.get((String) target);
                if (newSessions == null) {
                    return;
                }

                ApsRequest config = newSessions.config;
                DeviceInfo device = newSessions.device;
                String data = newSessions.sid;
                Context context = AuthHelper.appContext;
                String key = (String) this.context;
                String extra = (String) callback;
                // The result starts with timestamp 0 and an empty JSON object, so a failed auth
                // still reaches the preference stage with these defaults.
                AuthOutcome result = new AuthOutcome();
                result.timestamp = 0L;
                result.json = new JSONObject();
                if (context != null) {
                    // Replaces the shared context with its application context so later static
                    // users don't keep an activity alive.
                    AuthHelper.appContext = context.getApplicationContext();
                }
                AuthHelper.init();
                auth: {
                    byte[] resultData = null;
                    String resp = null;
                    ApiResponse response = null;
                    try {
                        AuthHelper.checkDevice(device);
                        AuthHelper.init();
                        // The emptiness check is taken before the suffix is added; an empty value
                        // still sends the request, but the reply is then ignored.
                        boolean isNull = TextUtils.isEmpty(data);
                        try {
                            if (!isNull && !TextUtils.isEmpty(data)) {
                                data = data + ";15K;16H;17I;1A4;17S;183";
                            }
                            AuthHelper.loadConfig(context);
                            AuthHelper.loadSettings(context);
                            AuthRequest request = new AuthRequest(context, device);
                            request.data = data;
                            request.key = key;
                            request.extra = extra;
                            request.setMode(2);
                            request.retry = 4;
                            response = RequestSender.send(request);
                        } catch (ParamException e) {
                            throw e;
                        } catch (Throwable e) {
                            throw new ParamException("\u672a\u77e5\u7684\u9519\u8bef");
                        }
                        if (isNull) {
                            break auth;
                        }
                        resultData = (byte[]) response.body;
                        try {
                            Map headers = (Map) response.headers;
                            // The lct header supplies the timestamp; lct-info contributes only its
                            // first element, and an empty list, an empty value or a read failure
                            // all give "".
                            if (headers != null && headers.containsKey("lct")) {
                                List lcts = (List) headers.get("lct");
                                List list2 = (List) headers.get("lct-info");
                                result.timestamp = AuthHelper.parseTimestamp(lcts);
                                String lctInfo = "";
                                if (list2 != null) {
                                    try {
                                        if (list2.size() > 0) {
                                            lctInfo = (String) list2.get(0);
                                            if (TextUtils.isEmpty(lctInfo)) {
                                                lctInfo = "";
                                            }
                                        }
                                    } catch (Exception e) {
                                        lctInfo = "";
                                    }
                                }
                                // The timestamp is saved only when it is nonzero and the device
                                // has a non-empty key.
                                if (result.timestamp != 0 && device != null) {
                                    String key2 = device.getKey();
                                    if (!TextUtils.isEmpty(key2)) {
                                        AuthHelper.saveLct(key2, result.timestamp, lctInfo);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Header problems are only logged, so decryption still runs.
                            e.printStackTrace();
                            Log2.error("at", "lct", e);
                        }
                        // 前16字节为密钥, 其余为密文
                        byte[] keyBytes = new byte[16];
                        // A 48-byte body gives a 16-byte key and 32 bytes of ciphertext; a body
                        // shorter than 16 bytes makes this size negative and is caught by the
                        // generic handler.
                        byte[] cipherText = new byte[resultData.length - 16];
                        System.arraycopy(resultData, 0, keyBytes, 0, 16);
                        System.arraycopy(resultData, 16, cipherText, 0, resultData.length - 16);
                        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, ByteWriter.decodeName("EQUVT"));
                        Cipher cipher = Cipher.getInstance(ByteWriter.decodeName("CQUVTL0NCQy9QS0NTNVBhZGRpbmc"));
                        byte[] iv = ByteWriter.iv();
                        // Mode 2 is Cipher.DECRYPT_MODE; the IV comes from ByteWriter rather than
                        // from the body.
                        cipher.init(2, keySpec, new IvParameterSpec(iv));
                        // If any step above throws, resp stays null, and the plaintext fallback
                        // below decides what is parsed.
                        resp = ByteWriter.toStr(cipher.doFinal(cipherText));
                    } catch (ParamException e) {
                        // Reports the server-side info, gsid, csid and infocode carried by the
                        // exception under the auth path.
                        AuthHelper.reportError(context, device, e.errorMessage);
                        Set records = Log2.records;
                        Log2.reportAuth(device, "/v3/iasdkauth", e.info, e.gsid, e.csid, e.infoCode);
                    } catch (IllegalBlockSizeException e) {
                        // A wrong-length ciphertext is reported, but resultData is already set, so
                        // the raw body is still parsed below.
                        AuthHelper.reportError(context, device, e.getMessage());
                    } catch (Throwable e) {
                        Log2.error("at", "lc", e);
                        AuthHelper.reportError(context, device, e.getMessage());
                    }
                    // resultData is null only when the send or setup failed before the body was
                    // read; then parsing is skipped and the result keeps its defaults.
                    if (resultData != null) {
                        // 解密失败时按明文处理
                        if (TextUtils.isEmpty(resp)) {
                            // For example, when decryption throws, the raw body bytes are turned
                            // into a string and parsed as JSON directly.
                            resp = ByteWriter.toStr(resultData);
                        }
                        if (TextUtils.isEmpty(resp)) {
                            // Parsing is still attempted; an empty string makes the JSONObject
                            // constructor throw, and the outer catch logs it.
                            AuthHelper.reportError(context, device, "result is null");
                        }
                        try {
                            JSONObject json = new JSONObject(resp);
                            // A reply without status leaves the result at its defaults and skips
                            // the rest of parsing.
                            if (!json.has("status")) {
                                break auth;
                            }
                            int status = json.getInt("status");
                            // Status 1 goes on to read the result object; status 0 saves the auth
                            // data, reports it and stops; any other value also goes on to read the
                            // result.
                            if (status == 1) {
                                AuthHelper.status = 1;
                            } else if (status == 0) {
                                String authData = "authcsid";
                                String info2 = "authgsid";
                                if (response != null) {
                                    authData = (String) response.csid;
                                    info2 = (String) response.gsid;
                                }
                                // 解析成功则保存鉴权信息
                                ByteWriter.saveAuth(context, authData, info2, json);
                                AuthHelper.status = 0;
                                if (json.has("info")) {
                                    AuthHelper.info = json.getString("info");
                                }
                                // 查看infocode
                                String code = "";
                                if (json.has("infocode")) {
                                    code = json.getString("infocode");
                                }
                                // The infocode defaults to "" when the reply has none.
                                Log2.reportAuth(device, "/v3/iasdkauth", AuthHelper.info, info2, authData, code);
                                if (AuthHelper.status == 0) {
                                    break auth;
                                }
                            }
                            try {
                                // 获取返回的版本号
                                if (json.has("ver")) {
                                    json.getInt("ver");
                                }
                            } catch (Throwable e) {
                                Log2.error("at", "lc", e);
                            }
                            // Without a result key the parsed settings are not applied, and the
                            // preference stage runs with the defaults.
                            if (!ByteWriter.hasKey("result", json)) {
                                break auth;
                            }
                            json = json.getJSONObject("result");
                            // Fills the result from the result object; its json field is what the
                            // preference stage reads later.
                            AuthHelper.applyResult(context, device, data, result, json);

                            try {
                                // A missing 15K object throws here and is swallowed, leaving a3
                                // and the decision state unchanged.
                                JSONObject threeA5 = json.getJSONObject("15K");
                                boolean limit = AuthHelper.parseBool(threeA5.optString("isTargetAble"), false);
                                boolean sdkEnabled = AuthHelper.parseBool(threeA5.optString("able"), false);
                                // When able is false, a3 is set to true and the decision state
                                // isn't touched; otherwise a3 takes the isTargetAble value.
                                if (!sdkEnabled) {
                                    SharedPreferences.Editor editor = ConfigStore.openEditor(context, "open_common");
                                    ConfigStore.putBool(editor, "a3", true);
                                    ConfigStore.apply(editor);
                                    break auth;
                                }
                                InstanceHolder holder = DecisionHolder.decisionHelper;
                                // Creates the shared decision state lazily on first use, so
                                // targetAble has somewhere to be stored.
                                if (holder.value == null) {
                                    holder.value = new DecisionState();
                                }
                                SharedPreferences.Editor editor = ConfigStore.openEditor(context, "open_common");
                                ConfigStore.putBool(editor, "a3", limit);
                                ConfigStore.apply(editor);
                                ((DecisionState) holder.value).targetAble = limit;
                            } catch (Throwable e) {
                            }
                        } catch (Throwable e) {
                            Log2.error("at", "lc", e);
                        }
                    }
                }
                // 应用配置信息
                SharedPreferences.Editor preferences = null;
                // Runs whenever the session entry carried a config, even if auth failed, so stored
                // values may come from the default result.
                if (config != null) {
                    try {
                        Context ctx = config.context;
                        preferences = ConfigStore.openEditor(ctx, "pref");

                        try {
                            // Runs before the device info update, which reads AuthSettings.enabled
                            // right after this call.
                            AuthSettings.saveResult(result, preferences);
                            try {
                                DeviceInfo info = DeviceInfoCache.get();
                                // Encodes AuthSettings.enabled as 1 or 0 on the cached device
                                // info.
                                info.state = AuthSettings.enabled ? 1 : 0;
                                Log2.updateDeviceInfo(ctx, info);
                            } catch (Throwable ignored) {
                            }
                            JSONObject json = (JSONObject) result.json;
                            if (json != null) {
                                // These calls all write to the same editor, and nothing is
                                // committed until the finally block applies it.
                                AuthSettings.applyContextConfig(ctx, json, preferences);
                                AuthSettings.applyBaseConfig(json, preferences);
                                AuthSettings.applyExtConfig(json, preferences);
                                try {
                                    JSONObject object15O = json.optJSONObject("15O");
                                    if (object15O != null) {
                                        boolean k = AuthHelper.parseBool(object15O.optString("able"), false);
                                        if (k) {
                                            JSONArray array = object15O.optJSONArray("fl");
                                            // The manufacturer is matched as a substring of the
                                            // array's JSON text: with fl ["a","b"] and
                                            // manufacturer "c" polling is off (-1); with an empty
                                            // or absent list the interval is used.
                                            if (array != null
                                                    && array.length() > 0
                                                    && !array.toString().contains(Build.MANUFACTURER)) {
                                                AuthSettings.pollInterval = -1L;
                                            } else {
                                                // The iv value is in seconds: a missing iv gives 30
                                                // * 1000 = 30000 ms.
                                                AuthSettings.pollInterval = object15O.optInt("iv", 30) * 1000;
                                            }
                                        } else {
                                            // When able is false, polling is turned off with -1,
                                            // the same value the manufacturer filter produces.
                                            AuthSettings.pollInterval = -1L;
                                        }
                                        // The interval is stored only when the 15O object exists;
                                        // otherwise awsi keeps its earlier value.
                                        ConfigStore.putLong(preferences, "awsi", AuthSettings.pollInterval);
                                    }
                                } catch (Throwable ignored) {
                                }
                                try {
                                    JSONObject object15U = json.optJSONObject("15U");
                                    if (object15U != null) {
                                        // Unlike the other able flags here, a missing value
                                        // defaults to true.
                                        boolean b = AuthHelper.parseBool(object15U.optString("able"), true);
                                        int i = object15U.optInt("yn", AuthSettings.defaultYn);
                                        // Keeps the current sysTime when the reply has none, so
                                        // the stored 15ust value never goes blank.
                                        AuthSettings.sysTime = object15U.optLong("sysTime", AuthSettings.sysTime);
                                        ConfigStore.putBool(preferences, "15ua", b);
                                        ConfigStore.putInt(preferences, "15un", i);
                                        ConfigStore.putLong(preferences, "15ust", AuthSettings.sysTime);
                                    }
                                } catch (Throwable ignored) {
                                }
                                AuthSettings.applyModuleConfig(json, preferences);
                                AuthSettings.applyOtherConfig(json, preferences);
                                try {
                                // getJSONObject throws when 197 is missing or isn't an object; the
                                // catch swallows it, so 197a and its version strings keep their
                                // earlier values.
                                JSONObject object197 = json.getJSONObject("197");
                                if (object197 != null) {
                                    boolean enabled197 = AuthHelper.parseBool(object197.optString("able"), false);
                                    ConfigStore.putBool(preferences, "197a", enabled197);
                                    if (enabled197) {
                                        // When enabled, the sv and tv strings are stored; when
                                        // disabled, both are cleared to "" so stale versions don't
                                        // remain.
                                        ConfigStore.putString(preferences, "197dv", object197.optString("sv", ""));
                                        ConfigStore.putString(preferences, "197tv", object197.optString("tv", ""));
                                    } else {
                                        ConfigStore.putString(preferences, "197dv", "");
                                        ConfigStore.putString(preferences, "197tv", "");
                                    }
                                }
                                } catch (Throwable ignored) {
                                }
                                try {
                                // As with 197, a missing entry throws and leaves both the stored
                                // 1A6 value and the static flag unchanged.
                                JSONObject object1A6 = json.getJSONObject("1A6");
                                if (object1A6 != null) {
                                    boolean flag = AuthHelper.parseBool(object1A6.optString("ic"), false);
                                    ConfigStore.putBool(preferences, "1A6", flag);
                                    // Kept both in preferences and in the static flag, so the
                                    // value is visible at once without reading preferences back.
                                    AuthSettings.flag1A6 = flag;
                                }
                                } catch (Throwable ignored) {
                                }
                            }
                        } finally {
                            if (preferences != null) {
                                // Commits the writes from every block that succeeded with a single
                                // apply, even if a later step threw.
                                preferences.apply();
                            }
                        }
                    } catch (Throwable ignored) {

                    }
                }
                break;
            }
            case 1:
                try {
                    // Upload setup and sending are serialized on the ConfigStore class lock, so
                    // concurrent tasks don't share a half-built request.
                    synchronized (ConfigStore.class) {
                        CacheRequest task = CacheHelper.newTask();
                        // Creates a fresh request each run from the config string, with fixed
                        // numeric settings and the tag "1".
                        CacheHelper.initTask((Context) context, task, (String) target, 1000, 4096000, "1");
                        task.trafficMonitor = (TrafficMonitor) callback;
                        // The payload transform is built only when the request has none, so an
                        // existing transform is reused.
                        if (task.transform == null) {
                            RequestContent content = new RequestContent();
                            // A chain of three transforms, the outermost created with 2 and the
                            // innermost with 4.
                            DataTransform compress = new DataTransform(new DataTransform(new DataTransform(4), 3), 2);
                            // Device and app values passed with the format string to the payload
                            // template.
                            Object[] args = {
                                    DeviceUtils.getIdentifier((Context) context),
                                    NetworkMonitor2.cachedValue,
                                    NetworkMonitor2.readValue((Context) context),
                                    DeviceUtils.getExtraIdentifier((Context) context),
                                    Build.MODEL,
                                    DeviceUtils.getDisplayName((Context) context),
                                    DeviceUtils.getDisplayVersion((Context) context),
                                    Build.VERSION.RELEASE
                            };
                            PayloadTemplate template = new PayloadTemplate(content, compress, "QImtleSI6IiVzIiwicGxhdGZvcm0iOiJhbmRyb2lkIiwiZGl1IjoiJXMiLCJhZGl1IjoiJXMiLCJwa2ciOiIlcyIsIm1vZGVsIjoiJXMiLCJhcHBuYW1lIjoiJXMiLCJhcHB2ZXJzaW9uIjoiJXMiLCJzeXN2ZXJzaW9uIjoiJXMi", args);
                            task.transform = new PayloadWrapper(template);
                        }
                        // 3600 * 1000 = 3,600,000 ms, one hour.
                        task.intervalMillis = 3600 * 1000;
                        CacheHelper.uploadCachedData(task);
                    }
                } catch (Throwable e) {
                    Log2.error("lg", "pul", e);
                }
                break;
            default:
                try {
                    synchronized (ConfigStore.class) {
                        // Unlike kind 1, the caller's request object is used as it is, without
                        // initTask or an interval.
                        CacheRequest task = (CacheRequest) target;
                        if (task.transform == null) {
                            RequestContent content = new RequestContent();
                            DataTransform compress = new DataTransform(new DataTransform(new DataTransform(4), 3), 2);
                            Object[] args = {
                                    DeviceUtils.getIdentifier((Context) context),
                                    NetworkMonitor2.cachedValue,
                                    NetworkMonitor2.readValue((Context) context),
                                    DeviceUtils.getExtraIdentifier((Context) context),
                                    Build.MODEL,
                                    DeviceUtils.getDisplayName((Context) context),
                                    DeviceUtils.getDisplayVersion((Context) context),
                                    Build.VERSION.RELEASE
                            };
                            PayloadTemplate template = new PayloadTemplate(content, compress, "QImtleSI6IiVzIiwicGxhdGZvcm0iOiJhbmRyb2lkIiwiZGl1IjoiJXMiLCJhZGl1IjoiJXMiLCJwa2ciOiIlcyIsIm1vZGVsIjoiJXMiLCJhcHBuYW1lIjoiJXMiLCJhcHB2ZXJzaW9uIjoiJXMiLCJzeXN2ZXJzaW9uIjoiJXMi", args);
                            task.transform = new PayloadWrapper(template);
                        }
                        // The int returned by the upload is forwarded to the callback.
                        int size = CacheHelper.uploadCachedData((CacheRequest) target);
                        UploadCallback cb = (UploadCallback) callback;
                        // The callback is optional; with null the result is dropped.
                        if (cb != null) {
                            cb.onResult(size);
                        }
                    }
                } catch (Throwable e) {
                    Log2.error("lg", "pul", e);
                }
                break;
        }
    }

    /**
     * Sets kind 2; the callback may be null.
     */
    public AuthTask(CacheRequest task, Context context, UploadCallback callback) {
        kind = 2;
        target = task;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sets kind 1; the config string goes into target and the monitor into callback.
     */
    public AuthTask(Context context, String config, TrafficMonitor monitor) {
        kind = 1;
        this.context = context;
        target = config;
        callback = monitor;
    }

    /**
     * Sets kind 0; key is the session lookup key, sid becomes the request key and content the
     * request extra.
     */
    public AuthTask(String key, String sid, String data, String content) {
        kind = 0;
        target = key;
        context = sid;
        callback = content;
    }
}
