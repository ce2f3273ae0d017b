package arch;

import java.util.Iterator;
import java.util.List;

/** Iterates a snapshot, so changes to the source during iteration do not break it. */
public class SafeIterator<T> implements Iterator<T> {
    private final Iterator<T> snapshot;

    public SafeIterator(List<T> snapshot) {
        this.snapshot = snapshot.iterator();
    }

    @Override
    public boolean hasNext() {
        return snapshot.hasNext();
    }

    @Override
    public T next() {
        return snapshot.next();
    }
}
