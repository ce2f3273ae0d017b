/*
 * Handles the notification side of proactive messages. ensureNotificationChannel creates the
 * "myclaw_messages" channel once on Android 8 and later. NotificationReplyReceiver turns a typed
 * reply into a user-role message and appends it to the JSON array stored under "pending_messages"
 * in the "myclaw_proactive_background" preferences. It then cancels the notification whose id is
 * the conversation id's hashCode, so only a notification posted under that same id is cleared.
 */
package com.example.app

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.RemoteInput
import org.json.JSONArray
import org.json.JSONObject
import platform.NotificationChannelHelper
import java.util.UUID

/** Result key of the reply action's remote input. */
const val KEY_TEXT_REPLY = "key_text_reply"

/** Creates the message channel that the worker posts to, with the app's sound, unless it exists. */
fun ensureNotificationChannel(context: Context) {
    // Notification channels exist only from API 26, so on earlier versions there is nothing to
    // create.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Once a channel is created, the app can no longer change its sound or importance, so an
    // existing channel is left as it is.
    if (manager.getNotificationChannel("myclaw_messages") != null) return
    NotificationChannelHelper.createDefaultGroup()
    val channel = NotificationChannelHelper.createChannel("myclaw_messages")
    NotificationChannelHelper.configureChannel(channel)
    NotificationChannelHelper.registerChannel(channel)
    // Points at the raw resource named notification in this app's own package.
    channel.setSound(
        Uri.parse("android.resource://${context.packageName}/raw/notification"),
        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
    )
    manager.createNotificationChannel(channel)
}

/** Stores the text typed into a notification's reply action in the pending queue, then clears that notification. */
class NotificationReplyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val reply = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_TEXT_REPLY)?.toString()
        // A null result, a missing key or whitespace-only text all return here without storing
        // anything or clearing the notification.
        if (reply.isNullOrBlank()) return
        // A missing conversationId becomes "", which still hashes to a notification id.
        val conversationId = intent.getStringExtra("conversationId") ?: ""
        val prefs = context.getSharedPreferences("myclaw_proactive_background", Context.MODE_PRIVATE)
        // A missing key reads as "[]". Text that does not parse is replaced by an empty array, so
        // the old entries are dropped on the write below.
        val messages = try { JSONArray(prefs.getString("pending_messages", "[]")) } catch (e: Exception) { JSONArray() }
        messages.put(
            JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("conversationId", conversationId)
                .put("conversationName", intent.getStringExtra("conversationName") ?: "")
                .put("role", "user")
                .put("content", reply)
                .put("createdAt", ProactiveMessageWorker.currentTimestamp())
        )
        // apply saves to disk asynchronously, but later reads of the same preferences see the new
        // list at once.
        prefs.edit().putString("pending_messages", messages.toString()).apply()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(conversationId.hashCode())
    }
}
