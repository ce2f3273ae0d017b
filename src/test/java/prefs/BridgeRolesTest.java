/*
 * Robolectric tests for PlatformBridge, whose behaviour changes with the int and the object passed
 * to its constructor. The cases are a SharedPreferences data store, a permission-result handler
 * for FragmentManager, ProfileInstaller result and diagnostic callbacks, an asynchronous main
 * Handler and an access-ordered LinkedHashMap. The file also covers how LoaderManagerImpl looks up
 * its view model and formats toString, and how Extras are copied.
 */
package prefs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.LaunchedFragmentInfo;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;
import extras.Extras;
import extras.ExtrasCopy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import embedding.PlatformBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import viewmodel.LoaderManagerImpl;
import viewmodel.StoreViewModel;

@RunWith(RobolectricTestRunner.class)
public class BridgeRolesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * True if any message logged under the tag contains the text; ShadowLog keeps a test's logs,
     * so earlier lines count as well.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void preferenceStoreSavesFrozenDataAndStreamsIt() {
        PlatformBridge bridge = new PlatformBridge(0, new SharedPrefsStore(app, "settings"));
        List<Object> seen = new ArrayList<>();
        // The collector is attached before any update, so its first value is the empty map.
        bridge.getData().collect(seen::add);
        // The transform changes the map it receives and returns it, and the result is written to
        // the preferences named settings.
        Object saved = bridge.updateData((data, c) -> {
            ((Map<String, Object>) data).put("name", "ada");
            ((Map<String, Object>) data).put("count", 2);
            return data;
        }, null);
        SharedPreferences prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertEquals("ada", prefs.getString("name", null));
        assertEquals(2, prefs.getInt("count", 0));
        // The saved map that comes back cannot be changed.
        assertThrows(UnsupportedOperationException.class, () -> ((Map<String, Object>) saved).clear());
        // An exception from the transform propagates and writes nothing, so the preferences still
        // hold exactly two entries.
        assertThrows(IllegalStateException.class, () -> bridge.updateData((d, c) -> { throw new IllegalStateException(); }, null));
        assertEquals(2, prefs.getAll().size());
        // Collectors receive values on the main looper, so the looper must idle before the
        // collected list is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(Map.of(), saved), seen);
    }

    @Test
    public void permissionResultTakesTheOldestRequest() {
        FragmentManager manager = new FragmentManager();
        // Two pending launches are queued, oldest first.
        manager.launchedFragments.add(new LaunchedFragmentInfo("first"));
        manager.launchedFragments.add(new LaunchedFragmentInfo("second"));
        PlatformBridge bridge = new PlatformBridge(0, manager);
        // The result takes the oldest entry, first, and leaves second at the head. No fragment
        // named first exists, so the unknown-fragment message is logged.
        bridge.onActivityResult(Map.of("android.permission.CAMERA", true));
        assertEquals("second", manager.launchedFragments.peekFirst().who);
        assertTrue(logged("FragmentManager", "unknown Fragment first"));
        manager.launchedFragments.clear();
        // With no pending entry, the handler logs that no permissions were requested.
        bridge.onActivityResult(Map.of());
        assertTrue(logged("FragmentManager", "No permissions were requested"));
    }

    @Test
    public void profileInstallerResultReachesTheReceiver() {
        app.registerReceiver(new ProfileInstallReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver wraps itself in a bridge and passes it as the writeProfile
                // callback, and Runnable::run runs the work in place.
                ProfileInstaller.writeProfile(context, Runnable::run, new PlatformBridge(0, this));
            }
        }, new IntentFilter("profile.test"), Context.RECEIVER_NOT_EXPORTED);
        // A one-element array lets the anonymous result receiver hand the code back to the test.
        int[] code = {-1};
        // The final receiver of the ordered broadcast reads the result code that the profile
        // receiver set. Here the expected code is RESULT_UNSUPPORTED_ART_VERSION.
        app.sendOrderedBroadcast(new Intent("profile.test").setPackage(app.getPackageName()), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
            }
        }, null, 0, null, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION, code[0]);
        assertTrue(logged("ProfileInstaller", "RESULT_UNSUPPORTED_ART_VERSION"));
        // The diagnostic callback needs no delegate and logs the diagnostic by name.
        new PlatformBridge(0, null).onDiagnosticReceived(ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED, null);
        assertTrue(logged("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"));
    }

    @Test
    public void asyncMainHandlerAndLruMap() {
        // With 28, the delegate is a Handler that marks the messages it sends as asynchronous.
        Handler handler = (Handler) new PlatformBridge(28).delegate;
        Message message = Message.obtain(handler, () -> { });
        handler.sendMessage(message);
        assertTrue(message.isAsynchronous());
        // With 27, the delegate is an access-ordered map: reading a moves it to the end, so the
        // key order becomes b, a.
        LinkedHashMap<String, Integer> lru = (LinkedHashMap<String, Integer>) new PlatformBridge(27).delegate;
        lru.put("a", 1);
        lru.put("b", 2);
        lru.get("a");
        assertEquals(List.of("b", "a"), new ArrayList<>(lru.keySet()));
    }

    @Test
    public void loaderKeepsOneViewModelPerKey() {
        ViewModelStore store = new ViewModelStore();
        LoaderManagerImpl plain = new LoaderManagerImpl(new FragmentHostCallback(), store);
        // Creating the loader manager registers a StoreViewModel in the store under the default
        // key plus the class name.
        ViewModel model = store.get("androidx.lifecycle.ViewModelProvider.DefaultKey:viewmodel.StoreViewModel");
        assertTrue(model instanceof StoreViewModel);
        // A second manager on the same store reuses the model it finds there.
        LoaderManagerImpl anonymous = new LoaderManagerImpl(new FragmentHostCallback() { }, store);
        assertSame(model, store.get("androidx.lifecycle.ViewModelProvider.DefaultKey:viewmodel.StoreViewModel"));
        // toString has the form LoaderManager{hex in Host{hex}}. For the anonymous host, the name
        // shown is BridgeRolesTest$N.
        assertTrue(plain.toString().matches("LoaderManager\\{\\p{XDigit}+ in FragmentHostCallback\\{\\p{XDigit}+}}"));
        assertTrue(anonymous.toString().matches(".* in BridgeRolesTest\\$\\d+\\{.*"));
        Extras extras = new Extras();
        extras.map.put("key", "value");
        assertEquals(extras.map, new ExtrasCopy(extras).map);
        // A null source is rejected with a NullPointerException whose message names initialExtras.
        assertTrue(assertThrows(NullPointerException.class, () -> new ExtrasCopy(null)).getMessage().contains("initialExtras"));
    }
}
