/*
 * Adds a list of callbacks to ItemsMenu; close tells each of them that this menu closed.
 */
package menu;

import android.content.Context;

import java.util.ArrayList;

/** A menu whose presenters' callbacks are told when it closes. */
public class MenuModel extends ItemsMenu {
    public final ArrayList<MenuCallback> callbacks = new ArrayList<>();

    public MenuModel(Context context) {
        super(context);
    }

    public MenuModel getRoot() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        // Iterates over a copy, so a callback can remove itself from callbacks while it is being
        // told.
        for (MenuCallback callback : new ArrayList<>(callbacks)) {
            callback.onCloseMenu(this, allMenusAreClosing);
        }
    }
}
