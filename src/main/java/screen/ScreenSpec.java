/*
 * An immutable width and height in pixels, taken as given without checks and shared by the view
 * classes.
 */
package screen;

/**
 * The size in pixels that a screen's views are laid out to.
 */
public final class ScreenSpec {
    public final int widthPx;
    public final int heightPx;

    public ScreenSpec(int widthPx, int heightPx) {
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }
}
