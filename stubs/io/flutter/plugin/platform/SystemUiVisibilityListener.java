// Stand-in for the Flutter engine's system UI visibility listener: reports overlay visibility to Dart.
package io.flutter.plugin.platform;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
  final PlatformPlugin plugin;
  final View view;

  public SystemUiVisibilityListener(PlatformPlugin plugin, View view) {
    this.plugin = plugin;
    this.view = view;
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    final boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    view.post(() -> plugin.channel.systemChromeChanged(visible));
  }
}
