/*
 * Reuses LottoDraw's schema builder under its own table name, so Lotto Plus 2 rows share Lotto's
 * column layout.
 */
package lottoplus2;

import app.lotto2.LottoDraw;
import schema.TableBuilder;

/**
 * One row of table_lottoplus2: the same fields and columns as a Lotto draw.
 */
public class LottoPlus2Draw extends LottoDraw {
    public static TableBuilder schema() {
        return schema("table_lottoplus2");
    }
}
