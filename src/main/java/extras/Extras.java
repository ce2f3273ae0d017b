package extras;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extras handed to a view model factory, by key.
 */
public class Extras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}
