package app.bridge

import com.example.app.MainActivity
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Receives the captcha client's success (kind 0) or failure (kind 1) listener call through a
 * dynamic proxy and answers the pending captcha result once, on the UI thread.
 */
class CaptchaCallbackHandler(val activity: MainActivity, val kind: Int) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        when (method.name) {
            "equals" -> return proxy === args?.get(0)
            "hashCode" -> return System.identityHashCode(proxy)
            "toString" -> return "CaptchaCallbackHandler($kind)"
        }
        val value = args?.firstOrNull()?.toString()
        val reply = if (kind == 0) mapOf("success" to true, "result" to value) else mapOf("success" to false, "error" to value)
        activity.runOnUiThread {
            val result = activity.captchaResult
            activity.captchaResult = null
            result?.success(reply)
        }
        return null
    }
}
