/*
 * Subclass of Request that adds no fields or methods.
 */
package request;

import com.dorsarix.tools.networking.Request;

public final class SignedRequest extends Request {
}
