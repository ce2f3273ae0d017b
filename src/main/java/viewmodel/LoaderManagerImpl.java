package viewmodel;

import A0.ReflectiveInvoker;

import androidx.fragment.app.i_2;
import androidx.lifecycle.X_2;

public final class LoaderManagerImpl extends LoaderManager {
    public final i_2 host;

    /**
     * Looks up the store's StoreViewModel, or creates it through FACTORY.
     */
    public LoaderManagerImpl(i_2 host, X_2 store) {
        this.host = host;
        ReflectiveInvoker provider = new ReflectiveInvoker(store, StoreViewModel.FACTORY);
        String canonicalName = StoreViewModel.class.getCanonicalName();
        // Local and anonymous classes have no canonical name, so they cannot form the key.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key matches ViewModelProvider's default key, so any lookup using that key gets the
        // same instance.
        StoreViewModel viewModel = (StoreViewModel) provider.get(StoreViewModel.class, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName));
    }

    @Override
    public final String toString() {
        String name;
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        Object obj = this.host;
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name. Fall back to the part of the full name
        // after the last '.', which is char 46.
        if (simpleName.length() <= 0) {
            name = obj.getClass().getName();
            int lastIndexOf = name.lastIndexOf(46);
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
