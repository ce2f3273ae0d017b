package compat

import android.app.PendingIntent
import androidx.core.app.NotificationCompat

/** Builds the notification's "Reply" action around the given intent and its remote inputs. */
class ActionBuilder(val intent: PendingIntent) {
    val remoteInputs = ArrayList<ReplyRemoteInput>()

    fun addRemoteInput(remoteInput: ReplyRemoteInput) {
        remoteInputs.add(remoteInput)
    }

    fun build(): NotificationCompat.Action =
        NotificationCompat.Action.Builder(android.R.drawable.ic_menu_send, "Reply", intent).apply {
            remoteInputs.forEach { addRemoteInput(it.toRemoteInput()) }
        }.build()
}
