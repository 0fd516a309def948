package app.data;

import app.lotto2.LottoDraw;
import app.lotto2.LottoPrizeRepository;

/**
 * The Lotto draws (the Results screen's game 0).
 */
public class FrequencyPick3 extends DrawSource<LottoDraw> {
    public FrequencyPick3() {
        super(new LottoPrizeRepository());
    }
}
