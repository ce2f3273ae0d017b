package device;

import android.app.Application;
import android.os.Build;

/** Tells a sub process ("package:name") from the main one. */
public class ProcessCheck {
    public static boolean isSubProcess() {
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        return name != null && name.indexOf(':') >= 0;
    }
}
