package request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifier bound to a single host, which may be null.
 */
public final class PinnedHostnameVerifier implements HostnameVerifier {
   public final String host;

   public PinnedHostnameVerifier(String host) {
      this.host = host;
   }

   // Checks the session against the host this verifier was created for, not the requested one
   @Override
   public final boolean verify(String hostname, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(this.host, session);
   }
}
