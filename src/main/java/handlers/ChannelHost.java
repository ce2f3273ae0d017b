package handlers;

import android.view.PointerIcon;
import android.view.View;

import channel.MethodChannel;
import codec.Messenger;
import codec.StandardCallCodec;

import java.util.HashMap;

import embedding.PlatformBridge;

/**
 * Two roles. Built with a messenger it is a channel: kind 8 "flutter/mousecursor" (handler is a
 * cursor ChannelHost), any other kind "flutter/sensitivecontent" (handler is a
 * SensitiveContentHandler); calls go to PlatformBridge of the same kind. Built with a view it is
 * the mouse-cursor handler that sets the view's pointer icon.
 */
public final class ChannelHost {
  static final HashMap<String, Integer> CURSORS = new HashMap<>();

  static {
    CURSORS.put("alias", PointerIcon.TYPE_ALIAS);
    CURSORS.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
    CURSORS.put("basic", PointerIcon.TYPE_ARROW);
    CURSORS.put("cell", PointerIcon.TYPE_CELL);
    CURSORS.put("click", PointerIcon.TYPE_HAND);
    CURSORS.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
    CURSORS.put("copy", PointerIcon.TYPE_COPY);
    CURSORS.put("forbidden", PointerIcon.TYPE_NO_DROP);
    CURSORS.put("grab", PointerIcon.TYPE_GRAB);
    CURSORS.put("grabbing", PointerIcon.TYPE_GRABBING);
    CURSORS.put("help", PointerIcon.TYPE_HELP);
    CURSORS.put("move", PointerIcon.TYPE_ALL_SCROLL);
    CURSORS.put("none", PointerIcon.TYPE_NULL);
    CURSORS.put("precise", PointerIcon.TYPE_CROSSHAIR);
    CURSORS.put("text", PointerIcon.TYPE_TEXT);
    CURSORS.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
    CURSORS.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
    CURSORS.put("wait", PointerIcon.TYPE_WAIT);
    CURSORS.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
    CURSORS.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
  }

  public Object handler;
  final View view;

  public ChannelHost(Messenger messenger, int kind, Object handler) {
    this.handler = handler;
    this.view = null;
    String name = kind == 8 ? "flutter/mousecursor" : "flutter/sensitivecontent";
    new MethodChannel(messenger, name, StandardCallCodec.INSTANCE)
        .setMethodCallHandler(new PlatformBridge(kind, this));
  }

  public ChannelHost(View view) {
    this.view = view;
  }

  /** Unknown cursor kinds show the basic arrow. */
  public void activateCursor(String kind) {
    Integer type = CURSORS.get(kind);
    view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(),
        type == null ? PointerIcon.TYPE_ARROW : type));
  }

  /** The framework's sensitivity index (0 auto, 1 sensitive, 2 not sensitive) as a View constant. */
  public static int toSensitivity(ChannelHost host, int index) {
    switch (index) {
      case 0:
        return View.CONTENT_SENSITIVITY_AUTO;
      case 1:
        return View.CONTENT_SENSITIVITY_SENSITIVE;
      case 2:
        return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
      default:
        throw new IllegalArgumentException("Unknown content sensitivity: " + index);
    }
  }
}
