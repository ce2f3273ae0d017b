/*
 * Runs in the background and, while the app is not marked as in the foreground, asks a server for
 * each stored conversation whether a proactive message should be sent, then saves and notifies any
 * message it gets. doWork reads the server URL, credentials and conversation list from a private
 * SharedPreferences file. For each conversation it calls fetchProactiveCheck, then
 * savePendingMessage, then showNotification. The same preferences file holds the foreground flag
 * it reads and the pending_messages array it appends to. Network I/O failures make the whole run
 * end with retry, while any other failure skips just that conversation.
 */
package com.example.app

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import work.WorkerResult as Result

class ProactiveMessageWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val context = applicationContext
        val prefs = context.getSharedPreferences("myclaw_proactive_background", Context.MODE_PRIVATE)
        // When the foreground flag is set, the run ends with success and checks nothing.
        if (prefs.getBoolean("app_foreground", false)) return Result.success()

        val baseUrl = (prefs.getString("base_url", "") ?: "").trim().trim('/')
        val deviceId = prefs.getInt("device_id", -1)
        val token = prefs.getString("auth_token", "") ?: ""
        val conversationsJson = prefs.getString("conversations", "[]") ?: ""
        // A missing URL, a device id of zero or below, or an empty token ends the run with
        // success, not retry.
        if (baseUrl.isEmpty() || deviceId <= 0 || token.isEmpty()) return Result.success()
        // Malformed stored JSON falls back to an empty array, which the next check turns into
        // success.
        val conversations = try { JSONArray(conversationsJson) } catch (e: Exception) { JSONArray() }
        if (conversations.length() == 0) return Result.success()

        // Runs once, before any notification is posted in the loop.
        ensureNotificationChannel(context)
        // Set by any IOException. One failing conversation does not stop the rest, but it makes
        // the final result retry.
        var shouldRetry = false
        for (i in 0 until conversations.length()) {
            val item = conversations.optJSONObject(i) ?: continue
            val conversationId = item.optString("id")
            if (conversationId.isBlank()) continue
            // A missing or blank name falls back to "MyClaw", both for the notification title and
            // for the saved record.
            val conversationName = item.optString("name").ifBlank { "MyClaw" }
            try {
                val response = fetchProactiveCheck(baseUrl, deviceId, token, conversationId)
                val shouldSend = response.optBoolean("should_send", false)
                val message = response.optString("message").trim()
                // Both conditions must hold, so should_send true with an empty or whitespace-only
                // message posts nothing.
                if (shouldSend && message.isNotEmpty()) {
                    // Saved before showing, so the message is kept even when showNotification
                    // returns early for lack of permission.
                    savePendingMessage(conversationId, conversationName, message, currentTimestamp())
                    showNotification(context, conversationName, message, conversationId)
                }
            } catch (e: IOException) {
                // This also catches the IOException thrown for non-2xx statuses, so an HTTP 500
                // leads to retry. A JSONException from a malformed body falls to the next catch
                // instead.
                shouldRetry = true
            } catch (e: Exception) {
                // Other failures are skipped so the remaining conversations are still checked.
            }
        }
        return if (shouldRetry) Result.retry() else Result.success()
    }

    /**
     * Parses the existing pending_messages array, where corrupt JSON becomes empty and drops older
     * entries. It appends a record with a fresh random id and role assistant, then writes the
     * whole array back with apply.
     */
    fun savePendingMessage(conversationId: String, conversationName: String, content: String, createdAt: String) {
        val prefs = applicationContext.getSharedPreferences("myclaw_proactive_background", Context.MODE_PRIVATE)
        val messages = try { JSONArray(prefs.getString("pending_messages", "[]")) } catch (e: Exception) { JSONArray() }
        messages.put(
            JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("conversationId", conversationId)
                .put("conversationName", conversationName)
                .put("role", "assistant")
                .put("content", content)
                .put("createdAt", createdAt)
        )
        prefs.edit().putString("pending_messages", messages.toString()).apply()
    }

    companion object {
        fun currentTimestamp(): String {
            // The literal Z is only correct because the time zone is set to UTC on the next line.
            // A new formatter is built on every call.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date())
        }

        /**
         * Non-2xx responses throw IOException carrying the code and body. A blank 2xx body becomes
         * an empty object, whose optBoolean then yields false.
         */
        fun fetchProactiveCheck(baseUrl: String, deviceId: Int, token: String, conversationId: String): JSONObject {
            val connection = (URL("$baseUrl/conversations/$conversationId/proactive-check").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 12000
                readTimeout = 25000
                setRequestProperty("Accept", "application/json")
                setRequestProperty("X-Device-Id", deviceId.toString())
                setRequestProperty("X-Device-Token", token)
            }
            return try {
                val code = connection.responseCode
                // errorStream may be null, and the safe calls turn that into empty text.
                val text = (if (code in 200..299) connection.inputStream else connection.errorStream)
                    ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                    .orEmpty()
                if (code !in 200..299) throw IOException("HTTP $code $text")
                JSONObject(text.ifBlank { "{}" })
            } finally {
                // Runs after a successful parse and after every throw.
                connection.disconnect()
            }
        }

        fun showNotification(context: Context, conversationName: String, message: String, conversationId: String) {
            // On Android 13 and later without the notification permission, nothing is shown and no
            // error is raised.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) return
            val appIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("conversationId", conversationId)
            }
            // The request code and the notification id both come from conversationId.hashCode(). A
            // later message for the same conversation therefore replaces its notification and
            // updates the intent extras.
            val pendingIntent = PendingIntent.getActivity(context, conversationId.hashCode(), appIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val replyIntent = Intent(context, NotificationReplyReceiver::class.java).apply {
                action = "com.example.app.ACTION_REPLY"
                putExtra("conversationId", conversationId)
                putExtra("conversationName", conversationName)
            }
            // Offset keeps the reply request code apart from the content intent's.
            val replyPendingIntent = PendingIntent.getBroadcast(context, conversationId.hashCode() + 100000, replyIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            // The typed reply text reaches the broadcast under KEY_TEXT_REPLY, which is why the
            // reply PendingIntent above is mutable.
            val remoteInput = RemoteInput.Builder(KEY_TEXT_REPLY).setLabel("Message").build()
            val replyAction = NotificationCompat.Action.Builder(android.R.drawable.ic_menu_send, "Reply", replyPendingIntent).addRemoteInput(remoteInput).build()
            val soundUri = Uri.parse("android.resource://${context.packageName}/raw/notification")
            // A 100-character message previews as its first 80 characters plus "...". The full
            // text is still shown in the expanded BigTextStyle.
            val preview = if (message.length > 80) "${message.take(80)}..." else message

            val notification = NotificationCompat.Builder(context, "myclaw_messages")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(conversationName)
                .setContentText(preview)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .addAction(replyAction)
                .build()
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(conversationId.hashCode(), notification)
        }
    }
}
