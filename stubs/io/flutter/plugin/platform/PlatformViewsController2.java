// Stand-in for the Flutter engine's platform-views controller: platformViews holds the platform views by id.
package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.View;

public class PlatformViewsController2 {
  public final SparseArray<View> platformViews = new SparseArray<>();
}
