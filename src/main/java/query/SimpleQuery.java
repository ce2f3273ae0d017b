package query;

/** A query that holds one SQL string. */
public class SimpleQuery {
    public final String sql;

    public SimpleQuery(String sql) {
        this.sql = sql;
    }
}
