package ir.ralbetix.android.ibenzin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The bottom drawer of the main screen. Opening, closing, toggling and the open and close
 * listeners are the platform SlidingDrawer's.
 */
@SuppressWarnings("deprecation")
public class MultipleOrientationSlidingDrawer extends SlidingDrawer {

	public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
