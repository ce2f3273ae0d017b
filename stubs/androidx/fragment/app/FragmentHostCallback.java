// Stand-in for androidx.fragment's fragment host, which a LoaderManagerImpl names in toString().
package androidx.fragment.app;

public class FragmentHostCallback {
}
