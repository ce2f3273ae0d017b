package coroutines;

/**
 * The continuation of a suspending call, such as PreferenceStore.updateData.
 */
public interface ContinuationRef extends context.Continuation {
}
