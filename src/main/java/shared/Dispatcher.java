/*
 * Routes platform method calls by the kind fixed at construction, and also serves as a lazily
 * created shared holder of the application context and an upload worker. onMethodCall matches both
 * kind and method name and answers notImplemented for every other pairing. The spell check is
 * asynchronous: the call returns once the request is sent, and the session listener answers the
 * result later. report hands a monitor struct to the reporter for the stored context.
 */
package shared;

import android.content.Context;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import channel.MethodResult;
import codec.MethodCall;
import codec.MethodCallHandler;

import com.dorsarix.fusion.auth.logger.FusionMonitorStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import locale.LocaleConfigurator;
import embedding.PlatformBridge;
import monitor.MonitorReporter;

/**
 * Kind 7 handles "flutter/platform_views_2" calls and kind 10 "flutter/spellcheck" calls, through
 * the bridge's delegate (a PlatformViewsController2 or a TextServicesManager). getInstance gives
 * the monitor reporter, which owns the upload worker.
 */
public final class Dispatcher implements MethodCallHandler {
  /**
   * Set once by getInstance; later calls return it and ignore their context.
   */
  static Dispatcher instance;

  public final int kind;
  final PlatformBridge bridge;
  Context context;
  public Object worker;

  public Dispatcher(int kind, PlatformBridge bridge) {
    this.kind = kind;
    this.bridge = bridge;
  }

  public static synchronized Dispatcher getInstance(Context context) {
    if (instance == null) {
      // Kind 0 and no bridge, so this instance's onMethodCall answers notImplemented to every
      // call.
      instance = new Dispatcher(0, null);
      // The application context is stored, so the static field does not hold on to the caller's
      // activity.
      instance.context = context.getApplicationContext();
      // The no-argument ChannelWorker constructor starts the "fusion-upload" handler thread.
      instance.worker = new ChannelWorker();
    }
    return instance;
  }

  /**
   * context is set only on the getInstance instance; instances built through the public
   * constructor leave it null.
   */
  public void report(FusionMonitorStruct struct) {
    MonitorReporter.getInstance(context).report(struct);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodResult result) {
    if (kind == 7 && call.method.equals("dispose")) {
      // The argument must be the Integer id of the view; any other type fails the cast.
      bridge.disposePlatformView((Integer) call.arguments);
      result.success(null);
    } else if (kind == 10 && call.method.equals("SpellCheck.initiateSpellCheck")) {
      // Expects a list whose first element is the locale string and whose second element is the
      // text to check.
      List args = (List) call.arguments;
      spellCheck(LocaleConfigurator.parseLocale((String) args.get(0)), (String) args.get(1), result);
    } else {
      result.notImplemented();
    }
  }

  /** Answers a list of {startIndex, endIndex (exclusive), suggestions} for each misspelled span. */
  void spellCheck(Locale locale, String text, MethodResult result) {
    // A one-element array lets the anonymous listener read the session, which is assigned only
    // after the listener is created, because captured locals must be effectively final.
    SpellCheckerSession[] session = new SpellCheckerSession[1];
    session[0] = ((TextServicesManager) bridge.delegate).newSpellCheckerSession(null, locale,
        new SpellCheckerSession.SpellCheckerSessionListener() {
          @Override
          public void onGetSuggestions(SuggestionsInfo[] results) {}

          @Override
          public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
            ArrayList<HashMap<String, Object>> spans = new ArrayList<>();
            for (SentenceSuggestionsInfo info : results) {
              // A null sentence entry is skipped and adds no spans.
              for (int i = 0; info != null && i < info.getSuggestionsCount(); i++) {
                SuggestionsInfo suggestions = info.getSuggestionsInfoAt(i);
                // Math.max turns a negative count into an empty suggestions array.
                String[] words = new String[Math.max(suggestions.getSuggestionsCount(), 0)];
                for (int j = 0; j < words.length; j++) {
                  words[j] = suggestions.getSuggestionAt(j);
                }
                // Only spans flagged as looking like a typo are answered; for example, offset 4
                // and length 3 give startIndex 4 and endIndex 7.
                if ((suggestions.getSuggestionsAttributes() & SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO) != 0) {
                  HashMap<String, Object> span = new HashMap<>();
                  span.put("startIndex", info.getOffsetAt(i));
                  span.put("endIndex", info.getOffsetAt(i) + info.getLengthAt(i));
                  span.put("suggestions", new ArrayList<>(Arrays.asList(words)));
                  spans.add(span);
                }
              }
            }
            // The session is closed before the answer, so each request uses its own session.
            session[0].close();
            result.success(spans);
          }
        }, true);
    // A null session gets an error answer, and no suggestions are requested.
    if (session[0] == null) {
      result.error("error", "No spell checker is available for " + locale, null);
      return;
    }
    // 5 is the most suggestions asked for each word; the answer arrives in
    // onGetSentenceSuggestions.
    session[0].getSentenceSuggestions(new TextInfo[] {new TextInfo(text)}, 5);
  }
}
