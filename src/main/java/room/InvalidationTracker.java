/*
 * Tracks writes per table. Once the database is open, ensureInitialization creates a temp log
 * table with one row per table id, plus temp triggers that flag that row after any insert, update
 * or delete. Observers register the names of the tables they watch, turned into ids by their
 * position in tableNames. refreshVersionsAsync queues a refresh on the query executor only while
 * pendingRefresh is false.
 */
package room;

import app.fusion.ActionRunnable;

import arch.SafeIterableMap;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.AutoCloser;
import sqlite.SqlDatabase;

/**
 * Marks tables as invalidated in room_table_modification_log through temp triggers, and tells the
 * observers of those tables when a refresh (ActionRunnable kind 6) reads the marks.
 */
public class InvalidationTracker {
    public interface Observer {
        void onInvalidated(Set<String> tables);
    }

    public final RoomDatabase database;
    /**
     * Set when a refresh is queued, so that further writes do not queue another while it stays
     * set.
     */
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public final SafeIterableMap<Observer, ObserverWrapper> observerMap = new SafeIterableMap<>();
    public AutoCloser autoCloser;
    private final String[] tableNames;
    private boolean initialized;

    InvalidationTracker(RoomDatabase database, String[] tableNames) {
        this.database = database;
        this.tableNames = tableNames;
    }

    public void addObserver(Observer observer, String... tables) {
        int[] ids = new int[tables.length];
        for (int i = 0; i < tables.length; i++) {
            // A table's id is its index in tableNames, the same id that the triggers write.
            // Example: with tables {a, b}, watching b gives id 1.
            ids[i] = Arrays.asList(tableNames).indexOf(tables[i]);
            // An unknown name throws before the map is touched, so the observer is not partly
            // registered.
            if (ids[i] < 0) {
                throw new IllegalArgumentException("There is no table with name " + tables[i]);
            }
        }
        synchronized (observerMap) {
            observerMap.put(observer, new ObserverWrapper(observer, ids, tables));
        }
    }

    public synchronized boolean ensureInitialization() {
        // Returns false while the database is closed, so the triggers get created on the first
        // call after it opens.
        if (!database.getOpenHelper().isOpen()) {
            return false;
        }
        if (!initialized) {
            SqlDatabase db = database.getOpenHelper().getWritableDatabase();
            // Temp tables and triggers belong to this connection only.
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
            for (int id = 0; id < tableNames.length; id++) {
                // INSERT OR IGNORE leaves an existing row, and its flag, unchanged.
                db.execSQL("INSERT OR IGNORE INTO room_table_modification_log VALUES(?, 0)", id);
                for (String op : new String[] {"INSERT", "UPDATE", "DELETE"}) {
                    // SQLite takes no bound values in a trigger body.
                    db.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS `room_table_modification_trigger_" + tableNames[id] + "_" + op
                            + "` AFTER " + op + " ON `" + tableNames[id] + "` BEGIN UPDATE room_table_modification_log SET invalidated = 1"
                            + " WHERE table_id = " + id + " AND invalidated = 0; END");
                }
            }
            autoCloser = new AutoCloser(db);
            // Set only after every statement has succeeded. A throw leaves it false so the next
            // call retries, and IF NOT EXISTS makes the repeated statements harmless.
            initialized = true;
        }
        return true;
    }

    public void refreshVersionsAsync() {
        // Only the caller that flips the flag from false to true queues the refresh.
        if (pendingRefresh.compareAndSet(false, true)) {
            database.queryExecutor.execute(new ActionRunnable(6, this));
        }
    }
}
