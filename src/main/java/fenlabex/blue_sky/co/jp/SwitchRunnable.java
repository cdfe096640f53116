/*
 * Runs after a correct tap to stop the tapped view's animation and hide it while keeping its
 * layout space.
 */
package fenlabex.blue_sky.co.jp;

import android.view.View;

public class SwitchRunnable implements Runnable{

	private View numberView;

	public SwitchRunnable(View view) {
		this.numberView = view;
	}

	@Override
	public void run() {
		//アニメーションのクリア
		numberView.clearAnimation();
		//表示を消す
		numberView.setVisibility(View.INVISIBLE);
	}

}
