package activity;

/** An activity that owns a back dispatcher; "SystemNavigator.pop" goes through it. */
public interface BackAwareActivity {
  BackDispatcher getOnBackPressedDispatcher();

  interface BackDispatcher {
    /** Returns the back action of the topmost enabled callback. */
    Runnable dispatchBack();
  }
}
