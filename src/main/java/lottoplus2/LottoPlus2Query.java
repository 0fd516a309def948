/*
 * Gives DrawQuery the lottoPlus2 prefix and a LottoJsonParser that builds LottoPlus2Draw objects,
 * so this draw feed is read in Lotto's JSON format.
 */
package lottoplus2;

import java.io.InputStream;
import java.util.List;

import app.lotto2.LottoJsonParser;
import lottery.draws.DrawQuery;

/**
 * Lotto Plus 2 draws and prizes from the lottoPlus2 feeds.
 */
public class LottoPlus2Query extends DrawQuery<LottoPlus2Draw> {
    public LottoPlus2Query() {
        super("lottoPlus2");
    }

    @Override
    protected List<LottoPlus2Draw> parseDraws(InputStream in) {
        return new LottoJsonParser<>(LottoPlus2Draw.class).parseDraws(in);
    }
}
