/*
 * Reuses LottoDraw's schema builder under its own table name, so Lotto Plus rows share Lotto's
 * column layout.
 */
package lottoplus;

import app.lotto2.LottoDraw;
import schema.TableBuilder;

/**
 * One row of table_lottoplus: the same fields and columns as a Lotto draw.
 */
public class LottoPlusDraw extends LottoDraw {
    public static TableBuilder schema() {
        return schema("table_lottoplus");
    }
}
