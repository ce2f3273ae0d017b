// Stand-in for androidx.fragment's fragment-manager view model; the flag says whether its state is saved automatically.
package androidx.fragment.app;

import androidx.lifecycle.ViewModel;

public class FragmentManagerViewModel extends ViewModel {
    public final boolean stateAutomaticallySaved;

    public FragmentManagerViewModel(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
