package compat

import android.os.Bundle
import androidx.core.app.RemoteInput
import com.example.app.KEY_TEXT_REPLY

/** The reply action's remote input: its extras and the data types it also accepts. */
class ReplyRemoteInput(val extras: Bundle, val allowedDataTypes: Set<String>) {
    fun toRemoteInput(): RemoteInput = RemoteInput.Builder(KEY_TEXT_REPLY)
        .setLabel("Message")
        .addExtras(extras)
        .apply { allowedDataTypes.forEach { setAllowDataType(it, true) } }
        .build()
}
