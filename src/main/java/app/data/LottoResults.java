/*
 * Binds DrawSource to a LottoPrizeRepository for both the draw and the prize maps.
 */
package app.data;

import app.lotto2.LottoDraw;
import app.lotto2.LottoPrizeRepository;

/**
 * The Lotto draws (the Results screen's game 0).
 */
public class LottoResults extends DrawSource<LottoDraw> {
    public LottoResults() {
        super(new LottoPrizeRepository());
    }
}
