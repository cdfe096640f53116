/*
 * Plays the game-clear movie for the award level derived from IntentData's time, then opens
 * ResultActivity. The rotated character image covers the VideoView until the movie is prepared and
 * spun in. The video starts when that animation ends, and movieStartHandler polls every 10 ms
 * until playback passes position 1, then removes the cover. Completion goes straight to
 * ResultActivity, while a playback error first opens GameClearMovieErrorDialogActivity for a
 * result and moves on once it returns.
 */
package fenlabex.blue_sky.co.jp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app_config.blue_sky.co.jp.ActivityFinalize;
import app_config.blue_sky.co.jp.ResultActivity;

public class GameClearMovieActivity extends Activity {

	private IntentData intentData;
	private FrameLayout gameMovieFrameLayout;
	
	private VideoView mvideoView;
	
	public static final String INTENT_KEY_ERROR_MESSAGE = "errorMessage";
	
	// 再生開始を確認する間隔
	private static final long MOVIE_START_HANDLER_DELAYED_TIME = 10;
	
	// 再生が始まったら背景画像を外す
	private Handler movieStartHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Keeps rechecking through a fresh delayed message until playback has advanced, then
			// drops the cover image so the video shows.
			if (mvideoView.getCurrentPosition() >= 1){
				mvideoView.setBackgroundDrawable(null);
			}
			else {
				Message secondMsg = new Message();
				secondMsg.what = 100;
				this.sendMessageDelayed(secondMsg, MOVIE_START_HANDLER_DELAYED_TIME);
			}		}
	};
	
	private OnPreparedListener onPreparedListener = new OnPreparedListener() {
		
		private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The video starts only when the 1 s spin-in ends, and the cover check begins at
				// the same moment.
				mvideoView.start();
				Message msg = new Message();
				msg.what = 100;
				movieStartHandler.sendMessage(msg);
			}
		};		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// The cover image is set first; the frame then grows from zero with one full turn over
			// 1 s.
			setBackGroundDrawable();
			AnimationSet animationSet = new AnimationSet(true);
			RotateAnimation rotate = new RotateAnimation(0,
					+360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1 * 1000);

			ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(1 * 1000);

			animationSet.addAnimation(scale);
			animationSet.addAnimation(rotate);
			animationSet.setAnimationListener(animationListener);
			gameMovieFrameLayout.startAnimation(animationSet);
	
			
		}
	};
	
	public static final int GAME_CLEAR_MOVIE_ACTIVITY = 1;
	
	/**
	 * Static, so it is shared by every instance; it stops repeated errors from opening more than
	 * one dialog until onActivityResult clears it.
	 */
	private static boolean  isDialogOpen = false;
	
	private OnErrorListener onErrorListener = new OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (!isDialogOpen){
				isDialogOpen = true;
				Intent intent = new Intent(getApplicationContext(), GameClearMovieErrorDialogActivity.class);
				intent.putExtra(INTENT_KEY_ERROR_MESSAGE, R.string.movieError);
				startActivityForResult(intent, GAME_CLEAR_MOVIE_ACTIVITY);
			}
			// Returning true marks the error as handled, so VideoView shows no error dialog of its
			// own and does not call the completion listener for it.
			return true;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any request code or result code leads on to ResultActivity.
		isDialogOpen = false;
		this.nextActivity();
	}

	private OnCompletionListener onCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			nextActivity();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android requires window features to be
		// requested before content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ディスプレイをスリープ状態にしない記述
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.game_clear_movie);

		// 背景を透明にしてオーバレイ表示する
		this.getWindow().setFormat(PixelFormat.TRANSPARENT);

		this.gameMovieFrameLayout = (FrameLayout) findViewById(R.id.gameMovieFrameLayout);

		// インテントからデータを受け取る
		this.intentData = (IntentData) getIntent().getSerializableExtra(
				"intentData");

		// 時間から表彰の段階を求める
		int messageType = Game.clearLevel(this.intentData.getTime());
		// 動画を読み込む
		this.videoViewInit();
		// The level from clearLevel, together with the character, chooses the movie URL.
		GetMessageResource getResource = new GetMessageResource(
				this.getApplicationContext(), messageType,
				this.intentData.getCharacterId());
		String url = getResource.createMovieUrl();
		// Setting the URI starts asynchronous preparation, after which onPreparedListener takes
		// over.
		this.loadVideoUrl(url);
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
	public void onDestroy() {
		super.onDestroy();
		ActivityFinalize.finalize(this);
	}

	private void nextActivity() {
		// 動画を非表示にする
		mvideoView.setVisibility(View.INVISIBLE);
		
		// Forwards the same IntentData, time included, to the result screen.
		Intent intent = new Intent(this.getApplicationContext(),
				ResultActivity.class);
		intent.putExtra("intentData", this.intentData);
		this.startActivity(intent);
		this.finish();
	}

	private void videoViewInit() {
		this.mvideoView = (VideoView) this.findViewById(R.id.gameClearVideoView);
		this.mvideoView.setOnPreparedListener(this.onPreparedListener);
		this.mvideoView.setOnCompletionListener(this.onCompletionListener);
		this.mvideoView.setOnErrorListener(this.onErrorListener);
		this.mvideoView.requestFocus();
	}

	private void setBackGroundDrawable() {
		String fileName = FileName
				.characterBigImageName(this.intentData.getCharacterId());
		int resId = (this.getApplicationContext())
				.getResources()
				.getIdentifier(fileName, "drawable",
						this.getApplicationContext().getPackageName());
		// A 270-degree turn swaps the image's width and height.
		Matrix mat = new Matrix();
		mat.postRotate(270);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
		Bitmap characterImage = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), mat, true);
		// createBitmap with a non-identity matrix returns a new bitmap, so the decoded source can
		// be freed.
		bitmap.recycle();
		this.mvideoView.setBackgroundColor(0);
		BitmapDrawable bmpD = new BitmapDrawable(characterImage);
		this.mvideoView.setBackgroundDrawable(bmpD);
	}

	private void loadVideoUrl(String url) {
		this.mvideoView.setVideoURI(Uri.parse(url));
	}

}
