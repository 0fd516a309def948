/*
 * Text view that builds a Typeface from the ArialRounded.ttf asset in its constructor and applies
 * it, so each instance reads the asset.
 */
package ie.welsavik.mylottosa.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "ArialRounded.ttf");
        this.setTypeface(font);
    }
}
