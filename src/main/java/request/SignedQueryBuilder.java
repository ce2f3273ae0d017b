/*
 * Builds a sorted query string from the object's annotated fields and, when signing is on, appends
 * an HMAC-SHA1 signature. Fields carrying SerializationName become parameters under the
 * annotation's name, a TreeMap orders them by key, and the joined pairs are wrapped into a string
 * to sign of the form POST&<encoded slash>&<encoded query>. The key is the secret followed by '&',
 * and the Base64 result is appended as Signature.
 */
package request;

import android.util.Base64;

import com.dorsarix.tools.networking.SerializationName;

import fusion.AuthConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class SignedQueryBuilder {
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    @SerializationName("Action") public String action;
    public String secret;
    @SerializationName("SecurityToken") public String token;
    public boolean signatureEnabled;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SignedQueryBuilder.isoDateFormat.setTimeZone(TimeZone.getTimeZone("O"));
    }

    public final String buildQuery() {
        ArrayList<Field> fields = QueryEncoder.collectFields(this.getClass());
        StringBuilder queryStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        // 排序
        Map<String, Object> params = new TreeMap<>();

        for (Field field : fields) {
            SerializationName sNameAnnotation = field.getAnnotation(SerializationName.class);
            if (sNameAnnotation != null) {
                String paramKey = sNameAnnotation.value();
                field.setAccessible(true);
                try {
                    Object value = field.get(this);
                    // Null fields are left out of both the query and the signature.
                    if (value != null) {
                        params.put(paramKey, value);
                    }
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }
            }
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            stringBuilder.append("&");
            stringBuilder.append(QueryEncoder.percentEncode(entry.getKey()));
            stringBuilder.append("=");
            stringBuilder.append(QueryEncoder.percentEncode(entry.getValue() == null ? "" : entry.getValue().toString()));
        }

        queryStringBuilder.append("POST")
                .append("&")
                .append(QueryEncoder.percentEncode("/"))
                .append("&")
                .append(QueryEncoder.percentEncode(stringBuilder.toString().substring(1)));

        // When signing is off, the unsigned query is logged and returned unchanged.
        if (signatureEnabled) {

            String key = secret + "&";

            String hmacSign = null;
            try {
                Mac mac = Mac.getInstance("HmacSHA1");

                byte[] data = key.getBytes("utf-8");
                SecretKey secretKey = new SecretKeySpec(data, "HmacSHA1");

                mac.init(secretKey);

                byte[] text = queryStringBuilder.toString().getBytes("utf-8");

                byte[] result;
                result = mac.doFinal(text);
                // NO_WRAP keeps the Base64 signature on one line so it can sit inside the query.
                hmacSign = Base64.encodeToString(result, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalArgumentException(e.toString());
            } catch (InvalidKeyException e) {
                throw new IllegalArgumentException(e.toString());
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            String signature = QueryEncoder.percentEncode(hmacSign);
            stringBuilder.append("&Signature=").append(signature);
        } else {
            AuthConfig.log("param:", stringBuilder.toString());
        }

        return stringBuilder.toString();
    }
}
