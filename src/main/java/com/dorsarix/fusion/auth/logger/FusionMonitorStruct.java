/*
 * Builds one monitoring record of an auth step as a JSONObject. Each setter stores its value under
 * a fixed key through the shared set helper, and toString renders the record as compact JSON text.
 * Setting a key again replaces the earlier value, so the setters may be called in any order.
 */
package com.dorsarix.fusion.auth.logger;

import org.json.JSONException;
import org.json.JSONObject;

/** One monitoring record of an auth step, kept as JSON. */
public class FusionMonitorStruct {
    public final JSONObject content = new JSONObject();

    /**
     * Wraps put's checked JSONException in an unchecked IllegalArgumentException so the setters
     * declare no throws clause. Under org.json a null String value removes the key instead of
     * storing JSON null.
     */
    private void set(String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setTemplateId(String value) { set("templateId", value); }

    public void setAction(String value) { set("action", value); }

    public void setSessionId(String value) { set("sessionId", value); }

    public void setStartTime(long value) { set("startTime", value); }

    public void setNodeId(String value) { set("nodeId", value); }

    public void setSuccess(boolean value) { set("success", value); }

    public void setResponseCode(String value) { set("responseCode", value); }

    public void setResponseMessage(String value) { set("responseMessage", value); }

    public void setRequestId(String value) { set("requestId", value); }

    public void setUseSDKSupplyUMSDK(boolean value) { set("useSDKSupplyUMSDK", value); }

    public void setChannel(String value) { set("channel", value); }

    @Override
    public String toString() {
        return content.toString();
    }
}
