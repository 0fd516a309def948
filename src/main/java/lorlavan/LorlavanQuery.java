/*
 * Gives DrawQuery its feed prefix and a draw parser; prizes use DrawQuery's shared parsing.
 */
package lorlavan;

import java.io.InputStream;
import java.util.List;

import lottery.draws.DrawQuery;

/**
 * Lorlavan (main game) draws and prizes from the lorlavan feeds.
 */
public class LorlavanQuery extends DrawQuery<LorlavanDraw> {
    public LorlavanQuery() {
        // Feeds become lorlavanDrawNumbers.php and lorlavanPrizes.php.
        super("lorlavan");
    }

    @Override
    protected List<LorlavanDraw> parseDraws(InputStream in) {
        return new LorlavanParser<>(LorlavanDraw.class).parse(in);
    }
}
