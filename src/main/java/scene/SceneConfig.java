package scene;

/** The scene being run; its template id is reported and sent with the verification. */
public final class SceneConfig {
    private static final SceneConfig INSTANCE = new SceneConfig();
    public volatile String templateId = "";

    public static SceneConfig getInstance() {
        return INSTANCE;
    }
}
