package menu;

import android.content.Context;
import android.view.MenuItem;

/** A submenu opened from an item of its parent menu; its root is the parent's root. */
public class SubMenuModel extends MenuModel {
    public final MenuModel parentMenu;
    public final MenuItem item;

    public SubMenuModel(Context context, MenuModel parentMenu, MenuItem item) {
        super(context);
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuModel getRoot() {
        return parentMenu.getRoot();
    }
}
