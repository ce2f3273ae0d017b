package viewmodel;

import androidx.fragment.app.FragmentManagerViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;

    public ViewModelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> cls) {
        // Kind 0 builds StoreViewModel and any other kind builds FragmentManagerViewModel. The
        // requested class is ignored.
        switch (this.kind) {
            case 0:
                return (T) new StoreViewModel();
            default:
                return (T) new FragmentManagerViewModel(true);
        }
    }
}
