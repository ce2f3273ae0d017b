/*
 * Collects elements into an insertion-ordered LinkedHashSet until build is called. From then on
 * add throws UnsupportedOperationException, while iteration and size keep reading the same backing
 * set. build returns this same instance.
 */
package collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** A set that takes elements until it is built. */
public class SetBuilder extends AbstractSet {
    public final Set backing = new LinkedHashSet();
    private boolean built;

    @Override
    public boolean add(Object element) {
        if (built) {
            throw new UnsupportedOperationException();
        }
        // A duplicate returns false and keeps its first position.
        return backing.add(element);
    }

    @Override
    public Iterator iterator() {
        return backing.iterator();
    }

    @Override
    public int size() {
        return backing.size();
    }

    public SetBuilder build() {
        built = true;
        return this;
    }
}
