/*
 * Reads the app's package name, and an MD5 fingerprint of its first signing certificate, from the
 * package manager.
 */
package apputil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public final class AppInfo {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Upper-case MD5 hex of the first signing certificate, or "" when there is none. */
    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // An app with no certificates gets an empty string rather than a hash.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Each byte becomes two upper-case hex digits, so the 16-byte digest gives 32
                // characters; %02X keeps a leading zero, so 0x0A becomes "0A".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
