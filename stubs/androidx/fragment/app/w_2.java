// Stand-in for androidx.fragment's fragment-manager view model; the flag says whether its state is saved automatically.
package androidx.fragment.app;

import androidx.lifecycle.S_2;

public class w_2 extends S_2 {
    public final boolean a;

    public w_2(boolean stateAutomaticallySaved) {
        a = stateAutomaticallySaved;
    }
}
