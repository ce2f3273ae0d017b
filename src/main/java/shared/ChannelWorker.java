package shared;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;

import codec.BufferCodec;
import codec.Messenger;
import codec.Reply;

import java.util.HashMap;

import tasks.BackgroundQueue;

/**
 * Three roles: a message channel that sends on name with codec (the "flutter/keyevent" channel of
 * PlatformBridge(Messenger)); the upload worker whose handler runs WorkerTasks on its own thread;
 * and init, the analytics setup's step that starts that worker.
 */
public final class ChannelWorker {
  public Object handler;
  final Messenger messenger;
  final String name;
  final BufferCodec codec;
  long startTime;

  public ChannelWorker(Messenger messenger, String name, BufferCodec codec, BackgroundQueue queue) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  ChannelWorker() {
    this(null, null, null, null);
    HandlerThread thread = new HandlerThread("fusion-upload");
    thread.start();
    handler = new Handler(thread.getLooper());
  }

  /** Starts the upload worker with the application context. */
  public static void init(Context context) {
    Dispatcher.getInstance(context);
  }

  public void send(Object message, Reply reply) {
    messenger.send(name, codec.encode(message), reply);
  }

  /** Sends a key press or release to the framework. */
  public void sendKeyEvent(KeyEvent event) {
    HashMap<String, Object> message = new HashMap<>();
    message.put("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown");
    message.put("keymap", "android");
    message.put("keyCode", event.getKeyCode());
    message.put("scanCode", event.getScanCode());
    message.put("metaState", event.getMetaState());
    message.put("codePoint", event.getUnicodeChar());
    message.put("repeatCount", event.getRepeatCount());
    send(message, null);
  }
}
