/*
 * Keeps the device's license state: it registers the device with the server, polls it with
 * requests signed by a keystore RSA key, verifies returned tokens, decrypts delivered config and
 * caches all of it in shared preferences. getInstance hands out one shared instance, whose
 * constructor restores the last state from preferences. start() must then be called to obtain the
 * key id and begin polling. Polling runs on its own handler thread through PollTask, which calls
 * sync() and reschedules through schedulePoll(). licenseState and configJson are atomic references
 * that other threads can read while sync() replaces them.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.AppUtils;
import android.util.Base64;
import android.util.Log;

import app.feature.FeatureGate;
import app.feature.RemoteNotifier;
import app.feature.UpdateNotifier;

import app.license.LicenseVerifier;

import app.tls2.KeyStoreHelper;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LicenseManager {
    /**
     * Written only under the class lock in getInstance; volatile so the unlocked read in
     * getInstance sees a fully built manager.
     */
    public static volatile LicenseManager instance;

    public final Context context;
    public final KeyStoreHelper keyStore;
    public final LicenseVerifier tokenVerifier;
    public final ApiClient apiClient;
    public final Handler pollHandler;

    /**
     * Holds the current LicenseState; starts as LicenseState.empty() and is replaced whole by the
     * constructor and sync(), whose final fields are never changed in place.
     */
    public final AtomicReference licenseState = new AtomicReference<>(LicenseState.empty());
    /**
     * Decrypted config JSON text from the last successful poll, or empty when the server sent none
     * or decryption failed.
     */
    public final AtomicReference configJson = new AtomicReference<>("");
    /**
     * Stays null until start() runs; calls that need it pass an empty string in its place.
     */
    public String keyId;
    public volatile boolean started = false;

    public static LicenseManager getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing callers from each building one.
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's context, since the
                    // singleton lives for the rest of the process.
                    instance = new LicenseManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public LicenseManager(Context context) {
        this.context = context;
        this.keyStore = new KeyStoreHelper(context);
        this.tokenVerifier = new LicenseVerifier(context);
        this.apiClient = new ApiClient();

        // Dedicated looper thread for poll tasks, so posted syncs run one at a time and off the
        // caller's thread.
        HandlerThread thr = new HandlerThread("license-poll");
        thr.start();
        this.pollHandler = new Handler(thr.getLooper());

        SharedPreferences prefs = prefs();
        String tok = prefs.getString("token", "");
        boolean tampered = false;
        if (!tok.isEmpty()) {
            try {
                // keyId is still null during construction because only start() assigns it, so the
                // cached token is verified against an empty key id.
                LicenseState verified = tokenVerifier.verifyToken(tok, keyId == null ? "" : keyId);
                licenseState.set(verified);
            } catch (Exception e) {
                Log.w("LicenseMgr", "cached token verify failed, drop: " + e.getMessage());
                // A stored token that fails verification is dropped, and the loose fields saved by
                // saveState are used instead.
                tampered = true;
            }
        }
        if (tok.isEmpty() || tampered) {
            // Fallback state rebuilt from the individual preference keys, marked unsigned with an
            // empty token; on a first run every key is missing and this yields state "none" with
            // zero feature bits.
            licenseState.set(new LicenseState(
                    prefs.getString("device_id", ""),
                    prefs.getLong("bitmap", 0),
                    prefs.getString("state", "none"),
                    prefs.getLong("expire_at", 0),
                    "",
                    prefs.getLong("last_sync", 0),
                    1,
                    false,
                    prefs.getString("account", ""),
                    prefs.getBoolean("bound", false),
                    prefs.getString("label", "")
            ));
        }
    }

    public final synchronized void start() {
        // The method is synchronized, so repeated calls start only one polling loop.
        if (started) return;
        started = true;
        try {
            // A keystore failure is logged and keyId stays null; polling still starts.
            keyId = keyStore.initKeyId();
        } catch (Exception e) {
            Log.e("LicenseMgr", "keystore init failed: " + e.getMessage());
        }
        // Posts an immediate sync, then schedules the first periodic tick one interval later.
        pollHandler.post(new PollTask(this, 1));
        schedulePoll();
    }

    /**
     * Links this device to an account with a binding code. It runs on the caller's thread and
     * blocks on network I/O; exceptions from the post reach the caller, and a final sync()
     * refreshes the cached state with the new binding.
     */
    public final void bindDevice(String bindingCode) throws Exception {
        SharedPreferences prefs = prefs();
        String deviceId = prefs.getString("device_id", "");
        if (deviceId.isEmpty()) {
            // An unregistered device first runs a full sync, which registers it and stores the
            // device id.
            sync();
            deviceId = prefs().getString("device_id", "");
        }
        if (deviceId.isEmpty()) {
            throw new Exception("device not registered");
        }
        String nonce = AppUtils.newNonce();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // signRequest returns an empty string on failure, and the request is still sent with it.
        String sig = signRequest(deviceId, ts, nonce);
        JSONObject body = new JSONObject();
        body.put("pkg", "com.example.ptt");
        body.put("device_id", deviceId);
        body.put("action", "bind");
        body.put("token", bindingCode == null ? "" : bindingCode);
        body.put("req_sig", sig == null ? "" : sig);
        body.put("req_ts", ts == null ? "" : ts);
        body.put("req_nonce", nonce != null ? nonce : "");
        ApiClient.attachClientInfo(body, deviceId, ApiClient.buildClientInfo(context));
        apiClient.post("api/bind.php", body);
        sync();
    }

    /**
     * Runs one registration-and-poll round. Any exception is caught and logged, nothing is
     * reported to the caller, and whatever was updated before the failure stays in place.
     */
    public final void sync() {
        try {
            SharedPreferences prefs = prefs();
            String deviceId = prefs.getString("device_id", "");
            String regNonce = AppUtils.newNonce();
            JSONObject regDeviceInfo = AppUtils.getDeviceInfo(context, regNonce);
            // Register the device first when no device id is cached yet.
            if (deviceId.isEmpty()) {
                String pubKeyB64;
                try {
                    // The keystore object is also used by decryptConfig and signRequest; all three
                    // lock on it around key access.
                    synchronized (keyStore) {
                        pubKeyB64 = Base64.encodeToString(keyStore.getPublicKey().getEncoded(), Base64.NO_WRAP);
                    }
                } catch (Exception e) {
                    // Without a public key, registration is still attempted with an empty key
                    // string.
                    pubKeyB64 = "";
                }
                JSONObject registerKeys = apiClient
                        .register(context, keyId == null ? "" : keyId, pubKeyB64, regDeviceInfo)
                        .optJSONObject("data");
                if (registerKeys != null) {
                    deviceId = registerKeys.optString("device_id", "");
                    String bindingCode = registerKeys.optString("binding_code", "");
                    // Nothing is stored when the server returns no device id, so the next sync
                    // tries registration again.
                    if (!deviceId.isEmpty()) {
                        prefs.edit()
                                .putString("device_id", deviceId)
                                .putString("binding_code", bindingCode)
                                .apply();
                    }
                }
            }
            // Registration failed or returned no id, so the poll is skipped.
            if (deviceId.isEmpty()) {
                return;
            }

            String nonce = AppUtils.newNonce();
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String sig = signRequest(deviceId, ts, nonce);
            JSONObject poll = apiClient
                    .poll(context, deviceId, regDeviceInfo, sig, ts, nonce)
                    .optJSONObject("data");
            // A poll response without data or activation leaves all state unchanged.
            if (poll == null) return;
            JSONObject activation = poll.optJSONObject("activation");
            if (activation == null) return;

            int remotePollInterval = poll.optInt("poll_interval", 0);
            // Server intervals under 60 seconds are ignored and larger ones are capped at one day;
            // for example, 90000 is stored as 86400, which schedulePoll reads for the next tick.
            if (remotePollInterval >= 60) {
                int maxInterval = remotePollInterval > 86400 ? 86400 : remotePollInterval;
                prefs.edit().putLong("poll_interval", maxInterval).apply();
            }

            JSONArray featurearray = activation.optJSONArray("features");
            Map featureNameCache = new HashMap();
            Set setForEach = Collections.newSetFromMap(new ConcurrentHashMap());
            if (featurearray != null) {
                // Each feature entry maps its bit index to a name and description; for example,
                // {"bit":3,"name":"x","is_core":1} adds 3 -> ["x",""] and marks 3 as core.
                // Non-object entries and entries with no bit (default -1) are skipped, and a
                // repeated bit overwrites the earlier entry.
                for (int i2 = 0; i2 < featurearray.length(); i2++) {
                    JSONObject fo = featurearray.optJSONObject(i2);
                    if (fo == null) continue;
                    int bitIdx = fo.optInt("bit", -1);
                    if (bitIdx < 0) continue;
                    String fname = fo.optString("name", "");
                    String fdesc = fo.optString("desc", "");
                    featureNameCache.put(bitIdx, new String[]{fname, fdesc});
                    int fcore = fo.optInt("is_core", 0);
                    if (fcore == 1) setForEach.add(bitIdx);
                }
            }

            // The static caches are replaced even when the server sent no features, leaving
            // readers an empty map and an empty core set.
            FeatureGate.capabilityCache = featureNameCache;
            FeatureGate.capabilityCacheLoaded = true;
            FeatureGate.coreFeatureIds = (Set) (setForEach == null
                    ? Collections.newSetFromMap(new ConcurrentHashMap())
                    : setForEach);

            JSONObject binding = poll.optJSONObject("binding");
            boolean isBound = binding != null && binding.optInt("bound", 0) == 1;
            String ownerName = binding != null ? binding.optString("owner_name", "") : "";

            JSONArray notifications = poll.optJSONArray("notifications");
            if (notifications != null && notifications.length() > 0) {
                RemoteNotifier.showNotifications(context, notifications);
            }

            JSONObject upgrade = poll.optJSONObject("upgrade");
            if (upgrade != null) {
                UpdateNotifier.showUpdateNotification(context, upgrade);
            }

            String qrcodeUrl = poll.optString("maker_qrcode_url", "");
            // Written on every successful poll, so an absent URL replaces the previous one with an
            // empty string.
            prefs().edit().putString("maker_qrcode_url", qrcodeUrl == null ? "" : qrcodeUrl).apply();

            String token = activation.optString("token", "");
            String label = activation.optString("label", "");
            long now = System.currentTimeMillis() / 1000;
            LicenseState newState;
            // Three outcomes decide the new state. No token gives an unsigned state from the raw
            // activation fields. A verified token supplies the device, bits, state, expiry, token
            // and sync time. A token that fails verification falls back to the raw fields, as in
            // the no-token case. Owner name, bound flag and label come from the poll response in
            // every case.
            if (token.isEmpty()) {
                Log.w("LicenseMgr", "server returned no token, license unsigned");
                newState = new LicenseState(
                        deviceId,
                        activation.optLong("bitmap", 0),
                        activation.optString("state", "none"),
                        activation.optLong("expire_at", 0),
                        "",
                        now,
                        1,
                        false,
                        ownerName,
                        isBound,
                        label
                );
            } else {
                try {
                    LicenseState verified = tokenVerifier.verifyToken(token, keyId == null ? "" : keyId);
                    newState = new LicenseState(
                            verified.deviceId,
                            verified.featureBits,
                            verified.state,
                            verified.expireAt,
                            verified.token,
                            verified.lastSync,
                            1,
                            true,
                            ownerName,
                            isBound,
                            label
                    );
                } catch (Exception verifyErr) {
                    Log.w("LicenseMgr", "token verify failed (" + verifyErr.getMessage()
                            + "), keep server binding/activation: account=" + ownerName + " bound=" + isBound);
                    newState = new LicenseState(
                            deviceId,
                            activation.optLong("bitmap", 0),
                            activation.optString("state", "none"),
                            activation.optLong("expire_at", 0),
                            "",
                            now,
                            1,
                            false,
                            ownerName,
                            isBound,
                            label
                    );
                }
            }

            // Published before config decryption and saving, so readers may briefly see the new
            // state alongside the previous config.
            licenseState.set(newState);

            String configEnc = activation.optString("config_enc", "");
            if (configEnc.isEmpty()) {
                configJson.set("");
            } else {
                configJson.set(decryptConfig(configEnc));
            }

            // The unverified paths save an empty token, so after a restart the constructor
            // rebuilds those states from the loose fields rather than from a token.
            saveState(newState);
        } catch (Exception e) {
            Log.e("LicenseMgr", "sync failed: " + e.getMessage());
        }
    }

    /**
     * Writes every LicenseState field except version and signed, under the same keys the
     * constructor's fallback path reads back; apply() writes asynchronously.
     */
    public final void saveState(LicenseState state) {
        prefs().edit()
                .putString("device_id", state.deviceId)
                .putLong("bitmap", state.featureBits)
                .putString("state", state.state)
                .putLong("expire_at", state.expireAt)
                .putString("token", state.token)
                .putLong("last_sync", state.lastSync)
                .putString("account", state.account)
                .putBoolean("bound", state.bound)
                .putString("label", state.label)
                .apply();
    }

    // Config is hybrid-encrypted: an RSA-wrapped AES key and an AES-GCM payload with a separate tag.
    public final String decryptConfig(String configEnc) {
        try {
            JSONObject enc = new JSONObject(configEnc);
            // Each part is a Base64 field of the JSON object: k is the wrapped AES key, iv the GCM
            // nonce, tag the authentication tag and ct the ciphertext.
            byte[] kWrapped = Base64.decode(enc.optString("k", ""), Base64.DEFAULT);
            byte[] iv = Base64.decode(enc.optString("iv", ""), Base64.DEFAULT);
            byte[] tag = Base64.decode(enc.optString("tag", ""), Base64.DEFAULT);
            byte[] ctBytes = Base64.decode(enc.optString("ct", ""), Base64.DEFAULT);

            byte[] aesKeyBytes;
            synchronized (keyStore) {
                PrivateKey rsaPriv = keyStore.getPrivateKey();
                Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // Mode 2 is Cipher.DECRYPT_MODE; the keystore private key unwraps the AES key.
                rsaCipher.init(2, rsaPriv);
                aesKeyBytes = rsaCipher.doFinal(kWrapped);
            }
            Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding");
            aesCipher.init(2, new SecretKeySpec(aesKeyBytes, "AES"),
                    new GCMParameterSpec(128, iv));
            // Java's GCM cipher expects the tag appended after the ciphertext, so ct and tag are
            // joined before doFinal, which checks the tag and throws on a mismatch.
            byte[] combined = new byte[ctBytes.length + tag.length];
            System.arraycopy(ctBytes, 0, combined, 0, ctBytes.length);
            System.arraycopy(tag, 0, combined, ctBytes.length, tag.length);
            byte[] plain = aesCipher.doFinal(combined);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("LicenseMgr", "decrypt config failed: " + e.getMessage());
            // Any failure, including a bad tag, yields an empty string, which sync stores as the
            // config just as it would an absent one.
            return "";
        }
    }

    /**
     * Schedules one periodic tick. The default is one hour; a stored interval in seconds is
     * converted to milliseconds and clamped to between one minute and one day, so 30 gives 60000
     * ms and 7200 gives 7200000 ms.
     */
    public final void schedulePoll() {
        PollTask task = new PollTask(this, 0);
        long interval = 3600000;
        try {
            SharedPreferences sp = prefs();
            long sec = sp.getLong("poll_interval", 0);
            if (sec > 0) {
                interval = sec * 1000;
                if (interval < 60000) interval = 60000;
                if (interval > 86400000) interval = 86400000;
            }
        } catch (Throwable ignored) {}
        pollHandler.postDelayed(task, interval);
    }

    public final SharedPreferences prefs() {
        // All cached license data lives in this single private preferences file.
        return context.getSharedPreferences("ums_license_cache", Context.MODE_PRIVATE);
    }

    // Signs "deviceId|package|ts|nonce" with the device's keystore RSA key.
    public final String signRequest(String deviceId, String ts, String nonce) {
        try {
            // For example, device d1, ts 1000 and nonce n give "d1|<package>|1000|n" before UTF-8
            // encoding.
            String raw = deviceId + "|com.example.ptt|" + ts + "|" + nonce;
            byte[] data = raw.getBytes(StandardCharsets.UTF_8);
            synchronized (keyStore) {
                PrivateKey key = keyStore.getPrivateKey();
                Signature s = Signature.getInstance("SHA256withRSA");
                s.initSign(key);
                s.update(data);
                byte[] sig = s.sign();
                return Base64.encodeToString(sig, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Log.w("LicenseMgr", "sign request failed: " + e.getMessage());
            // Failures return an empty signature rather than throwing, so callers send the request
            // unsigned.
            return "";
        }
    }
}
