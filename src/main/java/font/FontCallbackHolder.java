package font;

import android.graphics.Typeface;

/** Receives a loaded typeface. */
public interface FontCallbackHolder {
    void onTypefaceReady(Typeface typeface);
}
