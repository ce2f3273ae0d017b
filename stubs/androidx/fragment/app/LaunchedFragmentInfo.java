// Stand-in for androidx.fragment's pending permission request: who is the requesting fragment's id.
package androidx.fragment.app;

public class LaunchedFragmentInfo {
    public final String who;

    public LaunchedFragmentInfo(String who) {
        this.who = who;
    }
}
