// Stand-in for androidx.fragment's pending permission request: a is the requesting fragment's id.
package androidx.fragment.app;

public class q_2 {
    public final String a;

    public q_2(String who) {
        a = who;
    }
}
