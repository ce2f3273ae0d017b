/*
 * Dispatches method calls from several platform channels to Android APIs, choosing a branch first
 * by the kind given at construction and then by the method name. Every branch works on the wrapped
 * activity through with(activity), reading and writing its fields such as pending results, login
 * state and the captcha client. Most methods answer the MethodResult before returning. The
 * notification permission request, captcha verification and startLogin instead keep the result on
 * the activity so that a later callback can answer it. The background branch saves its settings to
 * one SharedPreferences file and then either enqueues or cancels periodic work based on them.
 */
package app.bridge

import support.BigTextStyle
import support.WorkSpec
import platform.NotificationChannelHelper
import channel.MethodResult
import auth.AuthOptions
import workutil.CancelWorkRunnable
import workutil.WorkExecutor
import codec.MethodCall
import codec.MethodCallHandler
import com.dorsarix.fusion.auth.FusionAuthProxy
import com.example.app.MainActivity
import com.example.app.NotificationReplyReceiver
import com.example.app.ProactiveMessageWorker
import config.AuthConfig
import embedding.PlatformBridge
import work.Logger
import work.PeriodicWorkRequest
import work.PeriodicWorkRequestBuilder
import work.WorkConstraints
import work.WorkManagerInitializer
import workimpl.WorkEnqueueRunnable
import workimpl.WorkManagerImpl
import workimpl.OperationImpl
import workimpl.WorkOperation
import compat.ActionBuilder
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import compat.NotificationCompatBuilder
import compat.ReplyRemoteInput
import androidx.core.content.ContextCompat
import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Handles method calls for the activity's platform channels. [kind] selects the
 * channel: notification permission, notifications, APK install, login, captcha
 * or background messages.
 */
class PluginMethodHandler(
    val activity: MainActivity,
    val kind: Int,
) : MethodCallHandler {

    /**
     * Unqualified names inside resolve against the activity first, so packageName, startActivity
     * and the pending-result fields all belong to MainActivity. Every kind outside the five
     * constants falls to the final else branch, which handles background messaging. An unknown
     * method name in any branch gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        with(activity) {
            when (kind) {
                // Answers true at once when no prompt is needed. Below API 33, POST_NOTIFICATIONS
                // is not a runtime permission, and on 33+ it may already be granted.
                KIND_NOTIFICATION_PERMISSION -> when (call.method) {
                    "request" -> {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            result.success(true)
                        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            result.success(true)
                        } else {
                            // The result is not answered here. It is parked on the activity so the
                            // permission outcome, tagged with REQUEST_NOTIFICATION_PERMISSION, can
                            // be delivered to it later. A second request before that outcome
                            // overwrites the stored result.
                            pendingNotificationPermissionResult = result
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATION_PERMISSION)
                        }
                    }
                    else -> result.notImplemented()
                }

                // initialize has to run before showNotification, because notifications are built
                // against NOTIFICATION_CHANNEL_ID and this is the only place that creates that
                // channel.
                KIND_NOTIFICATIONS -> when (call.method) {
                    "initialize" -> {
                        val soundUri =
                            Uri.parse("android.resource://$packageName/raw/notification")
                        NotificationChannelHelper.createDefaultGroup()
                        val channel = NotificationChannelHelper.createChannel(NOTIFICATION_CHANNEL_ID)
                        NotificationChannelHelper.configureChannel(channel)
                        NotificationChannelHelper.registerChannel(channel)
                        // The sound is set before createNotificationChannel because Android fixes
                        // a channel's sound once the channel exists. The URI points at the raw
                        // resource named notification inside this package.
                        channel.setSound(
                            soundUri,
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build()
                        )
                        val notificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Calling createNotificationChannel again for an existing ID only updates
                        // its name and description, so repeated initialize calls keep the first
                        // sound and any user-changed settings.
                        notificationManager.createNotificationChannel(channel)
                        result.success(true)
                    }

                    "showNotification" -> {
                        // Missing arguments fall back to defaults rather than failing: the title
                        // gets a fixed app name, and body and conversationId become empty.
                        val title = call.argument<String>("title") ?: "MyClaw"
                        val body = call.argument<String>("body") ?: ""
                        val conversationId = call.argument<String>("conversationId") ?: ""
                        val notificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Open app intent
                        val openIntent = Intent(this, MainActivity::class.java).apply {
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            putExtra("conversationId", conversationId)
                        }

                        // The request code and the notification ID both come from
                        // conversationId.hashCode(). A second notification for the same
                        // conversation therefore replaces the first, and FLAG_UPDATE_CURRENT
                        // refreshes the extras of the existing PendingIntent. Different
                        // conversation IDs whose hashes happen to match share a slot as well.
                        val openPendingIntent = PendingIntent.getActivity(
                            this,
                            conversationId.hashCode(),
                            openIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        // The receiver gets the conversation ID, and the notification title under
                        // the key conversationName, through the broadcast extras.
                        val replyIntent = Intent(this, NotificationReplyReceiver::class.java).apply {
                            action = "com.example.app.ACTION_REPLY"
                            putExtra("conversationId", conversationId)
                            putExtra("conversationName", title)
                        }

                        // This intent is mutable, unlike the open intent, so that text entered
                        // through the remote input can be added to the broadcast intent. The
                        // 100000 offset keeps this request code apart from the open intent's code
                        // for the same conversation; for example, hash 42 gives 42 and 100042.
                        val replyPendingIntent = PendingIntent.getBroadcast(
                            this,
                            conversationId.hashCode() + 100000,
                            replyIntent,
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        val remoteInput = ReplyRemoteInput(
                            Bundle(),
                            HashSet<String>(),
                        )
                        val replyAction = ActionBuilder(replyPendingIntent).apply {
                            addRemoteInput(remoteInput)
                        }.build()
                        val soundUri =
                            Uri.parse("android.resource://$packageName/raw/notification")
                        // Title, body and the expanded big-text body all pass through limitText.
                        // PRIORITY_HIGH only matters below API 26; from 26 on, the channel's
                        // importance decides how the notification is shown.
                        val builder =
                            NotificationCompatBuilder(this, NOTIFICATION_CHANNEL_ID).apply {
                                notification.icon = android.R.drawable.ic_dialog_info
                                contentTitle = NotificationCompatBuilder.limitText(title)
                                contentText = NotificationCompatBuilder.limitText(body)
                                setStyle(
                                    BigTextStyle(0).apply {
                                        bigText = NotificationCompatBuilder.limitText(
                                            body
                                        )
                                    }
                                )
                                priority = NotificationCompat.PRIORITY_HIGH
                                applyDefaults()
                                setSound(soundUri)
                                contentIntent = openPendingIntent
                                actions.add(replyAction)
                            }
                        val notification = builder.build()

                        // Post only when POST_NOTIFICATIONS is granted on API 33+
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // The call answers true even when the permission is missing and
                            // nothing is posted, so the answer does not tell the caller whether
                            // the notification appeared.
                            notificationManager.notify(conversationId.hashCode(), notification)
                        }
                        result.success(true)
                    }

                    else -> result.notImplemented()
                }

                // The checks run in order: blank path, missing file, then the unknown-sources
                // permission. Each failure answers with its own error code and returns before the
                // next check.
                KIND_APK -> when (call.method) {
                    "installApk" -> {
                        val path = call.argument<String>("path") ?: ""
                        if (path.isBlank()) {
                            result.error("INVALID_PATH", "安装包路径为空", null)
                            return
                        }

                        val file = File(path)
                        if (!file.exists()) {
                            result.error("FILE_NOT_FOUND", "安装包不存在", null)
                            return
                        }

                        // On API 26+, installing needs the per-app unknown-sources permission.
                        // When it is absent, the settings screen opens and the call fails at once
                        // with INSTALL_PERMISSION_REQUIRED, so the caller must call installApk
                        // again after the user grants it. Below API 26 this check is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
                            val settingsIntent = Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:$packageName"),
                            )
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(settingsIntent)
                            result.error("INSTALL_PERMISSION_REQUIRED", "请允许安装未知应用后再试", null)
                            return
                        }

                        // The authority must match a FileProvider declared as
                        // "<package>.fileprovider", and the file must lie under a path that
                        // provider exposes. Otherwise getUriForFile throws
                        // IllegalArgumentException, which nothing here catches.
                        val apkUri = FileProvider.getUriForFile(
                            this,
                            "$packageName.fileprovider",
                            file,
                        )
                        val installIntent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(apkUri, "application/vnd.android.package-archive")
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // Without the read grant, the activity that handles the install intent
                            // could not open the content URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivity(installIntent)
                        // Success only means the installer screen was launched, not that
                        // installation finished.
                        result.success(true)
                    }

                    else -> result.notImplemented()
                }

                // captchaResult is stored before any reflection so the listener proxies can answer
                // it later. On any exception it is answered here with success false and then
                // cleared, so no stale result stays on the activity.
                KIND_CAPTCHA -> when (call.method) {
                    "verify" -> {
                        val captchaId = call.argument<String>("captchaId") ?: ""
                        captchaResult = result
                        try {
                            // The captcha client class is looked up by name at runtime. If it is
                            // absent, ClassNotFoundException lands in the catch below and becomes
                            // a failure answer. The steps run in a fixed order: get the client,
                            // init it with the captcha ID, attach both listeners, then start
                            // verification, so both listeners are in place before
                            // verifyWithCaptcha runs.
                            val clientClass =
                                Class.forName("com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client")
                            val getClientMethod =
                                clientClass.getMethod("getClient", Context::class.java)
                            val client = getClientMethod.invoke(null, this)

                            // Kept on the activity so the client instance stays reachable after
                            // this method returns.
                            captchaClient = client

                            val initMethod =
                                clientClass.getMethod("init", String::class.java)
                            initMethod.invoke(client, captchaId)

                            // Add success listener
                            val addOnSuccessMethod =
                                clientClass.getMethod(
                                    "addOnSuccessListener",
                                    Class.forName("com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client\$OnSuccessListener"),
                                )
                            // A dynamic proxy implements the listener interface. The
                            // CaptchaCallbackHandler built with 0 backs the success listener, and
                            // the one built with 1 backs the failure listener below.
                            val successProxy = java.lang.reflect.Proxy.newProxyInstance(
                                clientClass.classLoader,
                                arrayOf(Class.forName("com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client\$OnSuccessListener")),
                                CaptchaCallbackHandler(this, 0)
                            )
                            addOnSuccessMethod.invoke(client, successProxy)

                            // Add failure listener
                            val addOnFailureMethod =
                                clientClass.getMethod(
                                    "addOnFailureListener",
                                    Class.forName("com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client\$OnFailureListener"),
                                )
                            val failureProxy = java.lang.reflect.Proxy.newProxyInstance(
                                clientClass.classLoader,
                                arrayOf(Class.forName("com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client\$OnFailureListener")),
                                CaptchaCallbackHandler(this, 1)
                            )
                            addOnFailureMethod.invoke(client, failureProxy)

                            // verifyWithCaptcha()
                            val verifyMethod = clientClass.getMethod("verifyWithCaptcha")
                            verifyMethod.invoke(client)

                            // Reaching this line only means verification has started; result is
                            // still pending here.
                            Log.d("MyClaw", "Captcha verify called with captchaId: $captchaId")
                        } catch (e: Exception) {
                            Log.e("MyClaw", "Captcha failed", e)
                            result.success(
                                mapOf(
                                    "success" to false,
                                    "error" to e.message
                                )
                            )
                            captchaResult = null
                        }
                    }

                    else -> result.notImplemented()
                }

                // init only records schemeCode on the activity. startLogin overwrites it with its
                // own argument, so startLogin does not depend on init having run.
                KIND_AUTH -> when (call.method) {
                    "init" -> {
                        schemeCode = call.argument<String>("schemeCode") ?: ""
                        result.success(true)
                    }

                    "startLogin" -> {
                        // The scheme code is read from schemeCode and the secret from authToken.
                        // templateId falls back to a default when missing, and an empty value maps
                        // to the same default in the assignment below.
                        val sceneCode =
                            call.argument<String>("schemeCode") ?: ""
                        val secretKey =
                            call.argument<String>("authToken") ?: ""
                        val tplId =
                            call.argument<String>("templateId") ?: "100001"
                        if (sceneCode.isEmpty() || secretKey.isEmpty()) {
                            result.success(
                                mapOf(
                                    "success" to false,
                                    "error" to "Missing schemeCode or authToken"
                                )
                            )
                            return
                        }
                        // Only one login may be pending at a time. A stored fusionLoginResult
                        // means an earlier startLogin has not been answered, so the new call is
                        // refused with an error map rather than replacing it.
                        if (fusionLoginResult != null) {
                            result.success(
                                mapOf(
                                    "success" to false,
                                    "error" to "Login already in progress"
                                )
                            )
                            return
                        }
                        // State goes onto the activity before the bridge starts; authToken is read
                        // back from it a few lines below to build AuthOptions.
                        fusionLoginResult = result
                        schemeCode = sceneCode
                        templateId = tplId.ifEmpty { "100001" }
                        authToken = secretKey
                        destroyOnSuccess = false
                        try {
                            // These static flags are set before the new bridge is constructed.
                            FusionAuthProxy.useSdkSupplyUmSdk = true
                            FusionAuthProxy.channel = "myclaw"
                            AuthConfig.LOCALHOST_ENABLED = false
                            // Any previous bridge is destroyed first, so at most one bridge is
                            // held on the activity.
                            fusionBridge?.let { old ->
                                (old.delegate as FusionAuthProxy).destory()
                            }
                            val bridge = PlatformBridge(4, false)
                            val authOptions = AuthOptions().apply { token = authToken }
                            bridge.initUmengSdk(this, schemeCode, authOptions)
                            (bridge.delegate as FusionAuthProxy)
                                .setDorsarixFusionAuthCallBack(fusionAuthCallback)
                            // The bridge is stored on the activity, with its callback already
                            // attached, before updateSdkToken runs, so quitLogin can reach it from
                            // then on.
                            fusionBridge = bridge
                            bridge.updateSdkToken(this)
                            Log.d("MyClaw", "FusionAuth started with templateId: $templateId")
                        } catch (e: Exception) {
                            Log.e("MyClaw", "Failed to start FusionAuth", e)
                            // The failure is not sent through result directly. LoginResultRunnable
                            // is posted to the UI thread with false, null and the exception
                            // message, while fusionLoginResult already holds this call's result.
                            runOnUiThread(
                                LoginResultRunnable(
                                    this,
                                    false,
                                    null,
                                    e.message
                                )
                            )
                        }
                    }

                    "preLogin" -> {
                        // preLogin answers immediately and leaves a pending startLogin's stored
                        // result in place.
                        val pendingLogin = fusionLoginResult
                        fusionLoginResult = result
                        result.success(mapOf("success" to true))
                        fusionLoginResult = pendingLogin
                    }

                    "getAuthToken" -> result.success(
                        mapOf(
                            "success" to false,
                            "error" to "Use startLogin"
                        )
                    )

                    "quitLogin" -> {
                        // If destroy throws, the clearing lines are skipped, so fusionBridge and
                        // fusionLoginResult keep their values; the call still answers true either
                        // way.
                        try {
                            fusionBridge?.let { bridge ->
                                (bridge.delegate as FusionAuthProxy).destory()
                            }
                            fusionBridge = null
                            // A pending startLogin result is dropped here without being answered.
                            fusionLoginResult = null
                            Log.d("MyClaw", "FusionAuth destroyed")
                        } catch (e: Exception) {
                            Log.e("MyClaw", "quitLogin failed", e)
                        }
                        result.success(true)
                    }

                    "verifyToken" -> {
                        result.success(
                            mapOf(
                                "success" to false,
                                "error" to "Token verification runs on backend"
                            )
                        )
                    }

                    "getClientInfo" -> {
                        val appPackage = packageName
                        var packageSign = ""
                        try {
                            // API 28+ reads signers through GET_SIGNING_CERTIFICATES; older
                            // releases use the deprecated GET_SIGNATURES. In both cases a null
                            // list becomes empty, so the hashing step is skipped.
                            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                val info = packageManager.getPackageInfo(
                                    packageName,
                                    PackageManager.GET_SIGNING_CERTIFICATES,
                                )
                                info.signingInfo?.apkContentsSigners ?: emptyArray()
                            } else {
                                @Suppress("DEPRECATION")
                                val info = packageManager.getPackageInfo(
                                    packageName,
                                    PackageManager.GET_SIGNATURES,
                                )
                                info.signatures ?: emptyArray()
                            }
                            if (signatures.isNotEmpty()) {
                                val md = MessageDigest.getInstance("MD5")
                                // Only the first signer is hashed. The MD5 digest is 16 bytes, and
                                // each byte becomes two uppercase hex digits; for example, bytes
                                // 0x0A and 0xFF give "0AFF". packageSign is therefore 32
                                // characters long, or empty when nothing could be read.
                                md.update(signatures.first().toByteArray())
                                val sig = md.digest()
                                packageSign = sig.joinToString("") { "%02X".format(it) }
                            }
                        } catch (e: Exception) {
                            Log.e("MyClaw", "Failed to read package signature", e)
                        }
                        result.success(
                            mapOf(
                                "packageName" to appPackage,
                                "packageSign" to packageSign,
                            )
                        )
                    }

                    else -> result.notImplemented()
                }

                else -> when (call.method) {
                    "configure" -> {
                        // baseUrl and authToken become empty when missing. deviceId defaults to
                        // -1, so an absent ID fails the deviceId > 0 test below.
                        val baseUrl =
                            call.argument<String>("baseUrl")
                                .orEmpty()
                        val deviceId =
                            call.argument<Int>("deviceId") ?: -1
                        val authToken =
                            call.argument<String>("authToken")
                                .orEmpty()
                        val conversations =
                            call.argument<List<Map<String, Any>>>("conversations")
                                .orEmpty()
                        val configuredConversations = JSONArray()
                        // Entries with a blank id are dropped. proactiveLevel is converted to a
                        // string before parsing, so 3 or "3" store 3, while 3.0 becomes "3.0" and
                        // stores 0. A missing or non-numeric value also stores 0.
                        conversations.forEach { item ->
                            val id = item["id"]?.toString().orEmpty()
                            if (id.isBlank()) return@forEach
                            configuredConversations.put(
                                JSONObject()
                                    .put("id", id)
                                    .put("name", item["name"]?.toString().orEmpty())
                                    .put(
                                        "proactiveLevel",
                                        item["proactiveLevel"]?.toString()?.toIntOrNull() ?: 0
                                    )
                            )
                        }
                        // The settings are written whether or not scheduling follows, so a
                        // configuration that disables work still replaces the stored one. baseUrl
                        // is stored trimmed, and apply writes asynchronously.
                        getSharedPreferences("myclaw_proactive_background", Context.MODE_PRIVATE)
                            .edit()
                            .putString("base_url", baseUrl.trim())
                            .putInt("device_id", deviceId)
                            .putString("auth_token", authToken)
                            .putString("conversations", configuredConversations.toString())
                            .apply()
                        // Work is scheduled only when all four values are usable. Otherwise the
                        // else branch cancels the named work, so configure also turns the
                        // background check off.
                        val shouldScheduleProactiveWork =
                            !baseUrl.isBlank() &&
                                deviceId > 0 &&
                                !authToken.isBlank() &&
                                configuredConversations.length() > 0
                        if (shouldScheduleProactiveWork) {
                            // WorkManager must be initialised before getInstance is called below.
                            WorkManagerInitializer.ensureInitialized(applicationContext)
                            val constraints =
                                WorkConstraints(2, false, false, false, false, -1L, -1L, LinkedHashSet<Any>().toSet())
                            val repeatIntervalTimeUnit = TimeUnit.MINUTES
                            val requestBuilder =
                                PeriodicWorkRequestBuilder(ProactiveMessageWorker::class.java, 1)
                            val workSpec = requestBuilder.workSpec as WorkSpec
                            // Worked example: 15 minutes is 900000 ms, exactly the minimum. None
                            // of the interval warnings fire, and intervalDuration becomes 900000.
                            var periodMillis = repeatIntervalTimeUnit.toMillis(15L)
                            val tag = WorkSpec.TAG
                            // Raise the interval to at least 15 minutes and keep the flex within 5 minutes..interval
                            if (periodMillis < 900000L) {
                                Logger.get().warning(
                                    tag,
                                    "Interval duration lesser than minimum allowed value; Changed to 900000"
                                )
                            }
                            val intervalMillis = if (periodMillis < 900000L) 900000L else periodMillis
                            if (periodMillis < 900000L) {
                                periodMillis = 900000L
                            }
                            if (intervalMillis < 900000L) {
                                Logger.get().warning(
                                    tag,
                                    "Interval duration lesser than minimum allowed value; Changed to 900000"
                                )
                            }
                            workSpec.intervalDuration = if (intervalMillis >= 900000L) intervalMillis else 900000L
                            if (periodMillis < 300000L) {
                                Logger.get().warning(
                                    tag,
                                    "Flex duration lesser than minimum allowed value; Changed to 300000"
                                )
                            }
                            if (periodMillis > workSpec.intervalDuration) {
                                Logger.get().warning(
                                    tag,
                                    "Flex duration greater than interval duration; Changed to $intervalMillis"
                                )
                            }
                            val interval = workSpec.intervalDuration
                            // intervalDuration was just set to at least 900000, so this exception
                            // cannot trigger on this path. The flex is then clamped into
                            // 300000..interval; with both values at 900000, the flex stays 900000
                            // and equals the whole interval.
                            if (300000L > interval) {
                                throw IllegalArgumentException(
                                    "Cannot coerce value to an empty range: maximum $interval is less than minimum 300000."
                                )
                            }
                            if (periodMillis < 300000L) {
                                periodMillis = 300000L
                            } else if (periodMillis > interval) {
                                periodMillis = interval
                            }
                            workSpec.flexDuration = periodMillis
                            (requestBuilder.workSpec as WorkSpec).constraints = constraints
                            val request = requestBuilder.build() as PeriodicWorkRequest
                            val workManager = WorkManagerImpl.getInstance(applicationContext)
                            val operation = OperationImpl()
                            // Enqueueing runs as a WorkEnqueueRunnable on the serial executor, so
                            // this method answers before the work is actually enqueued. operation
                            // is created for that runnable but is not observed here.
                            val enqueueTask = WorkOperation(request, workManager, operation)
                            (workManager.taskExecutor.serialExecutor as WorkExecutor).execute(
                                WorkEnqueueRunnable(workManager, operation, enqueueTask, request, 1)
                            )
                        } else {
                            // Cancellation targets work named "myclaw_proactive_message_check" and
                            // runs on a background executor, so result.success does not wait for
                            // it.
                            val workManager = WorkManagerImpl.getInstance(applicationContext)
                            val cancelTask =
                                CancelWorkRunnable(workManager, "myclaw_proactive_message_check", true)
                            workManager.taskExecutor.executeOnBackground(cancelTask)
                        }
                        result.success(true)
                    }

                    "isIgnoringBatteryOptimizations" -> {
                        // Reports the system's current battery-optimisation exemption for this
                        // package; no screen is opened.
                        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                        result.success(
                            powerManager.isIgnoringBatteryOptimizations(
                                packageName,
                            )
                        )
                    }

                    "requestIgnoreBatteryOptimizations" -> {
                        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                        val ignoring = powerManager.isIgnoringBatteryOptimizations(packageName)
                        // If the app is already exempt, short-circuiting skips the launch and the
                        // answer is true. Otherwise the candidates are passed in order: the direct
                        // per-app exemption request, the general optimisation list, the app
                        // details page, and the top-level settings screen. The answer is whatever
                        // launchAnyBatteryOptimizationSetting returns.
                        val opened = ignoring ||
                            launchAnyBatteryOptimizationSetting(
                                listOf(
                                    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                                        .setData(Uri.parse("package:$packageName")),
                                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .setData(Uri.parse("package:$packageName")),
                                    Intent(Settings.ACTION_SETTINGS),
                                ),
                            )
                        result.success(opened)
                    }

                    "openBackgroundSettings" -> {
                        // Unlike the request above, this always tries to open a screen, and it
                        // offers only the app details page and then the top-level settings.
                        val opened = launchAnyBatteryOptimizationSetting(
                            listOf(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:$packageName")),
                                Intent(Settings.ACTION_SETTINGS),
                            ),
                        )
                        result.success(opened)
                    }

                    "setForeground" -> {
                        val foreground =
                            call.argument<Boolean>("foreground")
                                ?: false
                        // Stored under app_foreground in the same preferences file that configure
                        // writes to; a missing argument is stored as false.
                        getSharedPreferences("myclaw_proactive_background", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("app_foreground", foreground)
                            .apply()
                        result.success(true)
                    }

                    "drainPending" -> {
                        val prefs =
                            getSharedPreferences(
                                "myclaw_proactive_background",
                                Context.MODE_PRIVATE,
                            )
                        // Malformed or non-array JSON falls back to an empty list.
                        // pending_messages is still reset to "[]" right after, so such data is
                        // dropped rather than read again later.
                        val current = try {
                            JSONArray(
                                prefs.getString(
                                    "pending_messages",
                                    "[]",
                                )
                            )
                        } catch (_: Exception) {
                            JSONArray()
                        }
                        // The store is cleared before the entries are converted, so a stored
                        // message is returned by at most one drainPending call.
                        prefs.edit().putString("pending_messages", "[]")
                            .apply()
                        val messages = mutableListOf<Map<String, Any?>>()
                        for (index in 0 until current.length()) {
                            // Non-object entries are skipped. optString yields "" for missing
                            // keys, so every returned map has all five keys as strings.
                            val item = current.optJSONObject(index) ?: continue
                            messages.add(
                                mapOf(
                                    "id" to item.optString("id"),
                                    "conversationId" to item.optString("conversationId"),
                                    "conversationName" to item.optString("conversationName"),
                                    "content" to item.optString("content"),
                                    "createdAt" to item.optString("createdAt"),
                                )
                            )
                        }
                        result.success(messages)
                    }

                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * These match the kind passed to the constructor. Any other value, such as 5 or a negative
     * number, selects the background-messaging branch.
     */
    companion object {
        private const val KIND_NOTIFICATION_PERMISSION = 0
        private const val KIND_NOTIFICATIONS = 1
        private const val KIND_APK = 2
        private const val KIND_AUTH = 3
        private const val KIND_CAPTCHA = 4
    }
}
