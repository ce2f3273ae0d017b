package storage;

/** SharedPreferences file names of the analytics SDK. */
public class PrefsNames {
    public static final String oaidPrefs = "umeng_oaid";
}
