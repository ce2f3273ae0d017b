/*
 * Robolectric tests for menu plumbing: a toolbar panel that rebuilds its menu from the activity's
 * onCreateOptionsMenu, open and close callbacks for sub-menus, and main-thread scheduling of
 * queued fragment actions and font delivery. The offer flag in MenuActivity decides whether its
 * one-item menu is shown, so a test can switch the menu off between rebuilds.
 */
package menu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Menu;

import actionbar.PanelHost;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import widget.ActionPresenter;
import workutil.FontHolder;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    public static class MenuActivity extends Activity {
        /**
         * This value is returned from onCreateOptionsMenu. When it is false, the rebuilt panel
         * menu ends up empty.
         */
        boolean offer = true;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            menu.add("Share");
            return offer;
        }
    }

    /**
     * JUnit creates a new test instance for each test, so every test gets its own activity and
     * event list.
     */
    private final MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Test
    public void panelMenuIsRebuiltWithOneChangeAndOverflowShows() {
        Toolbar toolbar = new Toolbar(activity);
        activity.setContentView(toolbar);
        PanelHost panel = new PanelHost(toolbar, activity);
        ((ItemsMenu) toolbar.getMenu()).itemsChangedListener = () -> events.add("changed");
        // The rebuild is posted, so the looper must idle before the menu is checked.
        panel.invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, toolbar.getMenu().size());
        assertEquals(1, events.size());
        // Showing the overflow menu is posted too.
        toolbar.postShowOverflowMenu();
        shadowOf(getMainLooper()).idle();
        assertTrue(toolbar.isOverflowMenuShowing());

        activity.offer = false;
        panel.invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, toolbar.getMenu().size());
    }

    @Test
    public void subMenuOpensAndItsCloseClosesTheRootFirst() {
        MenuModel root = new MenuModel(activity);
        SubMenuModel sub = new SubMenuModel(activity, root, root.add("More"));
        ActionPresenter presenter = new ActionPresenter();
        MenuCallback recorder = new MenuCallback() {
            @Override
            public void onCloseMenu(MenuModel menu, boolean all) {
                events.add((menu == sub ? "sub" : "root") + " closed " + all);
            }

            @Override
            public boolean onOpenSubMenu(MenuModel subMenu) {
                events.add("opened");
                return true;
            }
        };
        // The same recorder is both the root's callback and the presenter's callback, so it sees
        // the open and both closes.
        root.callbacks.add(recorder);
        presenter.callback = recorder;
        assertTrue(presenter.openSubMenu(sub));
        // Closing the sub-menu with all set to true first closes the root with false and then the
        // sub-menu with true.
        sub.close(true);
        assertEquals(List.of("opened", "root closed false", "sub closed true"), events);
    }

    @Test
    public void queuedFragmentActionsAndFontsRunOnTheMainThread() {
        FragmentManager transactions = new FragmentManager();
        transactions.enqueueAction(() -> {
            events.add("first");
            // This action is queued while the first one runs, so it runs after the font delivery
            // that was queued earlier.
            transactions.enqueueAction(() -> events.add("nested"));
        });
        FontHolder fonts = new FontHolder(typeface -> events.add("font " + (typeface == Typeface.MONOSPACE)));
        fonts.deliver(Typeface.MONOSPACE);
        // A null typeface delivers nothing, so only one font event appears.
        fonts.deliver(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("first", "font true", "nested"), events);
    }
}
