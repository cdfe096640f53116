/*
 * Draws a running elapsed-time readout on a translucent surface placed above the window's other
 * views. When the surface is created, run() starts on its own thread. It only schedules a daemon
 * timer, stored in game.timer, that redraws every 10 ms after a 100 ms delay. Each tick computes
 * game.tickcount from game.tickcount_start, clears the surface and writes the elapsed seconds and
 * milliseconds. The isRepeat flag is set on creation and cleared on destruction, and clearing it
 * is what stops the ticks.
 */
package fenlabex.blue_sky.co.jp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 *描画用のクラス
 */
public class TimeSurfaceView extends SurfaceView implements SurfaceHolder.Callback,  Runnable	{
	private SurfaceHolder	holder = null;
	private Canvas canvas = null;
	private Paint paint = new Paint();
	/** ゲーム */
	private Game game;
	/**スレッド*/
	private Thread thread;
	/**	描画を続けるかどうか　*/
	private boolean isRepeat;

	private static final int TIME_SURFACE_VIEW_WIDTH = 300;
	private static final int TIME_SURFACE_VIEW_HEIGHT = 60;


	/**
	 *  コンストラクタ
	 *  @param context
	 *  @param game
	 */
	public TimeSurfaceView(Context context, Game game)
	{
		super(context);
		this.game = game;

		holder = getHolder();
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		holder.addCallback(this);
		//半透明指定
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.setFixedSize(getWidth(), getHeight());

		setBackgroundDrawable(null);
		setFocusable(true);
		requestFocus();
		//アンチエイリアス
		paint.setAntiAlias(false);
		//上部に描画
		setZOrderOnTop(true);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(TIME_SURFACE_VIEW_WIDTH,TIME_SURFACE_VIEW_HEIGHT);
		setLayoutParams(lp);
	}

	@Override
	public void run() {

	    // The text baseline sits 12 px above the view's bottom edge.
	    final float h =  this.getHeight() - 12;

		// WhackMoleActivity.onClick ignores taps while game.timer is null.
		game.timer = new Timer(true);
		game.timer.schedule(new TimerTask(){
			@Override
			public void run() {

				// Once surfaceDestroyed clears isRepeat, the next tick cancels this task.
				if(!isRepeat){
					this.cancel();
				}else{
					try {
				        // lockCanvas can return null when the surface is not available; the
				        // NullPointerException that follows is caught below and the tick draws
				        // nothing.
				        canvas = holder.lockCanvas();

				        canvas.save();

						game.tickcount = System.currentTimeMillis() - game.tickcount_start;

						// s holds whole seconds and ms the milliseconds. For example, 12045 ms
						// gives "12" and "045", because %03d pads 45 to three digits.
						long s = game.tickcount / 1000;
						long ms = game.tickcount % 1000;

						// CLEAR wipes the previous digits to full transparency so the views behind
						// show through.
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

						//変数に値をセット
						StringBuffer buff = new StringBuffer();
						buff.append("Time：");
						buff.append(s + "." + String.format("%1$03d", ms));

						//文字サイズ設定
						paint.setColor(Color.WHITE);
						paint.setTextSize(32f);
						canvas.drawText(buff.toString(), 0 ,h, paint);

						//再取得して誤差縮小する
						game.tickcount = System.currentTimeMillis() - game.tickcount_start;

						 canvas.restore();
						 holder.unlockCanvasAndPost(canvas);

					 } catch(NullPointerException npe) {
						 // 環境変化時に起こると思われるので握りつぶす
					 }
				}
			}}, 100, 10);
	}

	public void surfaceCreated(SurfaceHolder holder)	{
		thread = new Thread(this);
		thread.start();
		isRepeat = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder)	{
		thread = null;
		isRepeat = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}
}
