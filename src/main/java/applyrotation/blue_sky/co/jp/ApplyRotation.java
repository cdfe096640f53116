/*
 * Flips a container between a front and a back view with a 3D rotation about its centre, done in
 * two halves. The first half turns to 90 degrees; when it ends, DisplayNextView posts a task that
 * swaps the visible view and turns on from 90 degrees to the end angle. Which view that task shows
 * is chosen by isFront, which is set just after the first half starts.
 */
package applyrotation.blue_sky.co.jp;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

/**
 * 
 * すべてViewとアニメーションはこのクラスに任せる。
 */
public class ApplyRotation {

	// 表面ビュー
	private View frontView;

	// 裏面ビュー
	private View backView;

	// 回転に使用するビュー
	private ViewGroup mContainer;

	// 回転する時間
	private int DURATION = 500;

	// 反転中は重複を防ぐフラグ
	private boolean isAnimation;

	// 表面を表示しているか
	private boolean isFront;

	// ビューの中心位置
	private float centerX;
	private float centerY;

	// 表面に戻った後に実行するRunnable
	private Runnable judgeRunnable;

	// コンストラクタ
	public ApplyRotation(ViewGroup mContainer, View frontView, View backView,
			Runnable judgeRunnable) {
		this.mContainer = mContainer;
		this.frontView = frontView;
		this.backView = backView;
		this.judgeRunnable = judgeRunnable;
	}

	/**
	 * isFront is set false so that the midpoint task shows the front view and posts judgeRunnable.
	 */
	public void applyFrontRotation() {
		applyRotation(180.0f, 90.0f, 0.0f, 0.0f);
		isFront = false;
	}

	public void applyBackRotation() {
		applyRotation(0.0f, 90.0f, 180.0f, 0.0f);
		isFront = true;
	}

	private void applyRotation(float start, float mid, float end, float depth) {

		// The pivot is kept in fields so the second half turns about the same point; a container
		// 320 pixels wide gives a centerX of 160.
		centerX = mContainer.getWidth() / 2.0f;
		centerY = mContainer.getHeight() / 2.0f;
		// 表示面の動作を生成
		Rotate3dAnimation rot = new Rotate3dAnimation(start, mid, centerX,
				centerY, depth, true);
		rot.setDuration(DURATION);
		rot.setAnimationListener(new DisplayNextView(mid, end, depth));
		mContainer.startAnimation(rot);
		// Stays true until the midpoint task starts the second half, not until that half ends.
		isAnimation = true;
	}

	/**
	 * 裏表を反転するタイミングでこのオブジェクトを動かす。
	 */
	private class DisplayNextView implements Animation.AnimationListener {

		private float mid;
		private float end;
		private float depth;

		public DisplayNextView(final float mid, final float end,
				final float depth) {
			this.mid = mid;
			this.end = end;
			this.depth = depth;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			mContainer.post(new Runnable() {

				@Override
				public void run() {
					if (isFront) {
						frontView.setVisibility(View.GONE);
						backView.setVisibility(View.VISIBLE);
						isFront = false;
					} else {
						frontView.setVisibility(View.VISIBLE);
						backView.setVisibility(View.GONE);
						isFront = true;
						// This Handler is made on the UI thread inside the posted task, so
						// judgeRunnable runs only after this task returns and the second half has
						// started.
						Handler handler = new Handler();
						handler.post(judgeRunnable);
					}
					Rotate3dAnimation rot = new Rotate3dAnimation(mid, end,
							centerX, centerY, depth, false);
					rot.setDuration(DURATION);
					rot.setInterpolator(new AccelerateInterpolator());
					mContainer.startAnimation(rot);
					isAnimation = false;
				}
			});

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	public boolean isAnimation() {
		return isAnimation;
	}

}
