package compat;

import android.view.WindowManager;

public final class Api28Impl {
    /** Lets the full-screen window extend into the display cutout (API 28+). */
    public static void updateAttributes(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
