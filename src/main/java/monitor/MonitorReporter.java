package monitor;

import android.content.Context;

import app.fusion.TaskRunnable;

import com.dorsarix.fusion.auth.logger.FusionMonitorStruct;

import listener.MessageListener;

import org.json.JSONException;

/** Sends monitoring records to the monitor, stamped with the stored monitor id. */
public final class MonitorReporter implements MessageListener {
    private static MonitorReporter instance;
    private static boolean started;
    public volatile String id;

    /** The first non-null context starts the monitor and reads the stored id (TaskRunnable kind 9). */
    public static synchronized MonitorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new MonitorReporter();
        }
        if (context != null && !started) {
            started = true;
            MonitorHolder holder = MonitorHolder.getInstance();
            holder.start(context.getApplicationContext());
            holder.executor.execute(new TaskRunnable(9, context.getApplicationContext(), instance));
        }
        return instance;
    }

    @Override
    public void onMessage(String message) {
        this.id = message;
    }

    /** Stamps and caches the record on the monitor's thread, after the stored id is read. */
    public void report(FusionMonitorStruct struct) {
        MonitorHolder holder = MonitorHolder.getInstance();
        holder.executor.execute(() -> {
            try {
                struct.content.put("monitorId", id);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            new TaskRunnable(8, struct.toString(), holder).run();
        });
    }
}
