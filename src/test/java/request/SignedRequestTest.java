/*
 * Robolectric tests for request signing and parsing: the query string from SignedQueryBuilder, how
 * VerifyGraphTokenResult reads JSON, and how HostnameVerifierCache reuses verifiers per host. The
 * expected HMAC-SHA1 is computed separately with javax.crypto, so the builder is checked against
 * the standard algorithm and not against its own output.
 */
package request;

import static org.junit.Assert.*;

import com.dorsarix.fusion.auth.net.VerifyGraphTokenResult;
import java.net.URLEncoder;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {
    @Test
    public void queryIsSortedPercentEncodedAndSignedOnlyWhenAsked() throws Exception {
        SignedQueryBuilder query = new SignedQueryBuilder();
        query.token = "a*b~/c";
        query.action = "Verify Graph";
        query.secret = "key";
        // Parameters are sorted by name, and each one starts with an ampersand. Values are
        // percent-encoded: a space becomes %20, * becomes %2A and / becomes %2F, while ~ stays as
        // it is.
        String plain = "&Action=Verify%20Graph&SecurityToken=a%2Ab~%2Fc";
        assertEquals(plain, query.buildQuery());
        query.signatureEnabled = true;
        Mac mac = Mac.getInstance("HmacSHA1");
        // The signing key is the secret followed by an ampersand.
        mac.init(new SecretKeySpec("key&".getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(
                "POST&%2F&Action%3DVerify%2520Graph%26SecurityToken%3Da%252Ab~%252Fc".getBytes("UTF-8")));
        // The signature is Base64 text, URL-encoded, and appended as the last parameter.
        assertEquals(plain + "&Signature=" + URLEncoder.encode(signature, "UTF-8"), query.buildQuery());
    }

    @Test
    public void verifyResultIsReadFromDataAndModelWins() throws Exception {
        VerifyGraphTokenResult result = new VerifyGraphTokenResult();
        // When both Data and Model are present, the VerifyResult from Model wins. When only Data
        // is present, its value is used.
        result.fromJson(new JSONObject("{\"Code\":\"OK\",\"Success\":true,\"RequestId\":\"r1\","
                + "\"Data\":{\"VerifyResult\":\"NOPASS\"},\"Model\":{\"VerifyResult\":\"PASS\"}}"));
        assertEquals("OK", result.getCode());
        assertTrue(result.isSuccess());
        assertEquals("r1", result.getRequestId());
        assertEquals("PASS", result.getData().getVerifyResult());
        result.fromJson(new JSONObject("{\"Success\":false,\"Data\":{\"VerifyResult\":\"NOPASS\"}}"));
        assertFalse(result.isSuccess());
        assertEquals("NOPASS", result.getData().getVerifyResult());
    }

    @Test
    public void oneVerifierPerHost() {
        // The same host with a different path and query reuses one verifier, and each verifier
        // records its host.
        HostnameVerifier a = HostnameVerifierCache.forUrl("https://a.test/x");
        assertSame(a, HostnameVerifierCache.forUrl("https://a.test/y?q=1"));
        HostnameVerifier b = HostnameVerifierCache.forUrl("https://b.test/");
        assertNotSame(a, b);
        assertEquals("b.test", ((PinnedHostnameVerifier) b).host);
    }
}
