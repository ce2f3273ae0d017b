// Stand-in for the login SDK's verification service (a sign-in service): a local HTTP
// server on 127.0.0.1 that checks the HMAC-SHA1 query signature with the secret it is given, and
// passes a pass token that the captcha stand-in issued, once; any other token fails.
package verifyservice;

import com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class VerificationService {
    private final HttpServer server;
    private final String secret;

    public VerificationService(String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            String query = exchange.getRequestURI().getRawQuery();
            // The signature covers the raw query text before "&Signature=" in the order it was
            // sent, and the signature must come last. The public RPC signing scheme instead signs
            // the parameters sorted by name, wherever Signature sits.
            int at = query == null ? -1 : query.indexOf("&Signature=");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret + "&").getBytes("UTF-8"), "HmacSHA1"));
            String expected = at < 0 ? null : Base64.getEncoder().encodeToString(
                    mac.doFinal(("POST&" + encode("/") + "&" + encode(query.substring(0, at))).getBytes("UTF-8")));
            reply.put("RequestId", UUID.randomUUID().toString());
            if (expected == null || !expected.equals(URLDecoder.decode(query.substring(at + 11), "UTF-8"))) {
                status = 400;
                reply.put("Code", "SignatureDoesNotMatch").put("Success", false);
            } else {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(body.toByteArray()), "UTF-8"));
                boolean pass = AlicomCaptcha4Client.issued.remove(request.optString("verifyToken"));
                reply.put("Code", "OK").put("Success", true)
                        .put("Data", new JSONObject().put("VerifyResult", pass ? "PASS" : "NOPASS"));
            }
        } catch (Exception e) {
            status = 400;
            reply = new JSONObject();
            try {
                reply.put("Code", "InvalidParameter").put("Success", false);
            } catch (Exception ignored) {
                // put with a non-null key does not fail
            }
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
