package display;

import android.app.Activity;
import android.content.res.TypedArray;

public final class ActivityUtils {
    /** Whether the activity's theme makes its window translucent or floating. */
    public static boolean isTranslucentOrFloating(Activity activity) {
        // Attribute ids in ascending order, as obtainStyledAttributes requires.
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean result = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return result;
    }
}
