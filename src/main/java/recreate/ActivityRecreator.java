package recreate;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The activity thread's performStopActivity methods, found by reflection, that stop an activity
 * being recreated (TaskRunnable kind 15). A form that the platform lacks stays null.
 */
public final class ActivityRecreator {
    public static final Method performStopActivity3Params = find(IBinder.class, boolean.class, String.class);
    public static final Method performStopActivity2Params = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable error) {
            return null;
        }
    }
}
