package view;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.WeakHashMap;

/** View helpers: the running property animator of each view. */
public final class ViewCompat {
    public static final WeakHashMap<View, ViewPropertyAnimator> animatorMap = new WeakHashMap<>();
}
