package font;

import android.graphics.Typeface;

/** Receives a loaded typeface. */
public interface FontCallback {
    void onTypefaceReady(Typeface typeface);
}
