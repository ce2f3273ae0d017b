package actionbar;

import android.view.Menu;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import app.fusion.ActionRunnable;

/** The action bar of a toolbar: its options menu is rebuilt on the next frame (ActionRunnable kind 10). */
public class PanelHost {
    public final PanelCallbackWrapper windowCallback;
    private final Toolbar toolbar;
    private final Runnable menuInvalidator = new ActionRunnable(10, this);

    public PanelHost(Toolbar toolbar, Window.Callback callback) {
        this.toolbar = toolbar;
        this.windowCallback = new PanelCallbackWrapper(callback);
    }

    public Menu getMenu() {
        return toolbar.getMenu();
    }

    public void invalidateOptionsMenu() {
        toolbar.removeCallbacks(menuInvalidator);
        toolbar.postOnAnimation(menuInvalidator);
    }
}
