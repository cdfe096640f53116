/*
 * Makes a view bob up and down without end. A half-length move first lifts it to the top. Then two
 * full-length moves take turns going down and up, and each move's end listener starts the next
 * one. translateAnimationIndex records which of the two looping moves is running. The constructor
 * builds those moves, so they exist before animationStart can be called.
 */
package fenlabex.blue_sky.co.jp;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 *開始ボタンあニメーションのクラス
 */
public class StartButtonAnimation {
	/**アニメーションの時間　ミリ秒*/
	private static final int ANIMATION_DURATION_VALUE = 1600;
	/**アニメーションの移動量*/
	private static final int ANIMATION_MOVE_VALUE = 16;
	/**アニメーションを実行する格納*/
	private List<TranslateAnimation> translateAnimations;
	/**実行中のアニメーションの番号*/
	private int translateAnimationIndex;
	/**スタートボタンを描画ViewGroup*/
	private View animationView;

	/**
	 * コンストラクタ
	 * @param view スタートボタン
	 */
	public StartButtonAnimation(View view){
		this.animationView = view;
		animationInit();
	}

	/**
	 * アニメーションの初期化
	 */
	private void animationInit(){
		//アニメーション設定
		translateAnimations = new ArrayList<TranslateAnimation>();
		// Deltas are in pixels on the y axis only: from 16 above the resting spot to 16 below it
		// over 1600 ms, and the reverse move below goes back up.
		TranslateAnimation translateAnimation = new TranslateAnimation(0F,0F,-ANIMATION_MOVE_VALUE,ANIMATION_MOVE_VALUE);
		translateAnimation.setDuration(ANIMATION_DURATION_VALUE);
		translateAnimations.add(translateAnimation);
		TranslateAnimation reverseTranslateAnimation = new TranslateAnimation(0F,0F,ANIMATION_MOVE_VALUE,-ANIMATION_MOVE_VALUE);
		reverseTranslateAnimation.setDuration(ANIMATION_DURATION_VALUE);
		translateAnimations.add(reverseTranslateAnimation);


		for (TranslateAnimation animation : translateAnimations) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Wraps around the two-item list: when index 0 ends it becomes 1; when 1 ends
					// it becomes 2, which is not below the size 2, so it resets to 0, giving down,
					// up, down and so on.
					translateAnimationIndex++;
					if(translateAnimations.size() <= translateAnimationIndex){
						translateAnimationIndex = 0;
					}
					TranslateAnimation translateAnimation = translateAnimations.get(translateAnimationIndex);
					animationView.startAnimation(translateAnimation);
				}
			});
		}
	}

	/**
	 * 開始アニメーション
	 */
	public void animationStart() {
		// Lifts the view from rest to 16 px up in 800 ms, so the loop, which starts at -16,
		// carries on without a jump.
		TranslateAnimation translateAnimation = new TranslateAnimation(0F,0F,0F,-ANIMATION_MOVE_VALUE);
		translateAnimation.setDuration(ANIMATION_DURATION_VALUE/2);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Starts whichever looping move the index names, which is 0, the downward one, on
				// the first call.
				TranslateAnimation translateAnimation = translateAnimations.get(translateAnimationIndex);
				animationView.startAnimation(translateAnimation);
			}
		});
		animationView.startAnimation(translateAnimation);
	}

}
