// Stand-in for androidx.lifecycle.LiveData, with the members ActionRunnable kind 8 reaches: a value that
// observers get on the main thread; postValue hands it over through ActionRunnable kind 8.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.fusion.ActionRunnable;

import java.util.ArrayList;

public class LiveData<T> {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    private Object mData = NOT_SET;
    private final ArrayList<Observer<? super T>> observers = new ArrayList<>();
    private final Runnable postValueRunnable = new ActionRunnable(8, this);

    public void observeForever(Observer<? super T> observer) {
        observers.add(observer);
        if (mData != NOT_SET) {
            observer.onChanged((T) mData);
        }
    }

    /** From any thread; when several posts arrive before the main thread runs, only the last is set. */
    public void postValue(T value) {
        boolean postTask;
        synchronized (mDataLock) {
            postTask = mPendingData == NOT_SET;
            mPendingData = value;
        }
        if (postTask) {
            new Handler(Looper.getMainLooper()).post(postValueRunnable);
        }
    }

    public void setValue(Object value) {
        mData = value;
        for (Observer<? super T> observer : new ArrayList<>(observers)) {
            observer.onChanged((T) value);
        }
    }
}
