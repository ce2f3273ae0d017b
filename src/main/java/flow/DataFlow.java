package flow;

import android.os.Handler;
import android.os.Looper;

import app.fusion.ResultConsumer;
import app.fusion.TaskRunnable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stream of a store's data: a collector gets the current data, then each new value, on the main
 * thread (TaskRunnable kind 1).
 */
public final class DataFlow {
    public volatile Object value;
    private final CopyOnWriteArrayList<ResultConsumer> collectors = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void collect(ResultConsumer collector) {
        collectors.add(collector);
        Object current = value;
        if (current != null) {
            main.post(new TaskRunnable(1, collector, current));
        }
    }

    public void emit(Object data) {
        value = data;
        for (ResultConsumer collector : collectors) {
            main.post(new TaskRunnable(1, collector, data));
        }
    }
}
