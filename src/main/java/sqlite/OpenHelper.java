/*
 * Opens the app-private database file named at construction on the first getWritableDatabase call
 * and caches its wrapper. All three methods synchronize on the helper.
 */
package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Opens the named database file of the app on first use, and closes it. */
public class OpenHelper {
    private final Context context;
    private final String name;
    private SqlDatabase database;

    public OpenHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public synchronized SqlDatabase getWritableDatabase() {
        if (database == null) {
            database = new SqlDatabase(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
        }
        return database;
    }

    public synchronized boolean isOpen() {
        // False before the first open, and false once the underlying database has been closed.
        return database != null && database.db.isOpen();
    }

    public synchronized void close() {
        if (database != null) {
            database.db.close();
        }
    }
}
