package token;

import android.content.Context;

public final class TokenStore {
    /** The token stored for the SDK, or null. */
    public static String readToken(Context context) {
        return context.getSharedPreferences("fusion_auth", Context.MODE_PRIVATE).getString("token", null);
    }
}
