// Stand-in for androidx.lifecycle's view model store: view models by key.
package androidx.lifecycle;

import java.util.HashMap;

public class X_2 {
    private final HashMap<String, S_2> models = new HashMap<>();

    public S_2 get(String key) {
        return models.get(key);
    }

    public void put(String key, S_2 model) {
        models.put(key, model);
    }
}
