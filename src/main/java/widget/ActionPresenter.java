package widget;

import embedding.PlatformBridge;

import menu.MenuCallback;
import menu.SubMenuModel;

/**
 * Presents a menu's submenus. Each opened submenu reports to the presenter's popup callback (a
 * PlatformBridge), which hands its open and close on to this presenter's callback.
 */
public class ActionPresenter {
    public MenuCallback callback;
    private final PlatformBridge popupCallback = new PlatformBridge(5, this);

    public boolean openSubMenu(SubMenuModel subMenu) {
        subMenu.callbacks.add(popupCallback);
        return popupCallback.onOpenSubMenu(subMenu);
    }
}
