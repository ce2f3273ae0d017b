package work;

import android.content.Context;

import com.dorsarix.fusion.auth.net.VerifyGraphTokenResult;

import config.FusionConfig;

import fusion.StsCredentials;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import request.HostnameVerifierCache;
import request.SignedQueryBuilder;
import request.SignedRequest;

import tracking.RequestTracker;

import workimpl.WorkManagerImpl;

/**
 * Starts the app's work manager before it is used.
 */
public final class WorkManagerInitializer {
    private WorkManagerInitializer() {
    }

    public static WorkManagerImpl ensureInitialized(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    /**
     * Sends the Base64 verify request to the verification service at sdk.AuthConfig.verifyUrl,
     * signed with the session's STS credentials. A call that gets no JSON answer stays unsuccessful.
     */
    public static VerifyGraphTokenResult verifyGraphToken(String body) {
        StsCredentials credentials = FusionConfig.get().credentials;
        SignedQueryBuilder query = new SignedQueryBuilder();
        query.action = "VerifyGraphToken";
        query.secret = credentials.accessKeySecret;
        query.token = credentials.stsToken;
        query.signatureEnabled = true;
        SignedRequest signed = new SignedRequest();
        signed.url = sdk.AuthConfig.verifyUrl + "/?" + query.buildQuery().substring(1);
        signed.hostnameVerifier = HostnameVerifierCache.forUrl(signed.url);
        signed.body = body;
        VerifyGraphTokenResult result = new VerifyGraphTokenResult();
        try {
            result.fromJson(new JSONObject(signed.send()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        RequestTracker.requestId = result.getRequestId();
        return result;
    }
}
