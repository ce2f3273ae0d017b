// Stand-in for androidx.fragment.app.FragmentManager, with the members PlatformBridge.onActivityResult
// reads: z, the pending permission requests, oldest first; c, the store of its fragments.
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final ArrayDeque<q_2> z = new ArrayDeque<>();
    public final Store c = new Store();

    public static class Store {
        public final ArrayList<Object> fragments = new ArrayList<>();

        /** The fragments, as a copy. */
        public List<Object> a() {
            return new ArrayList<>(fragments);
        }
    }
}
