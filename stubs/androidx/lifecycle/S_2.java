// Stand-in for androidx.lifecycle's view model base class: b() is the hook run when its store clears it.
package androidx.lifecycle;

public abstract class S_2 {
    public void b() {
    }
}
