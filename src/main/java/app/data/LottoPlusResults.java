/*
 * Reads LottoPlusDraw rows and the "table_prize_lottoplus" tiers through TableRepository, grouping
 * the draws by getDrawTime.
 */
package app.data;

import android.database.Cursor;

import lottoplus.LottoPlusDraw;

/**
 * The Lotto Plus 1 draws (the Results screen's game 1).
 */
public class LottoPlusResults extends DrawSource<LottoPlusDraw> {
    public LottoPlusResults() {
        super(new TableRepository<LottoPlusDraw>(LottoPlusDraw.schema().getTableName(), "table_prize_lottoplus") {
            @Override
            LottoPlusDraw read(Cursor cursor) {
                LottoPlusDraw draw = new LottoPlusDraw();
                draw.readFromCursor(cursor);
                return draw;
            }

            @Override
            long dateOf(LottoPlusDraw draw) {
                // The draws' map key; DrawSource finds the prizes with this same value, so it must
                // match the tiers' getDrawDate for that draw.
                return draw.getDrawTime();
            }
        });
    }
}
