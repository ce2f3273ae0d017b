package captcha;

import java.util.HashMap;
import java.util.Map;

/** Graph UI managers registered by id; HashMap so that a screen opened without an id looks up null. */
public final class UiManagerRegistry {
    public static final Map<String, Object> managers = new HashMap<>();
}
