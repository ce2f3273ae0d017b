package codec;

import java.util.Map;

import org.json.JSONObject;

/** One decoded method call: the method name and its arguments. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument of a Map or JSONObject argument, or null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        Object value = null;
        if (arguments instanceof Map) {
            value = ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            value = ((JSONObject) arguments).opt(key);
        }
        return value == JSONObject.NULL ? null : (T) value;
    }
}
