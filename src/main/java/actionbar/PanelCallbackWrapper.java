package actionbar;

import android.view.Menu;
import android.view.View;
import android.view.Window;

/** The window callback that creates and prepares a panel's menu. */
public class PanelCallbackWrapper {
    public final Window.Callback wrapped;

    public PanelCallbackWrapper(Window.Callback wrapped) {
        this.wrapped = wrapped;
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrapped.onPreparePanel(featureId, view, menu);
    }
}
