/*
 * Keeps a DataFlow holding an unmodifiable snapshot of one SharedPreferences file. updateData
 * applies the transform to the current snapshot, rewrites the whole file from the result, and then
 * emits that result as the new snapshot.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import coroutines.ContinuationRef;

import flow.DataFlow;

import functions.BiTransform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import store.PreferenceStore;

/**
 * The preference store behind PlatformBridge's store role: one SharedPreferences file. Updates run
 * one at a time; a transform that throws leaves the file as it was.
 */
public final class SharedPrefsStore implements PreferenceStore {
    public final SharedPreferences prefs;
    private final DataFlow data = new DataFlow();

    public SharedPrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The file is read at construction, so the first transform sees the stored values.
        data.emit(Collections.unmodifiableMap(new HashMap<>(prefs.getAll())));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Object updateData(BiTransform transform, ContinuationRef continuation) {
        // The result must be a Map. Any key missing from it ends up removed from the file.
        Map<String, ?> updated = (Map<String, ?>) transform.apply(data.value, continuation);
        // Starting from clear() is what removes keys that the transform dropped.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, ?> entry : updated.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else if (value != null) {
                editor.putString(key, value.toString());
            }
        }
        // commit writes synchronously, and only after it does is the new snapshot emitted.
        editor.commit();
        data.emit(updated);
        return updated;
    }

    @Override
    public DataFlow getData() {
        return data;
    }
}
