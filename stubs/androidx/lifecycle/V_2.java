// Stand-in for androidx.lifecycle's view model factory: a(cls) makes a view model.
package androidx.lifecycle;

public interface V_2 {
    S_2 a(Class cls);
}
