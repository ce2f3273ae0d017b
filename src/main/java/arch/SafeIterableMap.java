package arch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map in insertion order whose iteration may run while entries are added or removed. */
public class SafeIterableMap<K, V> extends LinkedHashMap<K, V> implements Iterable<Map.Entry<K, V>> {
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return new SafeIterator<>(new ArrayList<>(entrySet()));
    }
}
