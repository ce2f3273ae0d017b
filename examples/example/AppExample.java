package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import com.example.app.MainActivity;
import dartside.DartSide;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example start: plays the Dart UI. Android (here Robolectric) starts MainActivity; each line of the
 * calls file (-Dcalls=FILE) is "channel method {json arguments}", sent over the engine messenger in
 * the standard method codec, and each reply is printed. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The person at the device grants the notification permission when asked.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity.router);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+", 3);
            Object args = parts.length > 2 ? new JSONObject(parts[2]) : null;
            DartSide.Reply reply = dart.invoke(parts[0], parts[1], args);
            String text = !reply.done ? "(no reply yet)"
                    : reply.notImplemented ? "not implemented"
                    : reply.errorCode != null ? "error " + reply.errorCode + ": " + reply.errorMessage
                    : "success " + reply.result;
            System.out.println(parts[0] + " " + parts[1] + " -> " + text);
        }
    }
}
