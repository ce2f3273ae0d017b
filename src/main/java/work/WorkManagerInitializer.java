package work;

import android.content.Context;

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
    public static com.dorsarix.fusion.auth.net.VerifyGraphTokenResult verifyGraphToken(String body) {
        fusion.StsCredentials credentials = config.FusionConfig.get().credentials;
        request.SignedQueryBuilder query = new request.SignedQueryBuilder();
        query.action = "VerifyGraphToken";
        query.secret = credentials.accessKeySecret;
        query.token = credentials.stsToken;
        query.signatureEnabled = true;
        request.SignedRequest signed = new request.SignedRequest();
        signed.url = sdk.AuthConfig.verifyUrl + "/?" + query.buildQuery().substring(1);
        signed.hostnameVerifier = request.HostnameVerifierCache.forUrl(signed.url);
        signed.body = body;
        com.dorsarix.fusion.auth.net.VerifyGraphTokenResult result = new com.dorsarix.fusion.auth.net.VerifyGraphTokenResult();
        try {
            result.fromJson(new org.json.JSONObject(signed.send()));
        } catch (java.io.IOException | org.json.JSONException e) {
            e.printStackTrace();
        }
        tracking.RequestTracker.requestId = result.getRequestId();
        return result;
    }
}
