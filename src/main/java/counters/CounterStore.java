package counters;

import android.content.Context;

/** Stored counters of the login SDK. */
public class CounterStore {
    public static void set(Context context, String key, int value) {
        context.getSharedPreferences("fusion_counters", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
