/*
 * Reads LottoPlus2Draw rows and the "table_prize_lottoplus2" tiers through TableRepository,
 * grouping the draws by getDrawTime.
 */
package app.data;

import android.database.Cursor;

import lottoplus2.LottoPlus2Draw;

/**
 * The Lotto Plus 2 draws (the Results screen's game 2).
 */
public class LottoPlus2Results extends DrawSource<LottoPlus2Draw> {
    public LottoPlus2Results() {
        super(new TableRepository<LottoPlus2Draw>(LottoPlus2Draw.schema().getTableName(), "table_prize_lottoplus2") {
            @Override
            LottoPlus2Draw read(Cursor cursor) {
                LottoPlus2Draw draw = new LottoPlus2Draw();
                draw.readFromCursor(cursor);
                return draw;
            }

            @Override
            long dateOf(LottoPlus2Draw draw) {
                // This value is the draws' map key, and DrawSource looks up the prize map with the
                // same key, so it must equal the tiers' getDrawDate.
                return draw.getDrawTime();
            }
        });
    }
}
