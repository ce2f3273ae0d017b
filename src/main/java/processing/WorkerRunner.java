/*
 * Runs one WorkSpec. start adds a completion listener to resultFuture, then builds the worker by
 * reflection from its class name. It then waits on a readiness future before handing control to
 * the main thread. For expedited work that future comes from WorkerWrapper; otherwise it is
 * completed at once. If the worker cannot be created, resultFuture is completed with that
 * exception. onWorkFinished reports back to the work manager.
 */
package processing;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.UUID;

import app.fusion.TaskRunnable;
import futures.SettableFuture;
import model.WorkSpec;
import work.WorkerResult;
import workimpl.TaskExecutor;
import workimpl.WorkManagerImpl;
import workutil.WorkerWrapper;

/**
 * One run of a work: creates the worker by its class name, starts it and collects its result.
 */
public class WorkerRunner {
    public static final String TAG = "WorkerRunner";
    public final SettableFuture resultFuture = new SettableFuture();
    public final WorkSpec workSpec;
    public ListenableWorker worker;
    public WorkerResult result;
    private final WorkManagerImpl workManager;

    public WorkerRunner(WorkManagerImpl workManager, WorkSpec workSpec) {
        this.workManager = workManager;
        this.workSpec = workSpec;
    }

    /** Expedited work first shows its foreground notification; the worker starts on the main thread. */
    public void start() {
        TaskExecutor executor = workManager.taskExecutor;
        // Added before anything can fail, so that the creation-failure path below also reaches
        // this listener on the serial executor.
        resultFuture.addListener(new TaskRunnable(12, "Work [ id=" + workSpec.id + ", worker=" + workSpec.workerClassName + " ]", this), executor.serialExecutor);
        try {
            // The spec id must parse as a UUID; WorkSpec builds it from UUID.randomUUID, so
            // parsing it gives back the same id.
            WorkerParameters params = new WorkerParameters(UUID.fromString(workSpec.id), workSpec.runAttemptCount, executor.background);
            // The worker class needs a public (Context, WorkerParameters) constructor. A missing
            // class or constructor, or one that throws, lands in the catch.
            worker = (ListenableWorker) Class.forName(workSpec.workerClassName).getConstructor(Context.class, WorkerParameters.class).newInstance(workManager.context, params);
        } catch (Throwable error) {
            resultFuture.setException(error);
            return;
        }
        SettableFuture ready = new SettableFuture();
        if (workSpec.expedited) {
            ready = new WorkerWrapper(workManager, workSpec, worker).start();
        } else {
            // Non-expedited work has nothing to prepare, so the future is completed here and its
            // listener is dispatched without waiting.
            ready.set(null);
        }
        ready.addListener(new TaskRunnable(11, ready, this), executor.mainThread);
    }

    public void onWorkFinished() {
        workManager.onWorkFinished(this);
    }
}
