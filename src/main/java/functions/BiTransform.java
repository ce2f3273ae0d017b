package functions;

import coroutines.ContinuationRef;

/**
 * Turns the data, with the continuation of the calling update, into new data.
 */
public interface BiTransform {
    Object apply(Object data, ContinuationRef continuation);
}
