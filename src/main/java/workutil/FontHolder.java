package workutil;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import androidx.core.provider.FontsContractCompat;

import app.fusion.ActionRunnable;
import app.fusion.TaskRunnable;

import font.FontCallback;

/** Hands the result of a font load to its callback on the main thread. */
public class FontHolder {
    public final FontCallback callback;

    public FontHolder(FontCallback callback) {
        this.callback = callback;
    }

    /** A null typeface means the load failed with a load error. */
    public void deliver(Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(typeface != null ? new TaskRunnable(0, this, typeface) : new ActionRunnable(this, FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
    }
}
