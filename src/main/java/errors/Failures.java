/*
 * Builds or logs the error for a pending item change that cannot run. fromList names the element
 * at the given index by starting a list iterator there and taking its next element.
 */
package errors;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/** Errors for pending item changes that the item animator cannot run. */
public final class Failures {
    public static IllegalStateException fromIterator(Iterator pending) {
        // next throws NoSuchElementException when the iterator has no element left, as with an
        // index equal to the list size.
        return new IllegalStateException("Cannot run pending item change " + pending.next());
    }

    public static IllegalStateException fromList(ArrayList pending, int index) {
        return fromIterator(pending.listIterator(index));
    }

    public static void consume(Object change) {
        Log.w("Failures", "Cannot run pending item change " + change);
    }
}
