/*
 * Runs a pair-matching drag puzzle in which twenty number panels show ten values, each value
 * twice. The panels are built on a layout that is inflated in onCreate but not shown until
 * game_start swaps it in as the content view. On the first window focus the panels are chained
 * into a four-column grid and every DragViewListener receives the shared listener array. A spinner
 * then shows for one second before StartCheck enables and animates the start button. The sorted
 * answer list is shared by reference with all listeners, which use it up from the front as pairs
 * are matched.
 */
package fenlabex.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app_config.blue_sky.co.jp.ActivityFinalize;

import java.util.ArrayList;
import java.util.Collections;

public class DragActivity extends Activity {

	private Game game;
	private int width;
	private RelativeLayout gameRelativeLayout;
	private ImageButton gameStartButton;

	private boolean isFirst;
	private ProgressDialog mProgressDialog;
	/**
	 * Named like its class, so in expressions the name resolves to this field, while new
	 * ZenmeLioConfig(this) still refers to the class.
	 */
	private ZenmeLioConfig ZenmeLioConfig;
	/* 画像リスト */
	private ImageView[] dragImage;
	public static final int PANEL_MAX = 20;
	/**
	 * Ascending list of the ten values still to be matched. createNumber creates it, and every
	 * DragViewListener holds the same list and removes its head on each match.
	 */
	private ArrayList<Integer> answer;
	private DragViewListener[] dragListener;
	private LinearLayout drag;
	private LinearLayout adlayout;
	/**
	 * Panels per row; both the margin setup and rePosition treat an index divisible by COL as a
	 * row start.
	 */
	private final int COL = 4;
	private Handler gameStartCheckHandler;



	/**
	 * The Handler binds to the looper of the creating thread, so StartCheck runs on the UI thread.
	 */
	public DragActivity() {
		gameStartCheckHandler = new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.touchtheanimals);

		WindowManager windowmanager = getWindowManager();
		Display display = windowmanager.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);

		// Screen width in pixels, read by startPoint to centre each row.
		width = displaymetrics.widthPixels;

		gameStartButton = (ImageButton) findViewById(R.id.gamestart_IM1);
		// Stays disabled until StartCheck runs one second after the first focus.
		gameStartButton.setEnabled(false);

		game = new Game(this);
		layoutInitialize();

		ZenmeLioConfig = new ZenmeLioConfig(this);
		ZenmeLioConfig.zenmeLioCreate();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();
		ZenmeLioConfig.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZenmeLioConfig.reStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending StartCheck so it cannot touch the button or dialog after destruction.
		gameStartCheckHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		ZenmeLioConfig.destroy();
		game.onDestroy();
		ActivityFinalize.finalize(this);
	}

	public void game_start(View v) {
		game.game_start_surface();
		// The ad view is attached to the puzzle layout only here, just before that layout becomes
		// the content view.
		adlayout.addView(ZenmeLioConfig.getZenmeLio());
		setContentView(drag);
	}

	public void reload(View v) {
		game.reload();
	}

	/** レイアウト初期化 */
	private void layoutInitialize() {
		drag = (LinearLayout) getLayoutInflater().inflate(R.layout.drag, null);
		gameRelativeLayout = (RelativeLayout) drag
				.findViewById(R.id.relativeLayout1);
		FrameLayout statusFrame = (FrameLayout) drag
				.findViewById(R.id.frameLayout1);
		statusFrame.addView(game.getStatusBarSurface());

		game.messageLayout = (LinearLayout) drag
				.findViewById(R.id.MessageLinearLayout);
		adlayout = (LinearLayout) drag.findViewById(R.id.adLinearLayout);
		LinearLayout characterLayout = (LinearLayout) drag
				.findViewById(R.id.linearLayout1);
		// Character backdrop resolved by drawable name; for example, id 3 gives
		// character_monochro_3.
		String fileName = FileName.monochroImageName(game.characterId);
		Integer resid = getResources().getIdentifier(fileName, "drawable",
				getPackageName());
		characterLayout.setBackgroundResource(resid);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		dragImage = new ImageView[PANEL_MAX];
		dragListener = new DragViewListener[PANEL_MAX];
		// createNumber also assigns answer, so it must run before the listeners below are handed
		// that list.
		ArrayList<Integer> printList = createNumber();

		int margin = multiPixel(10, getApplicationContext());
		int startPoint = startPoint();
		for (int i = 0; i < PANEL_MAX; i++) {
			int number = printList.get(i);
			int resourceid = getResources().getIdentifier(
					numberName(number), "drawable", getPackageName());

			RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Row starts (0, 4, 8, ...) take startPoint as left margin plus a top gap. The others
			// get 10dp on each side, so neighbours sit 20dp apart, which is the gap startPoint
			// assumes.
			if (i % COL == 0)
				prm.setMargins(startPoint, margin, margin, 0);
			else
				prm.setMargins(margin, 0, margin, 0);

			dragImage[i] = new ImageView(getApplicationContext());
			dragImage[i].setLayoutParams(layoutParams);
			// Ids start at 1 so that rePosition can name child i-1 by the id i.
			dragImage[i].setId(i + 1);
			// The tag carries the panel's value; hitCheck compares tags to find a panel's twin.
			dragImage[i].setTag(String.valueOf(number));
			dragImage[i].setImageResource(resourceid);

			dragListener[i] = new DragViewListener(dragImage[i],
					gameRelativeLayout, statusFrame, game, characterLayout,
					answer);
			dragImage[i].setOnTouchListener(dragListener[i]);

			gameRelativeLayout.addView(dragImage[i], prm);
		}
	}

	/** 出題、回答用の数字を作成 */
	private ArrayList<Integer> createNumber() {

		ArrayList<Integer> number, print;
		number = new ArrayList<Integer>(PANEL_MAX);
		print = new ArrayList<Integer>(PANEL_MAX);

		for (int i = 1; i <= PANEL_MAX; i++)
			number.add(i);
		Collections.shuffle(number);

		// Takes the first ten of a shuffled 1..20 and puts each once into answer and twice into
		// print. If the first ten are 7, 3, ..., print starts 7, 3, ..., 7, 3, ... and answer
		// becomes [3, 7, ...] after sorting.
		answer = new ArrayList<Integer>(PANEL_MAX / 2);
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < PANEL_MAX / 2; j++) {
				if (i == 0)
					answer.add(number.get(j));
				print.add(number.get(j));
			}
		}

		// print is shuffled ten times for the panel order, while answer, sorted ascending, fixes
		// the order in which pairs must be matched.
		int count = 0;
		do {
			Collections.shuffle(print);
		} while (++count < PANEL_MAX / 2);
		Collections.sort(answer);

		return print;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Runs only on first focus. It places the panels and hands every listener the full array
		// that hitCheck indexes.
		if (!isFirst) {
			isFirst = true;
			rePosition();
			for (int k = 0; k < dragListener.length; k++)
				dragListener[k].setListener(dragListener);

			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.wait));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.show();

			gameStartCheckHandler.postDelayed(new StartCheck(), 1000);
		}
	}

	/** 画像再配置 */
	private void rePosition() {

		int l = gameRelativeLayout.getChildCount();
		// With no children there is nothing to chain.
		if (l == 0)
			return;
		View pline = gameRelativeLayout.getChildAt(0);
		// Child i (id i+1) goes right of and top-aligned with id i, the child before it. Each
		// fourth child goes below the previous row's first child, so child 4 sits below child 0
		// and child 8 below child 4.
		for (int i = 1; i < l; i++) {
			RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) gameRelativeLayout
					.getChildAt(i).getLayoutParams();
			if (i % COL != 0) {
				prm.addRule(RelativeLayout.ALIGN_TOP, i);
				prm.addRule(RelativeLayout.RIGHT_OF, i);
			} else {
				prm.addRule(RelativeLayout.BELOW, pline.getId());
				pline = gameRelativeLayout.getChildAt(i);
			}
		}
	}

	/** 数字画像のファイル名を作成 */
	private String numberName(int number) {

		// Always builds answer_0_1_<number>, the same name FileName.numberName(number, 1, 0)
		// gives.
		StringBuffer sb = new StringBuffer();
		sb.append(FileName.NUMBER_IMAGE);
		sb.append(0);
		sb.append("_");
		sb.append(1);
		sb.append("_");
		sb.append(number);

		return sb.toString();
	}

	/** dp値を画面密度に合わせたピクセル値に変換 */
	public static int multiPixel(int pixel, Context context) {
		final float tmpDensity = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: 55dp at density 1.5 is 82.5 + 0.5, giving 83.
		return (int) (pixel * tmpDensity + 0.5f);
	}

	/** 各行先頭パネルの左余白を算出 */
	private int startPoint() {
		int panelSize = 55;
		// Width left after four 55dp panels and three 20dp gaps, halved. At density 2 on a 720px
		// screen this gives (720 - 440 - 120) / 2 = 80px. The result is negative when the screen
		// is narrower than the grid.
		int point = (width - (multiPixel(panelSize, getApplicationContext()) * COL));
		return ((point - (multiPixel(20, getApplicationContext()) * (COL - 1))) / 2);
	}

	/**
	 * Posted one second after the first focus; it reveals the button and dismisses the spinner
	 * shown at that time.
	 */
	private class StartCheck implements Runnable {
		@Override
		public void run() {
			gameStartButton.setVisibility(View.VISIBLE);
			gameStartButton.setEnabled(true);
			StartButtonAnimation startButtonAnimation = new StartButtonAnimation(
					gameStartButton);
			startButtonAnimation.animationStart();
			mProgressDialog.dismiss();
		}
	}
}
