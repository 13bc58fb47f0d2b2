/*
 * The app's cache: named entries, each a JSON object, kept in memory for the process. save
 * writes the cache to preferences, flush does the same at once, and restore reads it back. The
 * session id is made once per process.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one process-wide JSON object whose top-level keys name the cache entries. updateCache
 * merges a JSON string into it key by key, handleIntent stores an intent's extras under "intent",
 * and getCacheData copies one entry's fields into a new map. save and flush both store the whole
 * object as one string under KEY_CACHE; save goes through apply, and flush calls commit directly.
 * restore merges that string back through updateCache. The session id is made when the instance is
 * built, so it changes with each new process.
 */
public class CacheManager {
    private static final String TAG = "COM-CacheManager";
    private static final String KEY_CACHE = "app_cache";
    private static volatile CacheManager instance;
    private final JSONObject cache = new JSONObject();
    private final String sessionId = UUID.randomUUID().toString();

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized void updateCache(String json) {
        try {
            JSONObject update = new JSONObject(json);
            Iterator<String> keys = update.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Top-level keys are replaced whole, not merged deeply. For example, a cache of
                // {"a":{"x":1}} updated with {"a":{"y":2}} becomes {"a":{"y":2}}, and keys absent
                // from the update are kept.
                cache.put(key, update.get(key));
            }
        } catch (JSONException e) {
            // Malformed JSON fails in the constructor before any put, so the cache is left
            // unchanged.
            Logger.error(TAG, "updateCache: " + e.getMessage());
        }
    }

    public synchronized Map<String, Object> getCacheData(String key) {
        JSONObject entry = cache.optJSONObject(key);
        // optJSONObject gives null both when the key is absent and when its value is not a JSON
        // object.
        if (entry == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        Iterator<String> keys = entry.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            data.put(name, entry.opt(name));
        }
        return data;
    }

    public synchronized void handleIntent(Intent intent) {
        JSONObject entry = new JSONObject();
        Bundle extras = intent.getExtras();
        try {
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // JSONObject.wrap turns arrays, collections and maps into JSON types and
                    // returns null for values it cannot wrap; putting null removes the key, so
                    // such extras are left out.
                    entry.put(key, JSONObject.wrap(extras.get(key)));
                }
            }
            // Each call replaces the previous "intent" entry; an intent with no extras stores an
            // empty object.
            cache.put("intent", entry);
        } catch (JSONException e) {
            Logger.error(TAG, "handleIntent: " + e.getMessage());
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized void save(Context context) {
        SharedPreferencesUtil.getInstance().setString(context, KEY_CACHE, cache.toString());
    }

    public synchronized void flush(Context context) {
        // commit writes to disk on the calling thread before returning, unlike the apply used by
        // save.
        context.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_CACHE, cache.toString()).commit();
    }

    public void restore(Context context) {
        String saved = SharedPreferencesUtil.getInstance().getString(context, KEY_CACHE, "");
        // Saved keys are merged over the current ones, so entries already in memory under the same
        // key are overwritten. Other keys stay as they are.
        if (!saved.isEmpty()) {
            updateCache(saved);
        }
    }
}
