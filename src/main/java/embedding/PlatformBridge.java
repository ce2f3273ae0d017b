/*
 * Bridges the embedded engine to Android services through one class whose behaviour depends on the
 * int kind and the untyped delegate it was built with. Each method casts delegate to the type its
 * role needs, such as MessageRouter for messaging, ActionPresenter for menus, PlatformPlugin for
 * system UI or FusionAuthProxy for tokens, so an instance works only for the methods that match
 * its delegate. onMethodCall picks a channel handler by kind, and the platform-channel branch
 * calls into a second PlatformBridge whose delegate is a PlatformPlugin. initUmengSdk runs the
 * analytics and auth start-up and then replaces delegate with a FusionAuthProxy, which
 * updateSdkToken needs, so it must run first. A static singleton holding an application-context
 * holder is handed to the event dispatcher during that start-up.
 */
package embedding;

import activity.BackAwareActivity;

import activityresult.ResultCallback;

import agent.AgentCore;

import analytics.AnalyticsSetup;
import analytics.ContextHolder;
import analytics.WarningThread;

import asms.AsmsMarker;

import auth.AuthOptions;

import channel.MethodChannel;
import channel.SystemChannel;

import codec.JsonCodec;
import codec.MessageHandler;
import codec.Messenger;
import codec.MethodCall;
import codec.MethodCallHandler;
import codec.QueueOptions;
import codec.Reply;
import codec.StandardCallCodec;

import compat.HandlerApi28;

import config.FusionConfig;

import consts.SdkFlags;

import coroutines.ContinuationRef;

import counters.CounterStore;

import crash.CrashReporter;

import dart.EngineExecutor;
import dart.MessageRouter;

import device.DeviceStore;
import device.ProcessCheck;

import dispatch.EventDispatcher;
import dispatch.StartupTasks;

import enums.EnumIndex;

import flow.DataFlow;

import functions.BiTransform;

import fusion.AuthConfig;
import fusion.LogDomains;
import fusion.ResumeTrigger;
import fusion.StsCredentials;
import fusion.TokenNotifier;

import handlers.ChannelHost;

import header.HeaderFlags;

import locale.LocaleConfigurator;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import oaid.OaidFetcher;
import oaid.OaidListener;

import prefs.UpdateTransform;

import profile.DiagnosticsListener;

import sensitive.SensitiveContentHandler;

import session.SessionInfo;

import shared.ChannelWorker;
import shared.Dispatcher;
import shared.WorkerTask;

import storage.PrefsNames;

import store.PreferenceStore;

import support.SdkUtils;

import channel.MethodResult;
import systemchannels.ChromeStyle;
import systemchannels.ClipboardFormat;
import systemchannels.RestorationStore;
import systemchannels.UiOverlay;

import tasks.BackgroundQueue;

import token.TokenCache;

import widget.ActionPresenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.LaunchedFragmentInfo;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.dorsarix.fusion.auth.FusionAuthProxy;
import com.dorsarix.fusion.auth.logger.FusionMonitorStruct;
import com.nirvana.tools.core.CryptUtil;

import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.plugin.platform.PlatformViewsController2;
import io.flutter.plugin.platform.SystemUiVisibilityListener;
import io.flutter.plugin.platform.TaskDescriptionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several unrelated callback interfaces so that one type can stand behind each of them;
 * which interface method is usable depends on the delegate this instance holds.
 */
public final class PlatformBridge implements Messenger, PreferenceStore, MethodCallHandler, DiagnosticsListener, ResultCallback, MenuCallback, OaidListener {
    /**
     * Lazily created by getInstance and afterwards shared; its delegate is always a ContextHolder,
     * which the start-up code passes to EventDispatcher.send.
     */
    public static PlatformBridge instance;

  /**
   * Selects the branch taken in onMethodCall and in the int-taking constructors; fixed for the
   * life of the instance.
   */
  public final int kind;
  /**
   * Target of every forwarding method and cast to a different type per method, so calling a method
   * whose cast does not match the stored object throws ClassCastException; initUmengSdk overwrites
   * it.
   */
  public Object delegate;

  public PlatformBridge(int kind, Object delegate) {
    this.kind = kind;
    this.delegate = delegate;
  }

  /**
   * Synchronized so that two threads racing on the first call cannot create two instances; later
   * calls return the stored one and ignore their context argument.
   */
  public static synchronized PlatformBridge getInstance(Context context) {
    if (instance == null) {
      Context applicationContext = context.getApplicationContext();
      // The boolean constructor leaves delegate unset, so the holder is filled in below before the
      // instance is published.
      PlatformBridge bridge = new PlatformBridge(0, false);
      ContextHolder holder = new ContextHolder();
      // If no application context is available the holder keeps its default context value instead
      // of failing.
      if (applicationContext != null) {
        holder.context = applicationContext.getApplicationContext();
      }
      bridge.delegate = holder;
      instance = bridge;
    }
    return instance;
  }

  /**
   * Compares the key as a character code, so '5' (53), '#' and '*' give true and 'A' (65) gives
   * false.
   */
  public static boolean isDialKey(int key) {
    return '0' <= key && key <= '9'
        || key == '#'
        || key == '*';
  }

  /**
   * Forwards to the MessageRouter delegate, which receives the background queue so the handler can
   * run off the platform thread.
   */
  @Override
  public void setMessageHandler(String key, MessageHandler value, BackgroundQueue callback) {
    ((MessageRouter) this.delegate).setMessageHandler(key, value, callback);
  }

  /**
   * Closing a submenu first closes its whole root menu without closing all menus, then reports the
   * event to the outer callback.
   */
  @Override
  public void onCloseMenu(MenuModel event, boolean isPressed) {
    if (event instanceof SubMenuModel) {
      ((SubMenuModel) event).parentMenu.getRoot().close(false);
    }
    // When no outer callback is registered the close is not reported anywhere.
    MenuCallback accessorCallback = ((ActionPresenter) this.delegate).callback;
    if (accessorCallback != null) {
      accessorCallback.onCloseMenu(event, isPressed);
    }
  }

  /**
   * The queue comes from the router, which owns the threads behind it.
   */
  @Override
  public BackgroundQueue makeBackgroundTaskQueue(QueueOptions key) {
    return ((MessageRouter) this.delegate).makeBackgroundTaskQueue(key);
  }

  /**
   * The one-way form passes a null reply, so no answer is delivered for this message.
   */
  @Override
  public void send(String key, ByteBuffer value) {
    ((MessageRouter) this.delegate).send(key, value, null);
  }

  @Override
  public void onProfileCompressed() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }

  /**
   * Converts a profile-install result code into its name for logging; codes without a case, such
   * as 9, log an empty message.
   */
  @Override
  public void onResultReceived(int resultCode, Object data) {
    String resultCodeStr = "";
    switch (resultCode) {
      case 1:
        resultCodeStr = "RESULT_INSTALL_SUCCESS";
        break;
      case 2:
        resultCodeStr = "RESULT_ALREADY_INSTALLED";
        break;
      case 3:
        resultCodeStr = "RESULT_UNSUPPORTED_ART_VERSION";
        break;
      case 4:
        resultCodeStr = "RESULT_NOT_WRITABLE";
        break;
      case 5:
        resultCodeStr = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        break;
      case 6:
        resultCodeStr = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        break;
      case 7:
        resultCodeStr = "RESULT_IO_EXCEPTION";
        break;
      case 8:
        resultCodeStr = "RESULT_PARSE_EXCEPTION";
        break;
      case 10:
        resultCodeStr = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        break;
      case 11:
        resultCodeStr = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        break;
    }

    // The three failure codes log data as a Throwable, so for them data must be a Throwable or
    // null, otherwise the cast throws before the result code is stored.
    if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
      Log.e("ProfileInstaller", resultCodeStr, (Throwable) data );
    } else {
      Log.d("ProfileInstaller", resultCodeStr);
    }
    ((ProfileInstallReceiver) this.delegate).setResultCode(resultCode);
  }

  /**
   * Caches the received OAID in private preferences; a null or empty value is ignored and leaves
   * any earlier value in place.
   */
  @Override
  public void onOaidReceived(String value) {
    if (TextUtils.isEmpty(value)) {
      return;
    }
    try {
      SharedPreferences sharedPreferences =
          ((Context) this.delegate)
              .getSharedPreferences(PrefsNames.oaidPrefs, Context.MODE_PRIVATE);
      if (sharedPreferences == null) {
        return;
      }

      // The empty default makes the first non-empty value always count as changed.
      String preStr =
          sharedPreferences.getString(
              "key_umeng_sp_oaid", "");
      // The comparison ignores case, so an ID that differs only in letter case is not rewritten.
      if (!preStr.equalsIgnoreCase(value)) {
        SdkUtils.logInfo("MobclickRT", "--->>> 更新本地缓存OAID");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_umeng_sp_oaid", value);
        // commit writes synchronously on this thread, and any failure here is swallowed by the
        // catch below.
        editor.commit();
      }
    } catch (Throwable throwable) {
    }
  }

  /**
   * Forwards with the caller's reply, which the router invokes when the other side answers.
   */
  @Override
  public void send(String key, ByteBuffer value, Reply callback) {
    ((MessageRouter) this.delegate).send(key, value, callback);
  }

  /**
   * Handles a permission-request result given as a map from permission name to a Boolean grant
   * flag.
   */
  @Override
  public void onActivityResult(Object obj) {
    Map results = (Map) obj;
    FragmentManager fragmentManager = (FragmentManager) this.delegate;

    String[] permissions = (String[]) results.keySet().toArray(new String[0]);
    ArrayList grants = new ArrayList(results.values());
    // Each true becomes PERMISSION_GRANTED and each false PERMISSION_DENIED, so a map {CAMERA:
    // true} yields {GRANTED}.
    int[] grantResults = new int[grants.size()];
    for (int i = 0; i < grants.size(); i++) {
      // The keySet and values of one map iterate in matching order, so the names and results
      // line up.
      grantResults[i] = ((Boolean) grants.get(i)) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
    // pollFirst removes the oldest pending launch, so each result consumes one entry; an empty
    // queue returns null.
    LaunchedFragmentInfo launchedInfo = fragmentManager.launchedFragments.pollFirst();
    if (launchedInfo == null) {
      Log.w("FragmentManager", "No permissions were requested for " + this);
      return;
    }

    String who = launchedInfo.who;
    fragmentManager.fragmentStore.getFragments();
    Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
  }

  /**
   * Wraps the caller's transform in UpdateTransform before handing it and the continuation to the
   * delegate store.
   */
  @Override
  public Object updateData(BiTransform credential, ContinuationRef callback) {
    return ((PreferenceStore) this.delegate).updateData(new UpdateTransform(credential, null), callback);
  }

  /**
   * The form without a queue passes null, so the router uses its default thread for this handler.
   */
  @Override
  public void setMessageHandler(String key, MessageHandler value) {
    ((MessageRouter) this.delegate).setMessageHandler(key, value, null);
  }

  /**
   * Returns the delegate store's data flow unchanged.
   */
  @Override
  public DataFlow getData() {
    return ((PreferenceStore) this.delegate).getData();
  }

  public void disposePlatformView(int viewId) {
    // A registered view cannot be disposed through this path.
    if (((PlatformViewsController2) this.delegate).platformViews.get(viewId) != null) {
      throw new ClassCastException();
    }
    // Only ids that have no registered view reach this log line.
    Log.e("PlatformViewsController2", "Disposing unknown platform view with id: " + viewId);
  }

  /**
   * Dispatches an incoming channel call by kind: 8 handles cursors, 9 the platform channel, 11
   * restoration data, and every other kind sensitive content.
   */
  @Override
  public void onMethodCall(MethodCall methodCall, MethodResult result) {
    switch (kind) {
      // When no cursor handler is set the call returns without any reply, and any method other
      // than activateSystemCursor also returns without replying.
      case 8: {
        ChannelHost mouseCursorChannel = (ChannelHost) this.delegate;
        if (mouseCursorChannel.handler != null) {
          String method = methodCall.method;
          try {
            if (method.equals("activateSystemCursor")) {
              // The arguments must be a map holding "kind"; a cast failure here is caught by the
              // outer catch and answered as an unhandled error.
              String cursorKind = (String) ((HashMap) methodCall.arguments).get("kind");
              try {
                ((ChannelHost) mouseCursorChannel.handler).activateCursor(cursorKind);
              } catch (Exception e) {
                result.error("error", "Error when setting cursors: " + e.getMessage(), null);
                // Returning here stops the success reply below from following the error reply.
                return;
              }
              result.success(Boolean.TRUE);
            }
          } catch (Exception e) {
            result.error("error", "Unhandled error: " + e.getMessage(), null);
          }
        }
        return;
      }
      case 9: {
        // The channel's handler is itself a PlatformBridge whose delegate is a PlatformPlugin, and
        // the cases below use both.
        SystemChannel platformHandlerInstance = (SystemChannel) this.delegate;
        if (platformHandlerInstance.handler != null) {
          PlatformBridge handler = (PlatformBridge) platformHandlerInstance.handler;
          String method = methodCall.method;
          Object mArgs = methodCall.arguments;

          try {
            switch (method) {
              case "SystemSound.play":
                try {
                  // An unknown sound name throws NoSuchFieldException, which is answered with an
                  // error reply.
                  int soundID = PlatformEnums.soundFromValue((String) mArgs);
                  PlatformPlugin plugin = (PlatformPlugin) handler.delegate;
                  // Only sound id 1 plays anything, as a click. Other known sounds still reply
                  // with success.
                  if (soundID == 1) {
                    plugin.activity.getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
                  }
                  result.success(null);
                } catch (NoSuchFieldException e) {
                  result.error("error", e.getMessage(), null);
                }
                break;
              case "HapticFeedback.vibrate":
                try {
                  // The name is turned into an int by the enum helper and performHapticFeedback
                  // maps it to a View constant; unknown names become an error reply.
                  int feedbackID = PlatformEnums.hapticFromValue((String) mArgs);
                  handler.performHapticFeedback(feedbackID);
                  result.success(null);
                } catch (NoSuchFieldException e) {
                  result.error("error", e.getMessage(), null);
                }
                break;
              case "SystemChrome.setPreferredOrientations":
                try {
                  // The JSON list of orientations is turned into one activity orientation value
                  // before it is applied.
                  int orientation = SystemChannel.decodeOrientations(platformHandlerInstance, (JSONArray) mArgs);
                  Activity activity = ((PlatformPlugin) handler.delegate).activity;
                  activity.setRequestedOrientation(orientation);
                  result.success(null);
                } catch (JSONException | NoSuchFieldException e) {
                  result.error("error", e.getMessage(), null);
                }
                break;
              case "SystemChrome.setApplicationSwitcherDescription":
                try {
                  JSONObject jsonArgs = (JSONObject) mArgs;
                  int color = jsonArgs.getInt("primaryColor");
                  // A nonzero color gets a fully opaque alpha, so 0x00FF0000 becomes 0xFFFF0000,
                  // while 0 is passed on unchanged.
                  if (color != 0) {
                    color = color | 0xFF000000;
                  }
                  String label = jsonArgs.getString("label");
                  Activity activity = ((PlatformPlugin) handler.delegate).activity;
                  // Below API 28 the constructor taking a label, an icon and a color is used; from
                  // 28 on the helper builds the description.
                  if (Build.VERSION.SDK_INT < 28) {
                    activity.setTaskDescription(new ActivityManager.TaskDescription(label, null, color));
                  } else {
                    activity.setTaskDescription(TaskDescriptionHelper.create(color, label));
                  }
                  result.success(null);
                } catch (JSONException e) {
                  result.error("error", e.getMessage(), null);
                }
                break;
              case "SystemChrome.setEnabledSystemUIOverlays":
                try {
                  // The decoded list of visible overlays is turned into View flags by
                  // updateSystemUiFlags on the handler.
                  ArrayList overlays = SystemChannel.decodeOverlays(platformHandlerInstance, (JSONArray) mArgs);
                  handler.updateSystemUiFlags(overlays);
                  result.success(null);
                } catch (JSONException | NoSuchFieldException e) {
                  result.error("error", e.getMessage(), null);
                }
                break;
              case "SystemChrome.setEnabledSystemUIMode":
                try {
                  int systemUiMode = SystemChannel.decodeUiMode(platformHandlerInstance, (String) mArgs);
                  int newSystemUIFlags;
                  PlatformPlugin plugin = (PlatformPlugin) handler.delegate;
                  // The values are sums of View flags: 1798 is the three layout flags (0x700) plus
                  // hide-navigation and fullscreen (0x6), 3846 adds immersive (0x800) and 5894
                  // adds immersive-sticky (0x1000) instead.
                  if (systemUiMode == 1) {
                    newSystemUIFlags = 1798;
                    plugin.mEnabledOverlays = newSystemUIFlags;
                    plugin.updateSystemUiOverlays();
                  } else if (systemUiMode == 2) {
                    newSystemUIFlags = 3846;
                    plugin.mEnabledOverlays = newSystemUIFlags;
                    plugin.updateSystemUiOverlays();
                  } else if (systemUiMode == 3) {
                    newSystemUIFlags = 5894;
                    plugin.mEnabledOverlays = newSystemUIFlags;
                    plugin.updateSystemUiOverlays();
                  } else if (systemUiMode == 4 && Build.VERSION.SDK_INT >= 29) {
                    newSystemUIFlags = 1792;
                    plugin.mEnabledOverlays = newSystemUIFlags;
                    plugin.updateSystemUiOverlays();
                  }
                  result.success(null);
                } catch (JSONException | NoSuchFieldException e) {
                  result.error("error", e.getMessage(), null);
                }
                break;
              case "SystemChrome.setSystemUIChangeListener": {
                PlatformPlugin plugin = (PlatformPlugin) handler.delegate;
                View rootView = plugin.activity.getWindow().getDecorView();
                // The listener is installed on the decor view, so visibility changes of the whole
                // window reach the plugin.
                rootView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(plugin, rootView));
                result.success(null);
                break;
              }
              case "SystemChrome.restoreSystemUIOverlays":
                ((PlatformPlugin) handler.delegate).updateSystemUiOverlays();
                result.success(null);
                break;
              case "SystemChrome.setSystemUIOverlayStyle":
                try {
                  // Decoding turns the JSON style into a ChromeStyle and throws for unknown field
                  // values, which become an error reply.
                  ChromeStyle style = SystemChannel.decodeOverlayStyle(platformHandlerInstance, (JSONObject) mArgs);
                  ((PlatformPlugin) handler.delegate).setSystemChromeSystemUIOverlayStyle(style);
                  result.success(null);
                } catch (JSONException | NoSuchFieldException e) {
                  result.error("error", e.getMessage(), null);
                }
                break;
              case "SystemNavigator.setFrameworkHandlesBack": {
                // The argument must be a Boolean; without a plugin delegate the setting is dropped
                // but success is still sent.
                boolean enabled = (Boolean) mArgs;
                PluginDelegate pluginDelegate = ((PlatformPlugin) handler.delegate).platformPluginDelegate;
                if (pluginDelegate != null) {
                  ((HostDelegate) pluginDelegate).setFrameworkHandlesBack(enabled);
                }
                result.success(null);
                break;
              }
              case "SystemNavigator.pop": {
                Activity activity = ((PlatformPlugin) handler.delegate).activity;
                // Activities with a back dispatcher run their registered back handling; any other
                // activity is finished directly.
                if (activity instanceof BackAwareActivity) {
                  ((BackAwareActivity) activity).getOnBackPressedDispatcher().dispatchBack().run();
                } else {
                  activity.finish();
                }
                result.success(null);
                break;
              }
              case "Clipboard.getData": {
                String formatName = (String) mArgs;
                ClipboardFormat format;
                // A null format name is passed on as null and is read as plain text; an unknown
                // name gets an error reply, and the break leaves the switch so no second reply
                // follows.
                if (formatName != null) {
                  try {
                    format = ClipboardFormat.fromValue(formatName);
                  } catch (NoSuchFieldException e) {
                    result.error("error", "No such clipboard content format: ".concat(formatName), null);
                    break;
                  }
                } else {
                  format = null;
                }
                // The reply is a JSON object with a "text" key, or null when there is no readable
                // text.
                CharSequence text = handler.readClipboardText(format);
                if (text != null) {
                  JSONObject object = new JSONObject();
                  object.put("text", text);
                  result.success(object);
                  break;
                }
                result.success(null);
                break;
              }
              case "Clipboard.setData": {
                // getString throws JSONException when "text" is missing, which the outer catch
                // turns into a "JSON error" reply.
                String data = ((JSONObject) mArgs).getString("text");
                ((ClipboardManager) ((PlatformPlugin) handler.delegate).activity
                    .getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("text label?", data));
                result.success(null);
                break;
              }
              case "Clipboard.hasStrings": {
                boolean hasStrings = false;
                ClipboardManager clipboard = (ClipboardManager) ((PlatformPlugin) handler.delegate).activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip()) {
                  ClipDescription primaryClipDescription = clipboard.getPrimaryClipDescription();
                  if (primaryClipDescription != null) {
                    hasStrings = primaryClipDescription.hasMimeType("text/*");
                  }
                }
                JSONObject object = new JSONObject();
                object.put("value", hasStrings);
                result.success(object);
                break;
              }
              case "Share.invoke": {
                String text = (String) mArgs;
                PlatformPlugin plugin = (PlatformPlugin) handler.delegate;
                // Sends the text with ACTION_SEND through a chooser with no title, so the user
                // picks the target app.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                plugin.activity.startActivity(Intent.createChooser(intent, null));
                result.success(null);
                break;
              }
              default:
                result.notImplemented();
            }
          } catch (JSONException e) {
            result.error("error", "JSON error: " + e.getMessage(), null);
          }
        }
        return;
      }
      case 11: {
        // Restoration data: "put" stores the bytes, "get" replies with them or keeps the reply
        // until the engine has data.
        RestorationStore restorationStore = (RestorationStore) this.delegate;
        String method = methodCall.method;
        Object args = methodCall.arguments;
        if (!method.equals("get")) {
          if (!method.equals("put")) {
            result.notImplemented();
          } else {
            // The arguments must be a byte array; the stored array replaces any earlier data.
            restorationStore.data = (byte[]) args;
            result.success(null);
          }
        } else {
          // The request is recorded even when the reply is deferred, so the store knows the
          // framework is waiting.
          restorationStore.frameworkRequested = true;
          // The reply is deferred until the engine has provided the data.
          if (!restorationStore.engineHasData && restorationStore.waitForData) {
            restorationStore.pendingReply = result;
          } else {
            result.success(RestorationStore.packageData((byte[]) restorationStore.data));
          }
        }
        return;
      }
      default: {
        // Sensitive-content channel; without a handler the call returns and no reply is sent.
        ChannelHost sensitiveChannel = (ChannelHost) this.delegate;
        if (sensitiveChannel.handler != null) {
          String method = methodCall.method;
          switch (method) {
            case "SensitiveContent.getContentSensitivity":
              try {
                int sensitivity = ((SensitiveContentHandler) sensitiveChannel.handler).getSensitivity();
                // Sensitivity 0, 1 and 2 keep their value and any other value is reported as 3, so
                // a handler returning 5 gives 3.
                int index = 3;
                if (sensitivity == 0) {
                  index = 0;
                } else if (sensitivity == 1) {
                  index = 1;
                } else if (sensitivity == 2) {
                  index = 2;
                }
                result.success(index);
              } catch (IllegalStateException | IllegalArgumentException e) {
                result.error("error", e.getMessage(), null);
              }
              break;
            case "SensitiveContent.setContentSensitivity": {
              // The argument must be an Integer; ChannelHost converts it to the handler's
              // sensitivity value, and state or argument errors become error replies.
              int intValue = (Integer) methodCall.arguments;
              try {
                ((SensitiveContentHandler) sensitiveChannel.handler)
                    .setSensitivity(ChannelHost.toSensitivity(sensitiveChannel, intValue));
                result.success(null);
              } catch (IllegalStateException | IllegalArgumentException e) {
                result.error("error", e.getMessage(), null);
              }
              break;
            }
            case "SensitiveContent.isSupported":
              // Reports support only from API 35 on.
              result.success(Build.VERSION.SDK_INT >= 35);
              break;
            default:
              result.notImplemented();
              break;
          }
        }
        return;
      }
    }
  }

  /**
   * Opens a submenu by passing it to the outer callback; a null event or a missing callback gives
   * false.
   */
  @Override
  public boolean onOpenSubMenu(MenuModel event) {
    ActionPresenter presenter = (ActionPresenter) this.delegate;
    if (event == null) {
      return false;
    }

    ((SubMenuModel) event).item.getClass();
    MenuCallback accessorCallback = presenter.callback;
    if (accessorCallback != null) {
      return accessorCallback.onOpenSubMenu(event);
    }
    return false;
  }

  /**
   * Reads the first clipboard item as text, falling back to a content URI, and returns null
   * whenever no text can be obtained.
   */
  public CharSequence readClipboardText(ClipboardFormat format) {
    Activity activity = ((PlatformPlugin) this.delegate).activity;

    ClipboardManager clipboard =
        (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    boolean hasPrimaryClip = clipboard.hasPrimaryClip();

    try {
      // We return null (rather than erroring) if the clipboard exists but no data is on it.
      if (!hasPrimaryClip) {
        return null;
      }

      // If the user has requested plain text, ensure that the clipboard content we get
      // is coerced to plain text.
      ClipData clip = clipboard.getPrimaryClip();
      // Only a null format or plain text is served; any other requested format returns null.
      if (clip == null || format != null && format != ClipboardFormat.PLAIN_TEXT) {
        return null;
      }

      // Only the first item of the clip is read, even when the clip holds several.
      ClipData.Item clipDataItem = clip.getItemAt(0);
      final CharSequence itemText = clipDataItem.getText();
      if (itemText != null) {
        return itemText;
      }

      // If we have an item but it doesn't contain text data, then we try to get the text data
      // from a content uri if present.
      Uri itemUri = clipDataItem.getUri();
      if (itemUri == null) {
        Log.w("PlatformPlugin", "Clipboard item contained no textual content nor a URI to retrieve it from.");
        return null;
      }

      final String uriScheme = itemUri.getScheme();
      // Only content URIs are read; any other scheme is logged and gives null.
      if (!uriScheme.equals(ContentResolver.SCHEME_CONTENT)) {
        Log.w(
            "PlatformPlugin",
            "Clipboard item contains a Uri with scheme '"
                + uriScheme
                + "'that is unhandled.");
        return null;
      }

      // Opening a text-typed descriptor makes the provider throw FileNotFoundException when it
      // cannot supply text, which the outer catch logs; the text itself comes from coerceToText.
      AssetFileDescriptor descriptor =
          activity.getContentResolver().openTypedAssetFileDescriptor(itemUri, "text/*", null);
      CharSequence uriText = clipDataItem.coerceToText(activity);
      if (descriptor != null) {
        // It's our responsibility to close the descriptor we opened.
        try {
          descriptor.close();
        } catch (FileNotFoundException fileNotFoundException) {
          Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
          return null;
        } catch (IOException ioException) {
          Log.w("PlatformPlugin", "Failed to close AssetFileDescriptor while trying to read text from URI.", ioException);
        }
      }
      return uriText;
    } catch (SecurityException e) {
      Log.w(
          "PlatformPlugin",
          "Attempted to get clipboard data that requires additional permission(s).\nSee the exception details for which permission(s) are required, and consider adding them to your Android Manifest as described in:\nhttps://developer.android.com/guide/topics/permissions/overview",
          e);
    } catch (FileNotFoundException fileNotFoundException) {
      Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
    }
    return null;
  }

  /**
   * Looks a string resource up by name, optionally in another locale, and returns null when no
   * resource of that name exists.
   */
  public String getLocalizedString(String key, String localeTag) {
    LocaleConfigurator localeConfigurator = (LocaleConfigurator) this.delegate;
    Context resourceContext = localeConfigurator.context;

    if (localeTag != null) {
      Locale specifiedLocale = LocaleConfigurator.parseLocale(localeTag);
      // Copies the current configuration so that setting the locale does not change the context's
      // own configuration.
      Configuration configuration =
          new Configuration(localeConfigurator.context.getResources().getConfiguration());
      configuration.setLocale(specifiedLocale);
      resourceContext = localeConfigurator.context.createConfigurationContext(configuration);
    }

    String packageName = localeConfigurator.context.getPackageName();
    // getIdentifier returns 0 for an unknown name, which the check below turns into null.
    int resourceId = resourceContext.getResources().getIdentifier(key, "string", packageName);

    if (resourceId != 0) {
      return resourceContext.getResources().getString(resourceId);
    }

    return null;
  }

  /**
   * Runs the analytics SDK start-up when FusionAuthProxy asks for it, reports the result, prepares
   * local config files and finally makes a new FusionAuthProxy the delegate.
   */
  public void initUmengSdk(Context context, String appKey, AuthOptions authOptions) {
    boolean debuggable;
    try {
      ApplicationInfo info = context.getApplicationInfo();
      // Reads the manifest's debuggable flag; any failure counts as a release build.
      debuggable = 0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE);
    } catch (Exception e) {
      debuggable = false;
    }
    AuthConfig.debug = debuggable;

    // The proxy is built here but stored as delegate only at the end, so updateSdkToken cannot run
    // while this method is still in progress.
    FusionAuthProxy sdkTokenHelper = new FusionAuthProxy();
    sdkTokenHelper.context = context;
    // Waits until the configuration is ready.
    while (!FusionConfig.get().ready) {}
    FusionConfig.get().getClass();
    // The key given by the caller replaces the key in the shared config, and the local file paths
    // below are built from it.
    FusionConfig.get().appKey = appKey;
    // The flag is set before any step runs and nothing below resets it, so the log line and the
    // monitor after the labeled block report the state of this flag.
    FusionAuthProxy.umInitSuccess = true;

    // Every break out of this labeled block skips the remaining start-up steps and goes on to
    // logging and the local config work below it.
    umengInit: {
      if (FusionAuthProxy.useSdkSupplyUmSdk) {
        Context proxyContext = sdkTokenHelper.context;
        String channel = FusionAuthProxy.channel;
        if (TextUtils.isEmpty("https://ulogs-dypns.alysm.cn")) {
          Log.e("UMLog", "setDomain: Parameter domain is null or empty string, do nothing.");
        } else {
          // Primary and backup log domain are set to the same value.
          LogDomains.primary = "https://ulogs-dypns.alysm.cn";
          LogDomains.backup = "https://ulogs-dypns.alysm.cn";
        }
        String encodedDomain = "";
        try {
          // NO_WRAP, so the stored value has no line breaks. On encoding failure the empty string
          // prevents the write below.
          encodedDomain = Base64.encodeToString("https://utoken-dypns.alysm.cn".getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
        }
        // Stores the encoded token domain only when a context exists and encoding produced a
        // non-empty value.
        if (proxyContext != null && encodedDomain != null && !TextUtils.isEmpty(encodedDomain)) {
          SharedPreferences sharedPreferences = proxyContext.getSharedPreferences("umzid_general_config", Context.MODE_PRIVATE);
          if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
              editor.putString("inputDomain", encodedDomain).commit();
            }
          }
        }
        // Setting the state under the lock, before preInit runs, means the policy check further
        // down finds it nonzero unless other code changes it.
        synchronized (AnalyticsSetup.preInitLock) {
          AnalyticsSetup.preInitState = 1;
        }
        AnalyticsSetup.preInit(proxyContext, channel);
        if (proxyContext != null) {
          try {
            // The flag is set at the end of this block, so a second call stops here and also skips
            // the remote-config step and the final event.
            if (AnalyticsSetup.initialized) {
              break umengInit;
            }
            Context applicationContext = proxyContext.getApplicationContext();
            ChannelWorker.init(applicationContext);
            // In a secondary process only pre-initialisation and one dispatcher event run; every
            // step for the main process is skipped.
            if (ProcessCheck.isSubProcess()) {
              if (!AnalyticsSetup.isPreInitDone()) {
                AnalyticsSetup.preInit(applicationContext, channel);
                if (!AnalyticsSetup.isPreInitDone()) {
                  break umengInit;
                }
              }
              EventDispatcher.send(applicationContext, 32802, (ContextHolder) getInstance(applicationContext).delegate, null);
              break umengInit;
            }

            try {
              Class<AsmsMarker> asmsClass = AsmsMarker.class;
              // A class literal is never null, so in practice this check always lets start-up
              // continue.
              if (asmsClass == null) {
                Log.e("UMConfigure",
                    "--->>> SDK \u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u96c6\u6210umeng-asms-1.2.x.aar\u5e93\u3002<<<--- ");
                new WarningThread(0, applicationContext).start();
                break umengInit;
              }
            } catch (Throwable t) {
            }

            try {
              Class pushAgent = null;
              try {
                pushAgent = Class.forName("com.umeng.message.PushAgent");
              } catch (ClassNotFoundException e) {
              }
              // The optional push class counts as compatible when it declares the marker field
              // isZyb; without it an error is logged and WarningThread 1 is started, while
              // start-up continues.
              if (pushAgent != null) {
                boolean compatible;
                try {
                  compatible = pushAgent.getDeclaredField("isZyb") != null;
                } catch (Throwable t) {
                  compatible = false;
                }
                if (!compatible) {
                  Log.e("UMLog",
                      "\u57fa\u7840\u7ec4\u4ef6\u5e939.3.x\u7248\u672c\u4ec5\u652f\u63016.2.0\u53ca\u66f4\u9ad8\u7248\u672c\u63a8\u9001SDK\u30017.1.0\u53ca\u66f4\u9ad8\u7248\u672c\u5206\u4eabSDK\u3002");
                  new WarningThread(1, applicationContext).start();
                }
              }
            } catch (Throwable t) {
            }

            try {
              Class shareApi = null;
              try {
                shareApi = Class.forName("com.umeng.socialize.UMShareAPI");
              } catch (ClassNotFoundException e) {
              }
              // The same marker-field check for the optional share API class, reporting through
              // WarningThread 2.
              if (shareApi != null) {
                boolean compatible;
                try {
                  compatible = shareApi.getDeclaredField("isZyb") != null;
                } catch (Throwable t) {
                  compatible = false;
                }
                if (!compatible) {
                  Log.e("UMLog",
                      "\u57fa\u7840\u7ec4\u4ef6\u5e939.3.x\u7248\u672c\u4ec5\u652f\u63016.2.0\u53ca\u66f4\u9ad8\u7248\u672c\u63a8\u9001SDK\u30017.1.0\u53ca\u66f4\u9ad8\u7248\u672c\u5206\u4eabSDK\u3002");
                  new WarningThread(2, applicationContext).start();
                }
              }
            } catch (Throwable t) {
            }

            // Pre-initialisation is retried once here; if it is still not done the remaining steps
            // are skipped.
            if (!AnalyticsSetup.isPreInitDone()) {
              AnalyticsSetup.preInit(applicationContext, channel);
              if (!AnalyticsSetup.isPreInitDone()) {
                break umengInit;
              }
            }
            StartupTasks.run(applicationContext);
            String currentAppKey = AnalyticsSetup.appKey;
            String deviceId = DeviceStore.deviceId;
            // Each store write is wrapped so that a failure is sent to CrashReporter instead of
            // stopping start-up.
            if (applicationContext != null && currentAppKey != null) {
              try {
                DeviceStore.putValue(applicationContext, "appkey", currentAppKey);
              } catch (Exception e) {
                CrashReporter.report(applicationContext, e);
              } catch (Throwable t) {
                CrashReporter.report(applicationContext, t);
              }
            }
            // A failed or impossible read leaves lastAppKey null, which the comparison below
            // treats as a changed key.
            String lastAppKey;
            if (applicationContext != null) {
              try {
                lastAppKey = DeviceStore.getValue(applicationContext, "last_appkey");
              } catch (Exception e) {
                CrashReporter.report(applicationContext, e);
                lastAppKey = null;
              } catch (Throwable t) {
                CrashReporter.report(applicationContext, t);
                lastAppKey = null;
              }
            } else {
              lastAppKey = null;
            }
            // The key is rewritten only when it differs from the last one, so stored "A" and
            // current "B" write "B", while equal keys write nothing.
            if (!TextUtils.isEmpty(AnalyticsSetup.appKey) && !AnalyticsSetup.appKey.equals(lastAppKey)) {
              String newAppKey = AnalyticsSetup.appKey;
              if (applicationContext != null && newAppKey != null) {
                try {
                  DeviceStore.putValue(applicationContext, "last_appkey", newAppKey);
                } catch (Exception e) {
                  CrashReporter.report(applicationContext, e);
                } catch (Throwable t) {
                  CrashReporter.report(applicationContext, t);
                }
              }
            }
            String currentChannel = AnalyticsSetup.channel;
            if (applicationContext != null && currentChannel != null) {
              try {
                DeviceStore.putValue(applicationContext, "channel", currentChannel);
              } catch (Exception e) {
                CrashReporter.report(applicationContext, e);
              } catch (Throwable t) {
                CrashReporter.report(applicationContext, t);
              }
            }

            try {
              // The private init is reached through reflection and setAccessible; a Throwable
              // anywhere in this try also skips the game and exception-catch steps that follow.
              Method initMethod = AgentCore.class.getDeclaredMethod("init", Context.class);
              if (initMethod != null) {
                initMethod.setAccessible(true);
                initMethod.invoke(AgentCore.class, applicationContext);
                if (HeaderFlags.isEnabled("header_first_resume")) {
                  SdkUtils.logDebug("MobclickRT", "--->>> FirstResumeTrigger enabled.");
                  ResumeTrigger.get(applicationContext).fire();
                } else {
                  SdkUtils.logDebug("MobclickRT", "--->>> FirstResumeTrigger disabled.");
                }
              }
              // Class.forName throws when the game agent class is absent, which skips the scenario
              // call and the exception-catch check below.
              Class.forName("com.umeng.analytics.game.UMGameAgent");
              Method scenarioMethod = AgentCore.class.getDeclaredMethod("setGameScenarioType", Context.class);
              if (scenarioMethod != null) {
                scenarioMethod.setAccessible(true);
                scenarioMethod.invoke(AgentCore.class, applicationContext);
              }
              // Exception catching is turned off only when the disabled-flags string contains "e".
              if (SdkFlags.disabled.indexOf("e") >= 0) {
                Method disableMethod = AgentCore.class
                    .getDeclaredMethod("disableExceptionCatch", (Class<?>[]) null);
                if (disableMethod != null) {
                  disableMethod.setAccessible(true);
                  disableMethod.invoke(AgentCore.class, (Object[]) null);
                }
              }
            } catch (Throwable t) {
            }

            try {
              // Passes the app key and channel to the optional message preferences singleton; a
              // missing class or method is ignored.
              Class messagePrefs = Class.forName("com.umeng.message.MessageSharedPrefs");
              Method getInstanceMethod = messagePrefs.getDeclaredMethod("getInstance", Context.class);
              if (getInstanceMethod != null) {
                Object prefs = getInstanceMethod.invoke(messagePrefs, applicationContext);
                if (prefs != null) {
                  Method appKeyMethod = messagePrefs.getDeclaredMethod("setMessageAppKey", String.class);
                  if (appKeyMethod != null) {
                    appKeyMethod.setAccessible(true);
                    appKeyMethod.invoke(prefs, AnalyticsSetup.appKey);
                  }
                  Method channelMethod = messagePrefs.getDeclaredMethod("setMessageChannel", String.class);
                  if (channelMethod != null) {
                    channelMethod.setAccessible(true);
                    channelMethod.invoke(prefs, AnalyticsSetup.channel);
                  }
                  if (!TextUtils.isEmpty(null)) {
                    Method secretMethod = messagePrefs.getDeclaredMethod("setMessageAppSecret", String.class);
                    if (secretMethod != null) {
                      secretMethod.setAccessible(true);
                      secretMethod.invoke(prefs, new Object[]{null});
                    }
                  }
                }
              }
            } catch (Exception e) {
            }

            try {
              Class shareApi = null;
              try {
                shareApi = Class.forName("com.umeng.socialize.UMShareAPI");
              } catch (ClassNotFoundException e) {
              }
              String shareAppKey = AnalyticsSetup.appKey;
              if (shareApi != null) {
                try {
                  // The static APPKEY field is set directly; the object passed to set is ignored
                  // for a static field.
                  shareApi.getField("APPKEY").set("APPKEY", shareAppKey);
                } catch (Exception e) {
                }
              }
              if (shareApi != null) {
                Method shareInit = shareApi.getDeclaredMethod("init", Context.class, String.class);
                if (shareInit != null) {
                  shareInit.setAccessible(true);
                  // Initialises the share API with the application context and the current app key
                  // when the class exists.
                  shareInit.invoke(shareApi, applicationContext, AnalyticsSetup.appKey);
                }
              }
            } catch (Throwable t) {
            }
            try {
              // Initialises the error module through reflection when its class exists; any failure
              // is ignored.
              Class errorClass = Class.forName("com.umeng.error.UMError");
              Method errorInit = errorClass.getDeclaredMethod("init", Context.class);
              if (errorInit != null) {
                errorInit.setAccessible(true);
                errorInit.invoke(errorClass, applicationContext);
              }
            } catch (Throwable t) {
            }

            // The crash SDK is only started when UMEfs is not present.
            try {
              Class efsClass = null;
              try {
                efsClass = Class.forName("com.umeng.umefs.UMEfs");
              } catch (ClassNotFoundException e) {
              }
              if (efsClass == null) {
                Class crashClass = null;
                try {
                  crashClass = Class.forName("com.umeng.umcrash.UMCrash");
                } catch (ClassNotFoundException e) {
                }
                if (crashClass != null) {
                  Method crashInit = crashClass.getDeclaredMethod("init", Context.class, String.class, String.class);
                  if (crashInit != null) {
                    crashInit.setAccessible(true);
                    crashInit.invoke(crashClass, applicationContext, AnalyticsSetup.appKey, AnalyticsSetup.channel);
                  }
                }
              }
            } catch (Throwable t) {
            }

            try {
              // The static init is invoked with a null receiver and a mode argument of 1.
              Method facadeInit = Class.forName("com.umeng.vt.facade.EventFacade")
                  .getDeclaredMethod("init", Application.class, String.class, String.class, int.class, String.class);
              if (facadeInit != null) {
                facadeInit.invoke(null, applicationContext, AnalyticsSetup.appKey, AnalyticsSetup.channel, 1, null);
                SdkUtils.logDebug("MobclickRT", "--->>>\u521d\u59cb\u5316 EventFacade \u6210\u529f.");
              }
            } catch (Throwable t) {
            }
            try {
              Method trackerInit = Class.forName("com.umeng.vt.common.VTTracker")
                  .getDeclaredMethod("init", Application.class, String.class);
              if (trackerInit != null) {
                trackerInit.invoke(null, applicationContext, AnalyticsSetup.appKey);
                SdkUtils.logDebug("MobclickRT", "--->>>\u521d\u59cb\u5316 VTTracker \u6210\u529f.");
              }
            } catch (Throwable t) {
            }
            // Entering and leaving the lock waits until any thread that holds it releases it,
            // before the policy state is read.
            synchronized (AnalyticsSetup.policyLock) {}
            // When a policy notice is required, both messages are logged and an event carrying the
            // pre-init state is sent while the pre-init lock is held.
            if (AnalyticsSetup.needsPolicyNotice(applicationContext)) {
              Object lock = AnalyticsSetup.preInitLock;
              synchronized (lock) {
                if (AnalyticsSetup.preInitState == 0) {
                  Log.e("UMConfigure",
                      "\u68c0\u6d4b\u5230SDK\u521d\u59cb\u5316\u8fc7\u7a0b\u9057\u6f0fUMConfigure.preInit\u51fd\u6570\uff0c\u8bf7\u53c2\u8003\u3010\u53cb\u76df+\u3011\u5408\u89c4\u6307\u5357: https://developer.umeng.com/docs/119267/detail/182050");
                }
                Log.e("UMConfigure",
                    "\u68c0\u6d4b\u5230\u672a\u8c03\u7528\u9690\u79c1\u6388\u6743API\uff0c\u8be6\u60c5\u89c1\uff1ahttps://developer.umeng.com/docs/119267/detail/182050");
                try {
                  JSONObject object = new JSONObject();
                  object.put("preInitInvoked", AnalyticsSetup.preInitState);
                  object.put("policyGrantInvoked", 0);
                  object.put("policyGrantResult", 0);
                  EventDispatcher.send(applicationContext, 32793, (ContextHolder) getInstance(applicationContext).delegate, object);
                } catch (Throwable t) {
                }
              }
            }
            // Silent mode sends one dispatcher event and nothing else; the normal path sends a
            // pending-header event and may start the OAID fetch.
            if (AnalyticsSetup.isSilentMode(applicationContext)) {
              SdkUtils.logInfo("MobclickRT", "--->>> \u8d70\u96f6\u53f7\u62a5\u6587\u53d1\u9001\u903b\u8f91");
              EventDispatcher.send(applicationContext, 32781, (ContextHolder) getInstance(applicationContext).delegate, null);
            } else {
              SdkUtils.logInfo("MobclickRT", "--->>> \u8d70\u6b63\u5e38\u903b\u8f91.");
              boolean pending;
              synchronized (HeaderFlags.lock) {
                // The pending flag is read under its lock so this thread sees the latest value
                // written by another thread.
                pending = HeaderFlags.pending;
              }
              if (pending) {
                EventDispatcher.send(applicationContext, 32791, (ContextHolder) getInstance(applicationContext).delegate, null);
              }
              if (HeaderFlags.isEnabled("header_device_oaid")) {
                // The OAID fetch runs on its own thread, so start-up does not wait for it; its
                // result reaches onOaidReceived.
                new Thread(new OaidFetcher(applicationContext, false)).start();
              }
            }
          } catch (Throwable t) {
          }
          try {
            // Remote config is started even when the try above failed part way, since its
            // exceptions are swallowed there.
            Context applicationContext = proxyContext.getApplicationContext();
            Class remoteConfig = Class.forName("com.umeng.cconfig.UMRemoteConfig");
            Method getInstanceMethod = remoteConfig.getDeclaredMethod("getInstance", (Class<?>[]) null);
            if (getInstanceMethod != null) {
              Object config = getInstanceMethod.invoke(remoteConfig, (Object[]) null);
              if (config != null) {
                Method configInit = remoteConfig.getDeclaredMethod("init", Context.class);
                if (configInit != null) {
                  configInit.setAccessible(true);
                  configInit.invoke(config, applicationContext);
                }
              }
            }
          } catch (Exception e) {
          }
          EventDispatcher.send(proxyContext, 32804, (ContextHolder) getInstance(proxyContext).delegate, null);
          // Marks start-up as done, so later calls stop at the initialized check further up.
          if (!AnalyticsSetup.initialized) {
            AnalyticsSetup.initialized = true;
          }
        }
      }
    }

    AuthConfig.log("init um", "" + FusionAuthProxy.umInitSuccess);
    // The worker tasks 0 and 1 are posted to the worker's Handler around the local config setup
    // and run in that order on its looper.
    Dispatcher uploadHelper = Dispatcher.getInstance(sdkTokenHelper.context);
    ChannelWorker startWorker = (ChannelWorker) uploadHelper.worker;
    ((Handler) startWorker.handler).post(new WorkerTask(startWorker, 0));

    // Records the start time, outcome, mode and channel of this start-up and hands them to the
    // dispatcher's report.
    FusionMonitorStruct monitor = new FusionMonitorStruct();
    monitor.setStartTime(System.currentTimeMillis());
    monitor.setSuccess(FusionAuthProxy.umInitSuccess);
    monitor.setUseSDKSupplyUMSDK(FusionAuthProxy.useSdkSupplyUmSdk);
    monitor.setChannel(FusionAuthProxy.channel);
    monitor.setAction("fusion.authumeng.init.end");
    uploadHelper.report(monitor);

    Context proxyContext = sdkTokenHelper.context;
    String separator = File.separator;
    // The directory is files/localJson/<appKey>, using the key stored in the shared config above.
    File fileDirectory = new File(proxyContext.getFilesDir().getAbsolutePath() + separator + "localJson" + separator + FusionConfig.get().appKey);
    // A missing or empty directory is created and filled with five configs, 100001 to 100005, each
    // with its counter reset to 0.
    if (!fileDirectory.exists() || fileDirectory.listFiles().length == 0) {
      fileDirectory.mkdirs();
      SdkUtils.writeLocalConfig(proxyContext, FusionConfig.get().appKey, "100001");
      CounterStore.set(proxyContext, FusionConfig.get().appKey + "_100001", 0);
      SdkUtils.writeLocalConfig(proxyContext, FusionConfig.get().appKey, "100002");
      CounterStore.set(proxyContext, FusionConfig.get().appKey + "_100002", 0);
      SdkUtils.writeLocalConfig(proxyContext, FusionConfig.get().appKey, "100003");
      CounterStore.set(proxyContext, FusionConfig.get().appKey + "_100003", 0);
      SdkUtils.writeLocalConfig(proxyContext, FusionConfig.get().appKey, "100004");
      CounterStore.set(proxyContext, FusionConfig.get().appKey + "_100004", 0);
      SdkUtils.writeLocalConfig(proxyContext, FusionConfig.get().appKey, "100005");
      CounterStore.set(proxyContext, FusionConfig.get().appKey + "_100005", 0);
    }
    // The same directory path with a trailing separator; a config with an empty id is written only
    // if it still does not exist.
    File jsonCache = new File(proxyContext.getFilesDir().getAbsolutePath() + separator + "localJson" + separator + FusionConfig.get().appKey + separator);
    if (!jsonCache.exists()) {
      SdkUtils.writeLocalConfig(proxyContext, FusionConfig.get().appKey, "");
    }

    ChannelWorker endWorker = (ChannelWorker) uploadHelper.worker;
    ((Handler) endWorker.handler).post(new WorkerTask(endWorker, 1));
    // From here on this instance serves as the token bridge; kind is unchanged.
    this.delegate = sdkTokenHelper;
    // updateSdkToken reads the options token from authOptions.
    sdkTokenHelper.authOptions = authOptions;
  }

  /**
   * Turns a list of overlays that should stay visible into View system UI flags and applies them
   * through the plugin.
   */
  public void updateSystemUiFlags(ArrayList change) {
    PlatformPlugin plugin = (PlatformPlugin) this.delegate;
    int mode;
    // An empty list means full immersive mode: everything is hidden, and sticky immersive lets the
    // bars reappear only briefly.
    if (change.isEmpty()) {
      mode =
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    } else {
      mode =
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    // Ordinal 0 shows the status bar and ordinal 1 the navigation bar; for a list with both, 0x706
    // becomes 0x702 and then 0x500, leaving only the layout flags.
    for (int i = 0; i < change.size(); i++) {
      int uiElement = ((UiOverlay) change.get(i)).ordinal();
      if (uiElement == 0) {
        mode &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
      } else if (uiElement == 1) {
        mode &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
      }
    }
    plugin.mEnabledOverlays = mode;
    plugin.updateSystemUiOverlays();
  }

  /**
   * Renews the session id on each call; the token is parsed only when no cached token exists and
   * the config enables token use, and it needs the FusionAuthProxy that initUmengSdk stores as
   * delegate.
   */
  public void updateSdkToken(Context context) {
    FusionAuthProxy sdkTokenHelper = (FusionAuthProxy) this.delegate;
    sdkTokenHelper.context = context;
    SessionInfo session = SessionInfo.get();
    session.getClass();
    session.sessionId = UUID.randomUUID().toString();

    String cachedSdkToken = TokenCache.get().token;
    if (TextUtils.isEmpty(cachedSdkToken) && FusionConfig.get().useToken) {
      // check options token
      if (sdkTokenHelper.authOptions == null || TextUtils.isEmpty(sdkTokenHelper.authOptions.token)) {
        AuthConfig.log(
            "updateToken", "token is empty");
        TokenNotifier.notifyFailure();
        FusionConfig
            .get()
            .getClass();
        return;
      }
      String token = sdkTokenHelper.authOptions.token;
      // The options token is Base64-encoded JSON; the decoded bytes become the string parsed
      // below.
      byte[] tokenContent = CryptUtil.Base64.decode(token);
      token = new String(tokenContent);
      int code = 0;
      StsCredentials resultInfo = null;
      try {
        JSONObject body = new JSONObject(token);
        String stsToken = body.optString("stsToken");
        String bizToken = body.optString("bizToken");
        long expiredTime = body.optLong("expiredTime", 0);
        String accessKeyId = body.optString("accessKeyId");
        String secretAccessKey = body.optString("accessKeySecret");
        String umengAppKey = body.optString("umengAppKey");
        String expandInfo = body.optString("expandInfo");
        long currentTime = System.currentTimeMillis();
        // A token must stay valid for more than five minutes (300000 ms): one that expires 200000
        // ms from now gives code 3, and a missing expiredTime defaults to 0 and also gives 3.
        if ((expiredTime - currentTime) <= 5 * 60 * 1000) {
          code = 3; // token expired
        } else if (TextUtils.isEmpty(stsToken) ||
            TextUtils.isEmpty(bizToken) ||
            TextUtils.isEmpty(accessKeyId) ||
            TextUtils.isEmpty(secretAccessKey)) {
          // Only these four fields are required; an empty value in any of them gives code 2.
          code = 2; // invalid token
        } else {
          resultInfo = new StsCredentials();
          resultInfo.accessKeyId = accessKeyId;
          resultInfo.accessKeySecret = secretAccessKey;
          resultInfo.stsToken = stsToken;
          resultInfo.bizToken = bizToken;

          // Credentials are stored in the shared config only for a token that passes both checks.
          FusionConfig.get().credentials = resultInfo;

        }
      } catch (JSONException e) {
        e.printStackTrace();
        // Input that is not valid JSON ends here with code 1.
        code = 1; // err_parse
      }

      if (code == 1) {
        AuthConfig.log(" token onSDKTokenUpdate", "解析失败");
      } else if (code == 2) {
        AuthConfig.log(" token onSDKTokenUpdate", "token不合法");
      } else if (code == 3) {
        AuthConfig.log(" token onSDKTokenUpdate", "token已超时");
      }
      // Each failure code reports the failure through TokenNotifier once, after its own log line.
      if (code == 1 || code == 2 || code == 3) {
        TokenNotifier.notifyFailure();
        FusionConfig.get().getClass();
      }
      // Only a valid token, code 0, starts the scene on the proxy.
      if (code == 0) {
        FusionConfig.get().getClass();
        sdkTokenHelper.startScene();
        AuthConfig.log("startScene", "token鉴权失败");
      } else {
        AuthConfig.log(
            "startScene", "token不合法");
      }
    }
  }

  /**
   * Maps the int from the channel to a HapticFeedbackConstants value and performs it on the decor
   * view; an unknown value, or one of the last three values below API 30, does nothing.
   */
  public void performHapticFeedback(int feedbackConstant) {
    int feedback;

    View v = ((PlatformPlugin) this.delegate).activity.getWindow().getDecorView();

    // The ordinal is mapped to HapticFeedbackConstants values. Unknown ordinals perform nothing.
    int i = EnumIndex.ordinalOf(feedbackConstant);
    if (i == 0) {
      feedback = HapticFeedbackConstants.LONG_PRESS;
    } else if (i == 1) {
      feedback = HapticFeedbackConstants.VIRTUAL_KEY;
    } else if (i == 2) {
      feedback = HapticFeedbackConstants.KEYBOARD_TAP;
    } else if (i == 3) {
      feedback = HapticFeedbackConstants.CONTEXT_CLICK;
    } else if (i == 4) {
      feedback = HapticFeedbackConstants.CLOCK_TICK;
    } else if (i == 5) {
      if (Build.VERSION.SDK_INT < 30) {
        return;
      }
      feedback = HapticFeedbackConstants.CONFIRM;
    } else if (i == 6) {
      if (Build.VERSION.SDK_INT < 30) {
        return;
      }
      // Value 6 also maps to KEYBOARD_TAP, like value 2, but needs API 30.
      feedback = HapticFeedbackConstants.KEYBOARD_TAP;
    } else if (i == 7) {
      if (Build.VERSION.SDK_INT < 30) {
        return;
      }
      feedback = HapticFeedbackConstants.REJECT;
    } else {
      return;
    }

    v.performHapticFeedback(feedback);
  }

  /**
   * Leaves delegate null; callers such as getInstance set it before use.
   */
  public PlatformBridge(int kind, boolean ignored) {
    this.kind = kind;
  }

  /**
   * Picks the delegate by kind: an access-ordered map for 27, an asynchronous main-thread Handler
   * for 28 and a counter starting at 0 for any other kind.
   */
  public PlatformBridge(int kind) {
    this.kind = kind;
    switch (kind) {
      case 27:
        // The final true orders iteration by access, so the entry read least recently comes first;
        // the initial capacity is 0.
        delegate = new LinkedHashMap<>(0, 0.75f, true);
        return;
      case 28: {
        // Creates an asynchronous Handler on the main looper.
        Looper mainLooper = Looper.getMainLooper();
        Handler handler;
        // From API 28 a platform factory creates the asynchronous Handler; older releases reach
        // the hidden three-argument constructor through reflection.
        if (Build.VERSION.SDK_INT >= 28) {
          handler = HandlerApi28.createAsync(mainLooper);
        } else {
          try {
            handler = Handler.class
                .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                .newInstance(mainLooper, null, Boolean.TRUE);
          } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
            // When reflection cannot reach that constructor, a plain synchronous Handler on the
            // main looper is used instead.
            handler = new Handler(mainLooper);
          } catch (InvocationTargetException e) {
            // An exception thrown by the constructor itself is unwrapped and rethrown as it was,
            // or wrapped in a RuntimeException when checked.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
              throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
              throw (Error) cause;
            }
            throw new RuntimeException(cause);
          }
        }
        delegate = handler;
        return;
      }
      default:
        delegate = new AtomicInteger(0);
        return;
    }
  }

  public PlatformBridge(EngineExecutor executor, int kind) {
    this.kind = kind;
    switch (kind) {
      // Kind 13 registers a spellcheck channel and every other kind a platform-views channel; in
      // both the handler is a Dispatcher wrapping this instance, and delegate stays null.
      case 13: {
        Dispatcher callHandler = new Dispatcher(10, this);
        new MethodChannel(executor, "flutter/spellcheck", StandardCallCodec.INSTANCE).setMethodCallHandler(callHandler);
        return;
      }
      default: {
        Dispatcher callHandler = new Dispatcher(7, this);
        new MethodChannel(executor, "flutter/platform_views_2", StandardCallCodec.INSTANCE).setMethodCallHandler(callHandler);
        return;
      }
    }
  }

  /**
   * Always uses kind 7; the delegate is a worker bound to the key-event channel with the JSON
   * codec.
   */
  public PlatformBridge(Messenger binaryMessenger) {
    this.kind = 7;
    this.delegate = new ChannelWorker(binaryMessenger, "flutter/keyevent", JsonCodec.INSTANCE, null);
  }
}
