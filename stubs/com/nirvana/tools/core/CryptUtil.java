// Stand-in for the SDK toolkit's CryptUtil (com.nirvana.tools.core): only the Base64 decoder the code calls.
package com.nirvana.tools.core;

public class CryptUtil {
    public static class Base64 {
        public static byte[] decode(String text) {
            return java.util.Base64.getMimeDecoder().decode(text);
        }
    }
}
