package A0;

import androidx.lifecycle.S_2;
import androidx.lifecycle.V_2;
import androidx.lifecycle.X_2;

/**
 * The view-model provider: one view model per key in its store, made by the factory when the
 * store holds none of the requested class.
 */
public final class ReflectiveInvoker {
    public final X_2 store;
    public final V_2 factory;

    public ReflectiveInvoker(X_2 store, V_2 factory) {
        this.store = store;
        this.factory = factory;
    }

    public S_2 get(Class<?> cls, String key) {
        S_2 model = store.get(key);
        if (cls.isInstance(model)) {
            return model;
        }
        model = factory.a(cls);
        store.put(key, model);
        return model;
    }
}
