// Stand-in for the Flutter engine's platform plugin: holds the activity and applies system UI changes.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import channel.SystemChannel;
import embedding.PluginDelegate;
import embedding.PlatformBridge;
import systemchannels.ChromeStyle;

public class PlatformPlugin {
  public final Activity activity;
  public final SystemChannel channel;
  public final PluginDelegate platformPluginDelegate;
  public int mEnabledOverlays = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
  public ChromeStyle currentTheme;

  /** Becomes the platform channel's handler. */
  public PlatformPlugin(Activity activity, SystemChannel channel, PluginDelegate delegate) {
    this.activity = activity;
    this.channel = channel;
    this.platformPluginDelegate = delegate;
    channel.handler = new PlatformBridge(9, this);
  }

  public void updateSystemUiOverlays() {
    activity.getWindow().getDecorView().setSystemUiVisibility(mEnabledOverlays);
    if (currentTheme != null) {
      setSystemChromeSystemUIOverlayStyle(currentTheme);
    }
  }

  public void setSystemChromeSystemUIOverlayStyle(ChromeStyle style) {
    Window window = activity.getWindow();
    View decor = window.getDecorView();
    int flags = decor.getSystemUiVisibility();
    // Dark status bar icons are applied here at every API level, while Flutter's platform plugin
    // applies them only from API 23, the level that defines the light status bar flag.
    if (style.statusBarIconsDark != null) {
      flags = style.statusBarIconsDark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
          : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    if (style.statusBarColor != null) {
      window.setStatusBarColor(style.statusBarColor);
    }
    if (style.navigationBarIconsDark != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      flags = style.navigationBarIconsDark ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
          : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    }
    if (style.navigationBarColor != null) {
      window.setNavigationBarColor(style.navigationBarColor);
    }
    if (style.navigationBarDividerColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      window.setNavigationBarDividerColor(style.navigationBarDividerColor);
    }
    decor.setSystemUiVisibility(flags);
    currentTheme = style;
  }
}
