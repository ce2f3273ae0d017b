/*
 * A thin wrapper that forwards transaction control, statements and raw queries to the Android
 * SQLiteDatabase it holds.
 */
package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import query.SimpleQuery;

/** A writable SQLite database with transactions. */
public class SqlDatabase {
    public final SQLiteDatabase db;

    public SqlDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * The args bind to the ? placeholders in the SQL, in order.
     */
    public void execSQL(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    /**
     * Runs the query's SQL text with no bind arguments, so every value must already be written
     * into the SQL.
     */
    public Cursor query(SimpleQuery query) {
        return db.rawQuery(query.sql, null);
    }
}
