/*
 * Hosts the app's screen and wires up its Dart side. onCreate builds a MessageRouter and an
 * EngineExecutor, registers six method channels, each served by a PluginMethodHandler given its
 * list index, and then adds the system channels. Fields such as
 * pendingNotificationPermissionResult hold a MethodResult until its answer arrives. The login
 * callback hands its result to LoginResultRunnable on the UI thread. Restoration bytes are read
 * and saved under the key "framework".
 */
package com.example.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.bridge.LoginResultRunnable
import channel.MethodResult
import com.dorsarix.fusion.auth.DorsarixFusionAuthCallBack
import embedding.PlatformBridge
import locale.LocaleTarget
import android.view.KeyEvent
import app.bridge.PluginMethodHandler
import channel.MethodChannel
import channel.SystemChannel
import codec.StandardCallCodec
import dart.EngineExecutor
import dart.MessageRouter
import handlers.ChannelHost
import holder.Settings
import io.flutter.plugin.platform.PlatformPlugin
import io.flutter.plugin.platform.PlatformViewsController2
import locale.LocaleConfigurator
import scene.SceneConfig
import sensitive.SensitiveContentHandler
import shared.ChannelWorker
import systemchannels.RestorationStore

/** The app's single activity: hosts the method channels and the calls left pending on them. */
class MainActivity : Activity() {
    // Instance members, so that PluginMethodHandler's with(activity) block resolves them.
    val REQUEST_NOTIFICATION_PERMISSION = 1001
    /**
     * Same id that ensureNotificationChannel creates.
     */
    val NOTIFICATION_CHANNEL_ID = "myclaw_messages"

    /**
     * Set while a permission request is in flight, then answered once and cleared in
     * onRequestPermissionsResult.
     */
    var pendingNotificationPermissionResult: MethodResult? = null
    var captchaResult: MethodResult? = null
    var captchaClient: Any? = null
    var fusionLoginResult: MethodResult? = null
    var schemeCode: String = ""
    /**
     * Every assignment is copied into SceneConfig, where FusionAuthProxy.startScene reads the
     * template id, and into Settings, so all three values stay equal.
     */
    var templateId: String = ""
        set(value) {
            field = value
            SceneConfig.getInstance().templateId = value
            Settings.getInstance().value = value
        }
    var authToken: String = ""
    var destroyOnSuccess: Boolean = false
    var fusionBridge: PlatformBridge? = null
    /**
     * May be called off the main thread. runOnUiThread moves the result, together with this
     * activity, to the UI thread.
     */
    val fusionAuthCallback = DorsarixFusionAuthCallBack { success, token, error ->
        runOnUiThread(LoginResultRunnable(this, success, token, error))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerChannels(savedInstanceState)
    }

    // The engine side of the channels: the messenger the Dart UI talks to and the handlers it reaches.
    lateinit var router: MessageRouter
    lateinit var executor: EngineExecutor
    lateinit var platformPlugin: PlatformPlugin
    lateinit var restoration: RestorationStore
    lateinit var keyEvents: PlatformBridge

    /** One method channel per PluginMethodHandler kind, then the Flutter system channels. */
    fun registerChannels(savedInstanceState: Bundle?) {
        router = MessageRouter()
        // The executor wraps the router, and every channel below is built on the executor, so this
        // order is required.
        executor = EngineExecutor(router)
        // forEachIndexed passes each name's position, 0 to 5, to its PluginMethodHandler. The
        // index is the only thing that tells the six handlers apart here, so reordering the names
        // pairs a channel with a different index.
        listOf(
            "app/notification_permission", "app/notifications", "app/apk_install",
            "app/fusion_auth", "app/captcha", "app/background_messages",
        ).forEachIndexed { index, name ->
            MethodChannel(executor, name, StandardCallCodec.INSTANCE)
                .setMethodCallHandler(PluginMethodHandler(this, index))
        }
        platformPlugin = PlatformPlugin(this, SystemChannel(executor), null)
        ChannelHost(executor, 8, ChannelHost(window.decorView))
        restoration = RestorationStore(executor, true)
        // On a fresh start savedInstanceState is null and so is the data passed. After recreation
        // it is the bytes that onSaveInstanceState stored.
        restoration.setRestorationData(savedInstanceState?.getByteArray("framework"))
        ChannelHost(executor, 12, SensitiveContentHandler(this))
        // dispatchKeyEvent casts this bridge's delegate to ChannelWorker.
        keyEvents = PlatformBridge(executor)
        PlatformBridge(executor, 13).delegate = getSystemService(TEXT_SERVICES_MANAGER_SERVICE)
        PlatformBridge(executor, 0).delegate = PlatformViewsController2()
        LocaleConfigurator(this, LocaleTarget(executor)).applyConfiguration(resources.configuration)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current restoration bytes under the key that registerChannels reads.
        outState.putByteArray("framework", restoration.data as ByteArray?)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        (keyEvents.delegate as ChannelWorker).sendKeyEvent(event)
        // The event is forwarded to Dart and still dispatched normally. The return value comes
        // only from the platform dispatch.
        return super.dispatchKeyEvent(event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes leave the pending result untouched.
        if (requestCode != REQUEST_NOTIFICATION_PERMISSION) return
        // An empty grantResults, as when the request is interrupted, counts as denied. Only the
        // first entry is checked.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        pendingNotificationPermissionResult?.success(granted)
        // Cleared so that a later result for this code cannot answer the same call twice.
        pendingNotificationPermissionResult = null
    }

    /** Starts the first intent that resolves to a screen; false when none does. */
    fun launchAnyBatteryOptimizationSetting(intents: List<Intent>): Boolean {
        for (intent in intents) {
            // Skips intents that no installed activity handles.
            if (intent.resolveActivity(packageManager) == null) continue
            // Resolving does not guarantee the launch succeeds. A throwing target moves the loop
            // to the next intent. Example: if the first of three intents throws SecurityException
            // and the second starts, the method returns true and the third is never tried.
            try {
                startActivity(intent)
                return true
            } catch (_: ActivityNotFoundException) {
            } catch (_: SecurityException) {
            }
        }
        return false
    }
}
