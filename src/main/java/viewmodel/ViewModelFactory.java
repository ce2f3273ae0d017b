package viewmodel;

import androidx.fragment.app.w_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.V_2;

public final class ViewModelFactory implements V_2 {
    public final int kind;

    public ViewModelFactory(int i) {
        this.kind = i;
    }

    @Override
    public final S_2 a(Class cls) {
        // Kind 0 builds StoreViewModel and any other kind builds w_2. The requested class is
        // ignored.
        switch (this.kind) {
            case 0:
                return new StoreViewModel();
            default:
                return new w_2(true);
        }
    }
}
