/*
 * Gives DrawQuery the lottoPlus prefix and a LottoJsonParser that builds LottoPlusDraw objects, so
 * this draw feed is read in Lotto's JSON format.
 */
package lottoplus;

import java.io.InputStream;
import java.util.List;

import app.lotto2.LottoJsonParser;
import lottery.draws.DrawQuery;

/**
 * Lotto Plus draws and prizes from the lottoPlus feeds.
 */
public class LottoPlusQuery extends DrawQuery<LottoPlusDraw> {
    public LottoPlusQuery() {
        super("lottoPlus");
    }

    @Override
    protected List<LottoPlusDraw> parseDraws(InputStream in) {
        return new LottoJsonParser<>(LottoPlusDraw.class).parseDraws(in);
    }
}
