/*
 * Clears drawable callbacks and listeners from an activity's view tree when a screen ends.
 * finalize reaches the content view through the decor view and passes it to unbind. unbind walks
 * the tree depth-first: it detaches each background and ImageView drawable, unbinds the children
 * before the parent empties itself, and clears click and touch listeners last.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 画面終了時に、画面のビューが持つ画像とリスナーの参照を外す。
 */
public class ActivityFinalize {

	public static void finalize(Activity activity) {
		// finalize() overrides call this on the GC thread, where views must not be touched.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		Window window = activity.getWindow();
		// peekDecorView never creates a decor view, so a window that was never shown yields null
		// and nothing is touched.
		View decorView = (window == null) ? null : window.peekDecorView();
		if (decorView != null) {
			unbind(decorView.findViewById(android.R.id.content));
		}
	}

	/**
	 * ビューとその子から画像とリスナーを外す。
	 */
	private static void unbind(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				unbind(viewGroup.getChildAt(i));
			}
			// AdapterView supports neither click listeners nor removeAllViews.
			if (view instanceof AdapterView) {
				// Returning here also leaves the AdapterView's own click and touch listeners set,
				// although its children were already unbound.
				return;
			}
			viewGroup.removeAllViews();
		}
		view.setOnClickListener(null);
		view.setOnTouchListener(null);
	}
}
