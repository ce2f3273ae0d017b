// Stand-in for androidx.appcompat.widget.Toolbar: a bar holding an items menu whose overflow can be
// shown; postShowOverflowMenu shows it on the next message (ActionRunnable kind 12).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.widget.FrameLayout;

import app.fusion.ActionRunnable;

import menu.ItemsMenu;

public class Toolbar extends FrameLayout {
    private final ItemsMenu menu;
    private boolean overflowShowing;

    public Toolbar(Context context) {
        super(context);
        menu = new ItemsMenu(context);
    }

    public Menu getMenu() {
        return menu;
    }

    /** Shows the overflow when the menu has a visible item. */
    public boolean showOverflowMenu() {
        overflowShowing = menu.hasVisibleItems();
        return overflowShowing;
    }

    public boolean isOverflowMenuShowing() {
        return overflowShowing;
    }

    public void postShowOverflowMenu() {
        post(new ActionRunnable(12, this));
    }
}
