/*
 * Singleton wrapper over one private SharedPreferences file. Typed getters and setters for
 * language, masks and asset-file entries go through getString, put and remove. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceStore {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile PreferenceStore instance = null;

    private final SharedPreferences prefs;
    private final String prefsName = "CapacitorStorage";
    private final String masksKey = "masks";
    private final String languageKey = "language";

    private PreferenceStore(Context context) {
        // Uses the application context, so the singleton does not keep the caller's context.
        this.prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        PreferenceStore localInstance = instance;

        if (localInstance == null) {
            synchronized (PreferenceStore.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PreferenceStore(context);
                }
            }
        }
        return localInstance;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public String getAssetFilesValue() {
        return getString("AssetFiles", null);
    }

    public String getMasks() {
        return getString(masksKey, null);
    }

    public void setMasks(String value) {
        put(masksKey, value);
    }

    public String getLanguage() {
        // The "en" default matches what LocaleManager falls back to for unsupported values.
        return getString(languageKey, "en");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void removeAssetFiles() {
        remove("AssetFiles");
    }

    /**
     * Picks the editor method from the runtime type. A Set must contain only Strings, because it
     * is stored with putStringSet. Any other type, including null, writes nothing, but apply still
     * runs.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor edit = prefs.edit();
        if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            edit.putStringSet(key, (Set<String>) value);
        }
        edit.apply();
    }

}
