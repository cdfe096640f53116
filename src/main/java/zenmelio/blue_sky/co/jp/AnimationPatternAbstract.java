/*
 * Builds an 800 ms entrance for a banner: it fades in from transparent while sliding up from one
 * full height of its own below its place. AnimationSet(true) makes the fade and the slide share
 * one interpolator and the same duration.
 */
package zenmelio.blue_sky.co.jp;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * バナーの登場アニメーション。
 */
public abstract class AnimationPatternAbstract {

	private static final long DURATION = 800;

	/**
	 * @param layout アニメーションさせるバナーのレイアウト
	 * @return 下から浮かび上がるアニメーション
	 */
	public static AnimationSet getAnimationPatternInstance(LinearLayout layout) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
		animationSet.addAnimation(new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
		animationSet.setDuration(DURATION);
		return animationSet;
	}
}
