/*
 * Reuses LorlavanDraw's schema builder under its own table name, so both games share one column
 * layout.
 */
package lorlavan;

import schema.TableBuilder;

/**
 * One row of table_powerballplus (Lorlavan Plus): the same fields and columns as a Lorlavan draw.
 */
public class LorlavanPlusDraw extends LorlavanDraw {
    public static TableBuilder buildSchema() {
        return buildSchema("table_powerballplus");
    }
}
