/*
 * Lazily creates one shared Settings by double-checked locking; value is set to empty before the
 * volatile write to instance publishes it.
 */
package holder;

public final class Settings {
    public static volatile Settings instance;
    public volatile String value;

    public static Settings getInstance() {
        if (instance == null) {
            synchronized (Settings.class) {
                if (instance == null) {
                    Settings settings = new Settings();
                    settings.value = "";
                    instance = settings;
                }
            }
        }
        return instance;
    }
}
