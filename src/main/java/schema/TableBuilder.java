/*
 * Collects column definitions in the order they are added and joins them into one CREATE TABLE
 * statement. Table and column names go in unquoted.
 */
package schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one table: its name and columns, and the statement that creates it.
 */
public class TableBuilder {
    private final String tableName;
    private final List<String> columns = new ArrayList<>();

    public TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public void addColumn(String name, ColumnType type) {
        columns.add(name + " " + type.name());
    }

    public void addConstrainedColumn(String name, ColumnType type, ColumnConstraint... constraints) {
        // Constraints follow in the order given. addConstrainedColumn("_id", INTEGER, PRIMARY_KEY,
        // AUTOINCREMENT) stores "_id INTEGER PRIMARY KEY AUTOINCREMENT", and with no constraints
        // the result is the same as addColumn.
        StringBuilder column = new StringBuilder(name + " " + type.name());
        for (ColumnConstraint constraint : constraints) {
            column.append(' ').append(constraint.getSql());
        }
        columns.add(column.toString());
    }

    /**
     * The CREATE TABLE statement for the columns added so far.
     */
    public String build() {
        // With that column plus addColumn("name", TEXT) on table t, this gives CREATE TABLE t (_id
        // INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
        return "CREATE TABLE " + tableName + " (" + String.join(", ", columns) + ")";
    }

    public String getTableName() {
        return tableName;
    }
}
