/*
 * Runs one deferred task, chosen by kind, with payload and arg carrying the inputs that each case
 * casts to its own types. The branches deliver a loaded typeface, chain and complete work futures,
 * hand off to the next serial task, verify a graph token and post the outcome, batch monitor
 * records, help with activity recreation, schedule work, drain a coroutine task queue in batches,
 * and start constraint tracking for a work id. Payload is the only mutable field: kind 17
 * overwrites it with each next task, so one instance is reused across re-dispatches.
 */
package app.fusion;

import workutil.FontHolder;
import workutil.ForegroundUpdater;
import workutil.SetForegroundRunnable;
import workutil.WorkExecutor;
import workutil.WorkerWrapper;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.work.Worker;

import apputil.AppInfo;

import auth.AuthFlags;
import auth.AuthSession;

import com.dorsarix.fusion.auth.FusionAuthProxy;
import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;
import com.dorsarix.fusion.auth.net.VerifyGraphTokenResult;
import com.nirvana.tools.core.ExecutorManager;
import com.nirvana.tools.logger.ACMMonitor;
import com.nirvana.tools.logger.model.ACMMonitorRecord;
import com.umeng.umzid.Spy;

import concurrent.PendingFuture;

import config.MonitorConfig;

import constraints.NetworkConstraintJobs;

import app.context.EmptyCoroutineContext;

import coroutines.LogUtil;
import coroutines.NetworkConstraintJob;
import coroutines.ExecutorDispatcher;

import dispatch.TaskQueue;

import font.FontCallback;

import foreground.ConstraintTracker;

import futures.CancelledFuture;
import futures.SettableFuture;

import graphcheck.ActivityHolder;
import graphcheck.ResultRunnable;

import listener.MessageListener;

import model.WorkSpec;
import model.WorkSpecs;

import monitor.MonitorHolder;

import recreate.ActivityRecreator;
import recreate.RecreatorCallbacks;

import scene.SceneConfig;

import schedule.WorkScheduler;

import sdk.AuthConfig;
import sdk.MonitorEvents;

import token.TokenStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import processing.Store;
import processing.WorkerRunner;

import work.ForegroundInfo;
import work.Logger;
import work.WorkManagerInitializer;
import work.WorkerResult;

/**
 * Runnable that performs one of several deferred tasks, selected by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Any kind without its own case falls to the default constraint-tracking branch.
     */
    public final int kind;
    /**
     * Not final because kind 17 stores the next queued task here.
     */
    public Object payload;
    public final Object arg;

    /**
     * The flag is ignored, and the argument order differs from the other constructor: arg comes
     * first, then payload.
     */
    public TaskRunnable(Object argValue, Object payloadValue, int kindValue, boolean flag) {
        this.kind = kindValue;
        this.arg = argValue;
        this.payload = payloadValue;
    }

    public TaskRunnable(int kindValue, Object payloadValue, Object argValue) {
        this.kind = kindValue;
        this.payload = payloadValue;
        this.arg = argValue;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Hands the typeface to the holder's callback when one is set; with no callback
                // the typeface is dropped.
                FontHolder fontHolder = (FontHolder) payload;
                Typeface typeface = (Typeface) arg;
                FontCallback callback = fontHolder.callback;
                if (callback != null) {
                    callback.onTypefaceReady(typeface);
                    return;
                }
                return;
            }
            case 1:
                ((ResultConsumer) payload).accept(arg);
                return;
            case 2:
                // Runs the queued task, then schedules the next one under the executor lock in
                // finally, so scheduling happens whether or not this task throws.
                try {
                    ((Runnable) arg).run();
                    return;
                } finally {
                    WorkExecutor workExecutor = (WorkExecutor) payload;
                    synchronized (workExecutor.lock) {
                        workExecutor.scheduleNext();
                    }
                }
            case 3: {
                // A wrapper whose future is already cancelled is skipped. Otherwise this blocks on
                // the payload future for ForegroundInfo; a null info, or any failure including one
                // from get, fails the wrapper's future.
                WorkerWrapper workerWrapper = (WorkerWrapper) arg;
                if (workerWrapper.future.value instanceof CancelledFuture) {
                    return;
                }
                try {
                    ForegroundInfo foregroundInfo = (ForegroundInfo) ((SettableFuture) payload).get();
                    if (foregroundInfo != null) {
                        Logger.get().debug(WorkerWrapper.TAG, "Updating notification for " + workerWrapper.workSpec.workerClassName);
                        SettableFuture wrapperFuture = workerWrapper.future;
                        ForegroundUpdater foregroundUpdater = workerWrapper.foregroundUpdater;
                        Context context = workerWrapper.context;
                        UUID uuid = workerWrapper.worker.workerParams.id;
                        foregroundUpdater.getClass();
                        // The foreground update runs on the updater's executor, and the wrapper's
                        // future is set to follow its result.
                        SettableFuture foregroundFuture = new SettableFuture();
                        foregroundUpdater.taskExecutor.execute(new SetForegroundRunnable(foregroundUpdater, foregroundFuture, uuid, foregroundInfo, context));
                        wrapperFuture.setFuture(foregroundFuture);
                    } else {
                        throw new IllegalStateException("Worker was marked important (" + workerWrapper.workSpec.workerClassName + ") but did not provide ForegroundInfo");
                    }
                } catch (Throwable error) {
                    workerWrapper.future.setException(error);
                }
                return;
            }
            case 4: {
                // Builds the verification request: pass_token is removed from the payload JSON and
                // sent as verifyToken, the rest becomes extend, and the request carries node,
                // scene, biz token, package name and signature.
                String templateId = SceneConfig.getInstance().templateId;
                MonitorEvents.prepare();
                FusionGraphAuthActivity fusionGraphAuthActivity = ((ActivityHolder) arg).activity;
                try {
                    JSONObject extend = new JSONObject((String) payload);
                    String passToken = extend.remove("pass_token").toString();
                    AuthSession.getInstance().getClass();
                    extend.put("captcha_key", "");
                    JSONObject request = new JSONObject();
                    request.put("phoneNumber", "");
                    request.put("verifyToken", passToken);
                    request.put("nodeId", fusionGraphAuthActivity.customId);
                    request.put("sceneTemplateId", SceneConfig.getInstance().templateId);
                    request.put("verifyCode", "");
                    request.put("bizToken", AuthSession.getInstance().tokens.bizToken);
                    request.put("packageName", AppInfo.getPackageName(fusionGraphAuthActivity.getApplicationContext()));
                    request.put("packageSign", AppInfo.getSignature(fusionGraphAuthActivity.getApplicationContext()));
                    request.put("platform", "Android");
                    request.put("authType", 1);
                    request.put("extend", extend);
                    // aToken is added only when init succeeded and tokens are enabled. A stored
                    // token is preferred, the native id is used when no token is stored, and
                    // nothing is added when both are empty.
                    if (FusionAuthProxy.umInitSuccess && AuthFlags.tokenEnabled) {
                        String token = TokenStore.readToken(fusionGraphAuthActivity.getApplicationContext());
                        if (TextUtils.isEmpty(token)) {
                            String nativeId = Spy.getNativeID();
                            if (!TextUtils.isEmpty(nativeId)) {
                                request.put("aToken", nativeId);
                            }
                        } else {
                            request.put("aToken", token);
                        }
                    }
                    // Base64.DEFAULT wraps the encoded output with line breaks, and those stay in
                    // the string that is sent.
                    byte[] encoded = Base64.encode(request.toString().getBytes(), Base64.DEFAULT);
                    MonitorEvents.report(MonitorEvents.createEvent("900003", "图形验证码开始校验", fusionGraphAuthActivity.graphUiManagerId));
                    VerifyGraphTokenResult result = WorkManagerInitializer.verifyGraphToken(new String(encoded));
                    fusionGraphAuthActivity.reportResult(result);
                    MonitorEvents.report(MonitorEvents.createEvent("900004", "图形验证码结束校验", fusionGraphAuthActivity.graphUiManagerId));
                    ExecutorManager executorManager = ExecutorManager.getInstance();
                    // Codes posted to the main thread: 0 when the call succeeded and verifyResult
                    // is PASS, 1 when it succeeded with any other outcome, 2 when it did not
                    // succeed, and 3 when building the JSON failed.
                    int resultCode = 1;
                    if (result.isSuccess()) {
                        if (result.getData() != null && result.getData().getVerifyResult() != null && "PASS".equals(result.getData().getVerifyResult())) {
                            resultCode = 0;
                        }
                        executorManager.postMain(new ResultRunnable(fusionGraphAuthActivity, resultCode));
                        return;
                    }
                    executorManager.postMain(new ResultRunnable(fusionGraphAuthActivity, 2));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    ExecutorManager.getInstance().postMain(new ResultRunnable(fusionGraphAuthActivity, 3));
                    return;
                }
            }
            case 5: {
                // Closes the activity, marks the shared session finished and reports code 110011
                // with the scene template id.
                FusionGraphAuthActivity fusionGraphAuthActivity = (FusionGraphAuthActivity) arg;
                fusionGraphAuthActivity.finish();
                AuthSession.getInstance().finished = true;
                ((JSONObject) payload).toString();
                MonitorEvents.reportCode("110011", SceneConfig.getInstance().templateId);
                return;
            }
            case 6: {
                FusionGraphAuthActivity fusionGraphAuthActivity = (FusionGraphAuthActivity) arg;
                fusionGraphAuthActivity.finish();
                AuthSession.getInstance().finished = true;
                ((JSONException) payload).getLocalizedMessage();
                MonitorEvents.reportCode("110011", SceneConfig.getInstance().templateId);
                return;
            }
            case 7: {
                // Creates the monitor config and the monitor for the given context; case 8 calls
                // monitorRecords on this monitor once its cache fills.
                MonitorHolder monitorHolder = (MonitorHolder) arg;
                monitorHolder.config = new MonitorConfig(10);
                monitorHolder.monitor = new ACMMonitor((Context) payload, (MonitorConfig) monitorHolder.config, "fusion");
                ((ACMMonitor) monitorHolder.monitor).setUploadType(1);
                return;
            }
            case 8: {
                // Buffers each content string as a record and creates the cache list on first use.
                // Once the list holds 5 or more records, they go to the monitor in one call and
                // the list is cleared; for example, the fifth call flushes records 1 to 5.
                String content = (String) payload;
                MonitorHolder monitorHolder = (MonitorHolder) arg;
                if (AuthConfig.debug && AuthConfig.logEnabled) {
                    Log.d("FusionSDKCacheMonitor", content);
                }
                if (monitorHolder.cache == null) {
                    monitorHolder.cache = new ArrayList();
                }
                ACMMonitorRecord record = new ACMMonitorRecord(2);
                record.setContent(content);
                ((ArrayList) monitorHolder.cache).add(record);
                if (((ArrayList) monitorHolder.cache).size() >= 5) {
                    ((ACMMonitor) monitorHolder.monitor).monitorRecords((ArrayList) monitorHolder.cache);
                    ((ArrayList) monitorHolder.cache).clear();
                    Log.d("FusionSDKCacheMonitor", "cache and clear");
                    return;
                }
                return;
            }
            case 9:
                ((MessageListener) arg).onMessage(MonitorEvents.readId((Context) payload));
                return;
            case 10:
                try {
                    Worker worker = (Worker) arg;
                    worker.getClass();
                    // This kind always completes the payload future with an exception.
                    throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                } catch (Throwable error) {
                    ((SettableFuture) payload).setException(error);
                    return;
                }
            case 11: {
                WorkerRunner workerRunner = (WorkerRunner) arg;
                // Starts the worker only after the payload future completes. A cancelled result
                // future skips the start, and a failure from get or startWork fails the result
                // future.
                if (workerRunner.resultFuture.value instanceof CancelledFuture) {
                    return;
                }
                try {
                    ((PendingFuture) payload).get();
                    Logger.get().debug(WorkerRunner.TAG, "Starting work for " + workerRunner.workSpec.workerClassName);
                    SettableFuture resultFuture = workerRunner.resultFuture;
                    // The result future then follows the worker's own start future.
                    resultFuture.setFuture(workerRunner.worker.startWork());
                    return;
                } catch (Throwable error) {
                    workerRunner.resultFuture.setException(error);
                    return;
                }
            }
            case 12: {
                String workDescription = (String) payload;
                // Records the worker's result once its future completes. A null result is logged
                // as a failure and leaves result unchanged; exceptions and cancellation are logged
                // with the description, and onWorkFinished runs in finally in every case.
                WorkerRunner workerRunner = (WorkerRunner) arg;
                try {
                    try {
                        WorkerResult workerResult = (WorkerResult) workerRunner.resultFuture.get();
                        if (workerResult == null) {
                            Logger.get().warn(WorkerRunner.TAG, workerRunner.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
                        } else {
                            Logger.get().debug(WorkerRunner.TAG, workerRunner.workSpec.workerClassName + " returned a " + workerResult + ".");
                            workerRunner.result = workerResult;
                        }
                    } catch (InterruptedException | ExecutionException failure) {
                        Logger.get().error(WorkerRunner.TAG, workDescription + " failed because it threw an exception/error", failure);
                    } catch (CancellationException cancellation) {
                        if (Logger.get().level <= Log.INFO) {
                            Log.i(WorkerRunner.TAG, workDescription + " was cancelled", cancellation);
                        }
                    }
                    return;
                } finally {
                    workerRunner.onWorkFinished();
                }
            }
            case 13:
                ((RecreatorCallbacks) payload).recreatingToken = arg;
                return;
            case 14:
                ((Application) payload).unregisterActivityLifecycleCallbacks((RecreatorCallbacks) arg);
                return;
            case 15: {
                Object token = arg;
                Object activityThread = payload;
                try {
                    // Stops the activity through reflection, preferring the three-argument method
                    // and falling back to the two-argument one when the first is null.
                    Method method = ActivityRecreator.performStopActivity3Params;
                    if (method != null) {
                        method.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                        return;
                    } else {
                        ActivityRecreator.performStopActivity2Params.invoke(activityThread, token, Boolean.FALSE);
                        return;
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses such as a NullPointerException are ignored silently,
                    // and any other throwable is logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable error) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", error);
                    return;
                }
            }
            case 16: {
                WorkSpec workSpec = (WorkSpec) payload;
                Logger.get().debug(WorkScheduler.TAG, "Scheduling work " + workSpec.id);
                ((WorkScheduler) arg).workManager.schedule(workSpec);
                return;
            }
            case 17: {
                // Drains the task queue on one thread: each task runs with its failures passed to
                // the coroutine exception handler, and the loop returns when the queue is empty.
                // From the 16th task on, it checks after each one whether the dispatcher needs a
                // dispatch; with 20 queued tasks and a dispatch needed, tasks 1 to 16 run and this
                // runnable is re-dispatched with task 17 in payload.
                TaskQueue taskQueue = (TaskQueue) arg;
                ExecutorDispatcher dispatcher = taskQueue.dispatcher;
                int runCount = 0;
                do {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable error) {
                        LogUtil.handleException(EmptyCoroutineContext.INSTANCE, error);
                    }
                    Runnable next = taskQueue.nextTask();
                    if (next == null) {
                        return;
                    }
                    // Keeping the next task in payload lets the re-dispatched run start from it.
                    payload = next;
                } while (++runCount < 16 || !dispatcher.isDispatchNeeded(taskQueue));
                // Yield the thread after a batch of tasks and continue in a new dispatch.
                dispatcher.dispatch(taskQueue, this);
                return;
            }
            default: {
                // Looks up the runner for the work id under the store lock. If its spec has
                // constraints, the spec and a new network constraint job are stored under the
                // tracker's lock, both keyed by the spec's generational id; an unknown id or an
                // unconstrained spec does nothing.
                ConstraintTracker task = (ConstraintTracker) arg;
                Store store = task.workManager.store;
                String workId = (String) payload;
                WorkSpec workSpec;
                synchronized (store.lock) {
                    WorkerRunner runner = store.getWorkerRunner(workId);
                    if (runner != null) {
                        workSpec = runner.workSpec;
                    } else {
                        workSpec = null;
                    }
                }
                if (workSpec != null && workSpec.hasConstraints()) {
                    synchronized (task.lock) {
                        task.trackedSpecs.put(WorkSpecs.generationalIdOf(workSpec), workSpec);
                        NetworkConstraintJob job = NetworkConstraintJobs.create(task.connectivityManager, workSpec, task.taskExecutor.dispatcher, task);
                        task.jobs.put(WorkSpecs.generationalIdOf(workSpec), job);
                    }
                    return;
                }
                return;
            }
        }
    }
}
