/*
 * TableBuilder writes each constant's name, exactly as it is, as the column type.
 */
package schema;

/**
 * SQLite column types.
 */
public enum ColumnType {
    INTEGER, TEXT
}
