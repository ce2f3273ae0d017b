package viewmodel;

/**
 * Manages the loaders of a fragment host; LoaderManagerImpl keeps them in a view model.
 */
public abstract class LoaderManager {
}
