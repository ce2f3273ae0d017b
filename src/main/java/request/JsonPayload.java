/*
 * Binds JSONType to VerifyGraphTokenModel without adding any members.
 */
package request;

import com.dorsarix.fusion.auth.net.VerifyGraphTokenModel;
import com.dorsarix.tools.serialization.JSONType;

public final class JsonPayload extends JSONType<VerifyGraphTokenModel> {
}
