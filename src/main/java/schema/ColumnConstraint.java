/*
 * Maps each constraint to the SQL text that TableBuilder appends after a column's type.
 */
package schema;

/**
 * Column constraints, each with its SQL text.
 */
public enum ColumnConstraint {
    PRIMARY_KEY("PRIMARY KEY"), AUTOINCREMENT("AUTOINCREMENT");

    private final String sql;

    ColumnConstraint(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
