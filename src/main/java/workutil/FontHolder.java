package workutil;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import app.fusion.ActionRunnable;
import app.fusion.TaskRunnable;

import font.FontCallbackHolder;

/** Hands the result of a font load to its callback on the main thread. */
public class FontHolder {
    public final FontCallbackHolder callback;

    public FontHolder(FontCallbackHolder callback) {
        this.callback = callback;
    }

    /** A null typeface means the load failed (reason -3, a load error). */
    public void deliver(Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(typeface != null ? new TaskRunnable(0, this, typeface) : new ActionRunnable(this, -3));
    }
}
