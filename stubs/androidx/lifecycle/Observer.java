// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core is not on the class path).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
