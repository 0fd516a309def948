/*
 * Binds DrawSource to a DailyDrawRepository, which supplies the draw and prize maps read once at
 * construction.
 */
package app.data;

import drawdata.DailyDraw;
import drawdata.DailyDrawRepository;

/**
 * The Daily Lotto draws (the Results screen's game 5).
 */
public class DailyLottoData extends DrawSource<DailyDraw> {
    public DailyLottoData() {
        super(new DailyDrawRepository());
    }
}
