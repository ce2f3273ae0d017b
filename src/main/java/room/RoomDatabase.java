/*
 * Wraps one OpenHelper and owns the invalidation tracker for the given table names.
 * runInTransaction opens the writable database and makes sure the tracker's triggers exist. It
 * then runs the body in a transaction and, once no transaction is open on the connection, asks the
 * tracker for an asynchronous refresh. close takes the write side of closeLock.
 */
package room;

import android.content.Context;
import android.database.Cursor;

import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import query.SimpleQuery;
import sqlite.OpenHelper;
import sqlite.SqlDatabase;

/** A SQLite database; a write made in runInTransaction refreshes its invalidation tracker. */
public class RoomDatabase {
    public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
    public final Executor queryExecutor;
    public final InvalidationTracker invalidationTracker;
    private final OpenHelper openHelper;

    public RoomDatabase(Context context, String name, Executor queryExecutor, String... tableNames) {
        this.openHelper = new OpenHelper(context, name);
        this.queryExecutor = queryExecutor;
        this.invalidationTracker = new InvalidationTracker(this, tableNames);
    }

    public OpenHelper getOpenHelper() {
        return openHelper;
    }

    public Cursor query(SimpleQuery query) {
        return openHelper.getWritableDatabase().query(query);
    }

    public void runInTransaction(Runnable body) {
        SqlDatabase database = openHelper.getWritableDatabase();
        // Runs before the transaction begins, so the triggers exist by the time the body writes;
        // its false result is not checked.
        invalidationTracker.ensureInitialization();
        database.beginTransaction();
        try {
            body.run();
            // Reached only if the body returns. A throw skips it, endTransaction rolls back, and
            // the exception propagates with no refresh.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // When called inside an outer transaction, this is still true here, so the refresh is left
        // to the outermost call.
        if (!database.inTransaction()) {
            invalidationTracker.refreshVersionsAsync();
        }
    }

    public void close() {
        // The write lock waits until every holder of the read lock has released it before the
        // helper is closed.
        closeLock.writeLock().lock();
        try {
            openHelper.close();
        } finally {
            closeLock.writeLock().unlock();
        }
    }
}
