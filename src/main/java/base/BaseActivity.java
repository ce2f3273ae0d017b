package base;

import android.app.Activity;

/** Common base of the login SDK's screens. */
public class BaseActivity extends Activity {
}
