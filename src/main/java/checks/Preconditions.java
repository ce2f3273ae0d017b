/*
 * Throws a NullPointerException that names the value when it is null, and otherwise returns the
 * value unchanged.
 */
package checks;

public final class Preconditions {
    public static Object checkNotNullValue(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}
