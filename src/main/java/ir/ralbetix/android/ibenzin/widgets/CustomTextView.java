/*
 * A TextView that draws its text in a Naskh font loaded from the app's assets, caching the
 * typeface in a static field so every instance after the first reuses it.
 */
package ir.ralbetix.android.ibenzin.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    /**
     * Static, so all instances share one loaded font; null means no constructor has loaded it yet
     * in this process.
     */
    private static Typeface droidNaskhTypeface = null;

    public CustomTextView(Context context) {
        super(context);

        if (droidNaskhTypeface == null) {
            droidNaskhTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DroidNaskh-Regular.ttf");
        }

        // The typeface is set on the text paint directly, so a later setTypeface call on the view
        // replaces it.
        Paint paint = this.getPaint();
        paint.setTypeface(droidNaskhTypeface);

    }

    /**
     * Used when the view is inflated from layout XML; it loads and applies the font the same way
     * as the one-argument constructor.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (droidNaskhTypeface == null) {
            droidNaskhTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DroidNaskh-Regular.ttf");
        }

        Paint paint = this.getPaint();
        paint.setTypeface(droidNaskhTypeface);
    }
}
