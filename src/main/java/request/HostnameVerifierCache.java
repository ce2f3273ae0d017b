/*
 * Hands out one verifier per URL host, cached in a static concurrent map for reuse across calls.
 */
package request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;

public abstract class HostnameVerifierCache {
   public static final ConcurrentHashMap verifiers;

   static {
      verifiers = new ConcurrentHashMap();
   }

   public static HostnameVerifier forUrl(String url) {
      String host;
      try {
         host = (new URL(url)).getHost();
      } catch (MalformedURLException e) {
         e.printStackTrace();
         host = null;
      }

      if (verifiers.containsKey(host)) {
         return (HostnameVerifier) verifiers.get(host);
      }
      // The new verifier is bound to this host and checks every session against it with the
      // platform default verifier.
      PinnedHostnameVerifier verifier = new PinnedHostnameVerifier(host);
      verifiers.put(host, verifier);
      return verifier;
   }
}
