package shared;

import android.os.SystemClock;
import android.util.Log;

/** Kind 0 marks the start of the SDK start steps on the worker, kind 1 logs how long they took. */
public final class WorkerTask implements Runnable {
  final ChannelWorker worker;
  final int kind;

  public WorkerTask(ChannelWorker worker, int kind) {
    this.worker = worker;
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 0) {
      worker.startTime = SystemClock.elapsedRealtime();
    } else {
      Log.d("FusionAuth", "init steps took " + (SystemClock.elapsedRealtime() - worker.startTime) + " ms");
    }
  }
}
