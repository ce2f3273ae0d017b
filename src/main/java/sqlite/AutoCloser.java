package sqlite;

import android.database.sqlite.SQLiteStatement;

/** Releases the invalidation marks that a refresh has read, so each change is reported once. */
public class AutoCloser {
    private final SQLiteStatement reset;

    public AutoCloser(SqlDatabase database) {
        reset = database.db.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
    }

    public void release() {
        reset.executeUpdateDelete();
    }
}
