package store;

import coroutines.ContinuationRef;

import flow.DataFlow;

import functions.BiTransform;

/**
 * A store of preferences: updateData applies a transform to the stored data and returns the new
 * data; getData streams it.
 */
public interface PreferenceStore {
    Object updateData(BiTransform transform, ContinuationRef continuation);

    DataFlow getData();
}
