/*
 * Gets and sets the decor view's content sensitivity for one activity's window. Both accessors go
 * through view, which throws IllegalStateException below API 35 instead of reaching the View
 * methods.
 */
package sensitive;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Reads and sets the content sensitivity of the activity's window (API 35 and later). */
public final class SensitiveContentHandler {
  final Activity activity;

  public SensitiveContentHandler(Activity activity) {
    this.activity = activity;
  }

  public int getSensitivity() {
    return view().getContentSensitivity();
  }

  public void setSensitivity(int sensitivity) {
    view().setContentSensitivity(sensitivity);
  }

  View view() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      throw new IllegalStateException("Content sensitivity needs API 35");
    }
    return activity.getWindow().getDecorView();
  }
}
