package fusion;

import com.dorsarix.fusion.auth.FusionAuthProxy;

/** Reports a refused token to the login's callback. */
public class TokenNotifier {
    public static void notifyFailure() {
        FusionAuthProxy.notifyResult(false, null, "Token update failed");
    }
}
