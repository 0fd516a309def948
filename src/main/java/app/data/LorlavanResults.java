/*
 * Reads LorlavanDraw rows and the "table_prize_lorlavan" tiers through TableRepository, grouping
 * the draws by getDrawDate.
 */
package app.data;

import android.database.Cursor;

import lorlavan.LorlavanDraw;

/**
 * The Lorlavan draws (the Results screen's game 3).
 */
public class LorlavanResults extends DrawSource<LorlavanDraw> {
    public LorlavanResults() {
        // The anonymous subclass supplies the two table-specific steps: building a draw from the
        // current cursor row and reading its date key.
        super(new TableRepository<LorlavanDraw>(LorlavanDraw.schema().getTableName(), "table_prize_lorlavan") {
            @Override
            LorlavanDraw read(Cursor cursor) {
                LorlavanDraw draw = new LorlavanDraw();
                draw.readFromCursor(cursor);
                return draw;
            }

            @Override
            long dateOf(LorlavanDraw draw) {
                return draw.getDrawDate();
            }
        });
    }
}
