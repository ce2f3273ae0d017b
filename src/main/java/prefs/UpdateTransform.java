package prefs;

import coroutines.ContinuationRef;

import functions.BiTransform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the wrapped transform a mutable copy of the preferences and freezes what it returns.
 */
public final class UpdateTransform implements BiTransform {
    public final BiTransform transform;

    public UpdateTransform(BiTransform transform, ContinuationRef completion) {
        this.transform = transform;
    }

    @Override
    public Object apply(Object data, ContinuationRef continuation) {
        Object updated = transform.apply(new HashMap<>((Map<?, ?>) data), continuation);
        return Collections.unmodifiableMap(new HashMap<>((Map<?, ?>) updated));
    }
}
