/*
 * Receives button presses from JavaScript in a WebView hosted by TopActivity. Each handler plays
 * the se_02 effect through the activity's mySound and then opens the next screen, using the
 * activity as context. The ranking handler first checks sign-in and shows an alert instead when
 * the player is signed out.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import fenlabex.blue_sky.co.jp.AlbumActivity;
import fenlabex.blue_sky.co.jp.CharacterSelectActivity;
import fenlabex.blue_sky.co.jp.ExtraActivity;
import fenlabex.blue_sky.co.jp.R;
import fenlabex.blue_sky.co.jp.SelectItemActivity;

/**
 * ボタン操作処理
 */
public class JsEvent extends Activity{
	private TopActivity activity;

    /**
     * Every handler depends on this TopActivity for sound, context and starting activities, so it
     * must not be null.
     */
    public JsEvent(TopActivity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void startButtonOnClick(){
        // 効果音を再生する(3)
        activity.mySound.play(R.raw.se_02);
        // 次画面のアクティビティ起動（キャラ選択へ）
        Intent i1 = new Intent(activity.getApplicationContext(), CharacterSelectActivity.class);
        activity.startActivity(i1);
    }

    @JavascriptInterface
    public void rankingButtonOnClick(){
        // 効果音の再生
        activity.mySound.play(R.raw.se_02);

        // ランキングページの設定
        if (activity.isPlayerSignedIn()) {
            Log.d("ランキングボタン", "ログイン済み");
            // 次画面のアクティビティ起動(ランキング画面へ)
            Intent i2 = new Intent(activity.getApplicationContext(), RankingActivity.class);
            // RankingActivity reads these extras in onCreate; character id 1 is also its default
            // when the extra is absent.
            i2.putExtra("prevActivity", "TopActivity");
            i2.putExtra(RankingActivity.INTENT_CHARACTER_ID, 1);
            activity.startActivity(i2);
        } else {
            Log.d("ランキングボタン", "未ログイン");
            // Methods exposed to JavaScript are called on a WebView background thread, so the
            // alert goes through showAlertOnUiThread rather than being shown here.
            activity.showAlertOnUiThread(activity.getString(R.string.ranking_error));
        }
    }

    @JavascriptInterface
    public void ruleButtonOnClick(){
        // 効果音の再生
        activity.mySound.play(R.raw.se_02);
        // ルール選択画面へ
        Intent i4 = new Intent(activity.getApplicationContext(),
                ExtraActivity.class);
        activity.startActivity(i4);
    }

    @JavascriptInterface
    public void shopButtonOnClick(){
        // 効果音の再生
        activity.mySound.play(R.raw.se_02);
        // 課金選択画面へ
        Intent i5 = new Intent(activity.getApplicationContext(), SelectItemActivity.class);
        activity.startActivity(i5);
    }

    @JavascriptInterface
    public void onedroidButtonOnClick(){
        // 効果音の再生
        activity.mySound.play(R.raw.se_02);
        // 開発者ページへ
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
        // ACTION_VIEW with a web URI lets the system pick an app to handle the link.
        Intent i6 = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(i6);
    }

    @JavascriptInterface
    public void albamButtonOnClick(){
        // 効果音の再生
        activity.mySound.play(R.raw.se_02);
        // アルバムへ
        Intent i = new Intent(activity.getApplicationContext(), AlbumActivity.class);
        activity.startActivity(i);
    }

}
