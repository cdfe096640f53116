/*
 * Shows a waiting screen while CreateDatasRunnable runs on a worker thread, then moves to
 * TopActivity. Two Handlers created on the main thread coordinate the screen. One opens a progress
 * dialog after one second. The other is handed to the runnable, and when it gets a message it
 * closes the dialog if one was shown and navigates. The two boolean fields let a job that finishes
 * within the delay skip the dialog entirely.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import fenlabex.blue_sky.co.jp.CreateDatasRunnable;
import fenlabex.blue_sky.co.jp.R;

/**
 * 各ゲームで利用する初期データを作成する。<br>
 * 作業用スレッドを作成して実行する。
 */
public class DatasCreateActivity extends Activity{

    /** Handlerのスタンバイ時間 */
    private static final long HANDLER_DELAY_TIME = 1000L;

    private ProgressDialog progressDialog;
    /**
     * Set only when the dialog was really shown, so the dismiss handler never cancels a dialog
     * that was never opened.
     */
    private boolean isProgressDialogOpen;
    /**
     * Set in topActivity and read by the open handler.
     */
    private boolean isActivityFinish;

    /**
     * create Dialog.
     */
    private Handler dialogOpenHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                // Once topActivity has run, the dialog is not shown, because the delayed open
                // message can arrive after the work has finished.
                if (isActivityFinish == false) {
                    ImageView iv = new ImageView(getApplicationContext());
                    iv.setImageResource(R.drawable.background_0);

                    setContentView(iv);
                    progressDialog.show();

                    isProgressDialogOpen = true;
                }
            } catch (WindowManager.BadTokenException e) {
                // BadTokenException means the window could no longer show the dialog; it is only
                // logged, and the waiting screen stays without a dialog.
                Log.e(e.toString(), "", e.fillInStackTrace());
            }
        }
    };

    /**
     * dismiss Dialog.
     */
    private Handler dialogDismissHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){

            try{
                if(isProgressDialogOpen == true){
                    progressDialog.cancel();
                }
            } catch (WindowManager.BadTokenException e) {
                Log.e(e.toString(), "", e.fillInStackTrace());
            }

            // Navigation runs even when cancelling the dialog threw, so a failed dismiss never
            // leaves the user on this screen.
            topActivity();
        }
    };

    /**
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        this.progressDialog = new ProgressDialog(this);

        this.progressDialog.setMessage(getString(R.string.wait));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        /** Protect Dialog from Back key. */
        this.progressDialog.setCancelable(false);

        // The one-second delay means a job that finishes sooner never shows the dialog.
        this.dialogOpenHandler.sendMessageDelayed(new Message(), HANDLER_DELAY_TIME);

        CreateDatasRunnable createDatasRunnable = new CreateDatasRunnable(getApplicationContext(),
                dialogDismissHandler);

        // The thread is started after the dialog is scheduled, and nothing waits for it; finishing
        // is signalled only through dialogDismissHandler.
        Thread thread = new Thread(createDatasRunnable);
        thread.start();

    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        ActivityFinalize.finalize(this);
    }

    /**
     * タイトルアクティビティへ。
     */
    private void topActivity(){

        isActivityFinish = true;

        Intent gameTop = new Intent(getApplication(), TopActivity.class);
        startActivity(gameTop);

        // Finishing removes this activity, so going back from TopActivity does not return to the
        // waiting screen.
        finish();
    }

}
