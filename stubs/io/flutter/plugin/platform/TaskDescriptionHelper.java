// Stand-in for the Flutter engine's task-description helper (API 28 and later).
package io.flutter.plugin.platform;

import android.app.ActivityManager;

public final class TaskDescriptionHelper {
  public static ActivityManager.TaskDescription create(int color, String label) {
    return new ActivityManager.TaskDescription(label, 0, color);
  }
}
