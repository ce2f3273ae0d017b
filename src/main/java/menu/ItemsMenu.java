/*
 * Wraps a platform menu taken from a PopupMenu anchored to an unattached View, and forwards each
 * Menu call to it. Adding or removing items, clearing the menu and changing group visibility call
 * itemsChangedListener afterwards. Checkability, enabled state and the read-only calls report
 * nothing. A call to stopDispatchingItemsChanged and a later call to startDispatchingItemsChanged
 * bracket a batch: changes in between only set a flag, and start reports them with a single
 * listener call.
 */
package menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A menu that reports changes of its items to a listener. While dispatch is stopped, changes are
 * gathered and reported once when it starts again. The items live in a platform menu.
 */
public class ItemsMenu implements Menu {
    /**
     * May be null; a change made outside a batch is then simply not reported.
     */
    public Runnable itemsChangedListener;
    private final Menu items;
    private boolean preventDispatch;
    private boolean changedWhileStopped;

    public ItemsMenu(Context context) {
        items = new PopupMenu(context, new View(context)).getMenu();
    }

    public void stopDispatchingItemsChanged() {
        // A second stop during an open batch leaves the flag as it is, so changes made after the
        // first stop are still reported.
        if (!preventDispatch) {
            preventDispatch = true;
            // Clears any leftover flag, so a new batch reports only its own changes.
            changedWhileStopped = false;
        }
    }

    public void startDispatchingItemsChanged() {
        // This must be cleared before onItemsChanged runs, or that call would only set the flag
        // again. Example: three adds while stopped set the flag, and start runs the listener once.
        preventDispatch = false;
        if (changedWhileStopped) {
            // Reset before the listener runs, so a change the listener makes is reported again as
            // a fresh change rather than lost.
            changedWhileStopped = false;
            onItemsChanged();
        }
    }

    private void onItemsChanged() {
        if (preventDispatch) {
            changedWhileStopped = true;
        } else if (itemsChangedListener != null) {
            itemsChangedListener.run();
        }
    }

    /**
     * Reports the change and then returns the delegate's result unchanged, so each add method fits
     * on one line.
     */
    private <T> T changed(T result) {
        onItemsChanged();
        return result;
    }

    @Override public MenuItem add(CharSequence title) { return changed(items.add(title)); }
    @Override public MenuItem add(int titleRes) { return changed(items.add(titleRes)); }
    @Override public MenuItem add(int g, int id, int o, CharSequence t) { return changed(items.add(g, id, o, t)); }
    @Override public MenuItem add(int g, int id, int o, int t) { return changed(items.add(g, id, o, t)); }
    @Override public SubMenu addSubMenu(CharSequence title) { return changed(items.addSubMenu(title)); }
    @Override public SubMenu addSubMenu(int titleRes) { return changed(items.addSubMenu(titleRes)); }
    @Override public SubMenu addSubMenu(int g, int id, int o, CharSequence t) { return changed(items.addSubMenu(g, id, o, t)); }
    @Override public SubMenu addSubMenu(int g, int id, int o, int t) { return changed(items.addSubMenu(g, id, o, t)); }
    /**
     * Reported as a change even when no intent matched and nothing was added.
     */
    @Override public int addIntentOptions(int g, int id, int o, ComponentName c, Intent[] s, Intent i, int f, MenuItem[] out) {
        return changed(items.addIntentOptions(g, id, o, c, s, i, f, out));
    }
    @Override public void removeItem(int id) { items.removeItem(id); onItemsChanged(); }
    @Override public void removeGroup(int g) { items.removeGroup(g); onItemsChanged(); }
    @Override public void clear() { items.clear(); onItemsChanged(); }
    /**
     * Checkability is not reported as a change here, and neither is the enabled state, while group
     * visibility is.
     */
    @Override public void setGroupCheckable(int g, boolean c, boolean e) { items.setGroupCheckable(g, c, e); }
    @Override public void setGroupVisible(int g, boolean v) { items.setGroupVisible(g, v); onItemsChanged(); }
    @Override public void setGroupEnabled(int g, boolean e) { items.setGroupEnabled(g, e); }
    @Override public boolean hasVisibleItems() { return items.hasVisibleItems(); }
    @Override public MenuItem findItem(int id) { return items.findItem(id); }
    @Override public int size() { return items.size(); }
    @Override public MenuItem getItem(int i) { return items.getItem(i); }
    @Override public void close() { items.close(); }
    @Override public boolean performShortcut(int k, KeyEvent e, int f) { return items.performShortcut(k, e, f); }
    @Override public boolean isShortcutKey(int k, KeyEvent e) { return items.isShortcutKey(k, e); }
    @Override public boolean performIdentifierAction(int id, int f) { return items.performIdentifierAction(id, f); }
    @Override public void setQwertyMode(boolean q) { items.setQwertyMode(q); }
}
