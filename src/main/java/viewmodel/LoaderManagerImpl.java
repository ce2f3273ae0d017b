/*
 * A LoaderManager tied to a fragment host whose constructor makes sure the given ViewModelStore
 * holds a StoreViewModel, and whose toString names itself and its host by identity hash.
 */
package viewmodel;

import androidx.fragment.app.FragmentHostCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

public final class LoaderManagerImpl extends LoaderManager {
    public final FragmentHostCallback host;

    public LoaderManagerImpl(FragmentHostCallback host, ViewModelStore store) {
        this.host = host;
        ViewModelProvider provider = new ViewModelProvider(store, StoreViewModel.FACTORY);
        String canonicalName = StoreViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key matches ViewModelProvider's default key for a class, so this returns the same
        // StoreViewModel as provider.get(StoreViewModel.class), created through FACTORY on first
        // access.
        StoreViewModel viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), StoreViewModel.class);
    }

    @Override
    public final String toString() {
        String name;
        StringBuilder sb = new StringBuilder(128);
        // Output looks like "LoaderManager{1a2b in Host{3c4d}}", with both hex values from
        // System.identityHashCode.
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        Object obj = this.host;
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name. Fall back to the part of the full name
        // after the last '.'.
        if (simpleName.length() <= 0) {
            name = obj.getClass().getName();
            int lastIndexOf = name.lastIndexOf('.');
            // lastIndexOf > 0 keeps the whole name when there is no dot; e.g. pkg.Outer$1 becomes
            // Outer$1.
            if (lastIndexOf > 0) {
                name = name.substring(lastIndexOf + 1);
            }
        } else {
            name = simpleName;
        }
        sb.append(name);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
        sb.append("}}");
        return sb.toString();
    }
}
