/*
 * Holds the response of a graph token verification. fromJson fills the plain fields through
 * JSONUtils and then sets Data from a nested "Data" or "Model" object. toJson returns null, so the
 * class is only read from JSON, never written back.
 */
package com.dorsarix.fusion.auth.net;

import request.JsonPayload;

import com.dorsarix.tools.serialization.JSONUtils;
import com.dorsarix.tools.serialization.JSONer;

import org.json.JSONObject;

public class VerifyGraphTokenResult implements JSONer {
    private String Code;
    private VerifyGraphTokenModel Data;
    private String RequestId;
    private boolean Success;

    @Override
    public void fromJson(JSONObject json) {
        JSONUtils.fromJson(json, this, null);
        // If parsing "Data" gives null, the "Model" object is tried instead. optJSONObject returns
        // null when that key is missing.
        if (json != null && json.has("Data") && json.optJSONObject("Data") != null) {
            VerifyGraphTokenModel verifyGraphTokenModel = (VerifyGraphTokenModel) JSONUtils.fromJson(json.optJSONObject("Data"), new JsonPayload(), null);
            if (verifyGraphTokenModel == null) {
                verifyGraphTokenModel = (VerifyGraphTokenModel) JSONUtils.fromJson(json.optJSONObject("Model"), new JsonPayload(), null);
            }
            setData(verifyGraphTokenModel);
        }
        // A non-null "Model" object replaces whatever the "Data" branch set. So for
        // {"Data":{...},"Model":{...}}, Data ends up parsed from "Model".
        if (json != null && json.has("Model") && json.optJSONObject("Model") != null) {
            setData((VerifyGraphTokenModel) JSONUtils.fromJson(json.optJSONObject("Model"), new JsonPayload(), null));
        }
    }

    public String getCode() {
        return this.Code;
    }

    public VerifyGraphTokenModel getData() {
        return this.Data;
    }

    public String getRequestId() {
        return this.RequestId;
    }

    public boolean isSuccess() {
        return this.Success;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public void setData(VerifyGraphTokenModel verifyGraphTokenModel) {
        this.Data = verifyGraphTokenModel;
    }

    public void setRequestId(String requestId) {
        this.RequestId = requestId;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    @Override
    public JSONObject toJson() {
        // Always null; this type is not turned back into JSON.
        return null;
    }
}
