/*
 * Binds DrawSource to a LorlavanRepository, which supplies both the draw and the prize maps.
 */
package app.data;

import lorlavan.LorlavanPlusDraw;
import lorlavan.LorlavanRepository;

/**
 * The Lorlavan Plus draws (the Results screen's game 4).
 */
public class LorlavanPlusResults extends DrawSource<LorlavanPlusDraw> {
    public LorlavanPlusResults() {
        super(new LorlavanRepository());
    }
}
