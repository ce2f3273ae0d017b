/*
 * Robolectric tests for Room-style invalidation. The database's executor only collects runnables,
 * so each test decides when the tracker's refresh runs and can count how many refreshes were
 * scheduled. Only the notes table is observed, and observers receive the set of changed table
 * names.
 */
package room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.fusion.ActionRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvalidationTrackerTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final List<Set<String>> told = new ArrayList<>();
    private RoomDatabase db;

    private void open() {
        // queued::add acts as the executor, and notes and tags are the tracked tables.
        db = new RoomDatabase(RuntimeEnvironment.getApplication(), "t.db", queued::add, "notes", "tags");
        exec("CREATE TABLE notes (text TEXT)");
        exec("CREATE TABLE tags (text TEXT)");
        db.invalidationTracker.addObserver(told::add, "notes");
    }

    private void exec(String sql, Object... args) {
        db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
    }

    private void insertNote() {
        db.runInTransaction(() -> exec("INSERT INTO notes VALUES (?)", "a"));
    }

    /**
     * Iterating a copy avoids a ConcurrentModificationException if a task queues another one;
     * clearing afterwards drops such tasks.
     */
    private void runQueued() {
        for (Runnable task : new ArrayList<>(queued)) {
            task.run();
        }
        queued.clear();
    }

    @Test
    public void refreshTellsObserversOfChangedTablesOnce() {
        open();
        insertNote();
        db.runInTransaction(() -> exec("INSERT INTO tags VALUES (?)", "x"));
        // Two transactions schedule only one refresh.
        assertEquals(1, queued.size());
        runQueued();
        // Only notes is reported, and only once. A change to tags alone tells nobody.
        assertEquals(Collections.singletonList(Collections.singleton("notes")), told);
        db.runInTransaction(() -> exec("INSERT INTO tags VALUES (?)", "y"));
        runQueued();
        assertEquals(1, told.size());
    }

    @Test
    public void noPendingRefreshOrClosedDatabaseTellsNobody() {
        open();
        insertNote();
        runQueued();
        told.clear();
        // This write runs outside runInTransaction, and running the id 6 action directly
        // afterwards reaches no observer.
        exec("INSERT INTO notes VALUES (?)", "b");
        new ActionRunnable(6, db.invalidationTracker).run();
        assertTrue(told.isEmpty());
        insertNote();
        // The database closes before the queued refresh runs, so that refresh reports nothing.
        db.close();
        runQueued();
        assertTrue(told.isEmpty());
    }
}
