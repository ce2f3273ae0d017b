package room;

import java.util.HashSet;
import java.util.Set;

/** One observer with the ids and names of the tables it watches. */
public class ObserverWrapper {
    private final InvalidationTracker.Observer observer;
    private final int[] tableIds;
    private final String[] tableNames;

    ObserverWrapper(InvalidationTracker.Observer observer, int[] tableIds, String[] tableNames) {
        this.observer = observer;
        this.tableIds = tableIds;
        this.tableNames = tableNames;
    }

    /** Tells the observer the names of its tables among the invalidated ids, if any. */
    public void notifyByTableIds(Set invalidatedTableIds) {
        Set<String> invalidated = new HashSet<>();
        for (int i = 0; i < tableIds.length; i++) {
            if (invalidatedTableIds.contains(tableIds[i])) {
                invalidated.add(tableNames[i]);
            }
        }
        if (!invalidated.isEmpty()) {
            observer.onInvalidated(invalidated);
        }
    }
}
