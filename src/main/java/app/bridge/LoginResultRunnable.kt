package app.bridge

import com.dorsarix.fusion.auth.FusionAuthProxy
import com.example.app.MainActivity

/** Answers the pending login call once with the SDK's outcome; run on the UI thread. */
class LoginResultRunnable(
    val activity: MainActivity,
    val success: Boolean,
    val token: String?,
    val error: String?,
) : Runnable {
    override fun run() {
        val result = activity.fusionLoginResult ?: return
        activity.fusionLoginResult = null
        if (success && activity.destroyOnSuccess) {
            (activity.fusionBridge?.delegate as? FusionAuthProxy)?.destory()
            activity.fusionBridge = null
        }
        result.success(mapOf("success" to success, "token" to token, "error" to error))
    }
}
