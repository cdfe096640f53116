/*
 * Reads and writes the app's persisted settings and records through SharedPreferences, keeping
 * each value in its own private preferences file named after its key. Getters return a fixed
 * default when nothing has been stored, and setters write with commit. putBgm and putVibrate flip
 * the stored value rather than taking one.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**設定やUI状態保持*/
public class MyPreference extends Activity {
	Context context;
	/**
	 * Equals the default that getSer_id returns when no id has been stored.
	 */
	public static final String NO_DATA = "0";
	
	public MyPreference(Context context){
		this.context = context;
	}
	
	/** GooglePlayOnLine機能*/
	public String getNickName(){
		return context.getSharedPreferences("NickName", Context.MODE_PRIVATE).getString("NickName", "");
	}
	
	/** GooglePlayOnLine機能*/
	public void putNickName(String nickName){
		SharedPreferences sp = context.getSharedPreferences("NickName",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("NickName",nickName);
		// commit writes synchronously; its boolean result is ignored here, so a failed write is
		// not reported.
		editor.commit();
	}

	/** GooglePlayOnLine機能*/
	public String getSer_id(){
		return context.getSharedPreferences("Ser_id", Context.MODE_PRIVATE).getString("Ser_id", "0");
	}

	/** GooglePlayOnLine機能*/
	public void putSer_id(String serId){
		SharedPreferences sp = context.getSharedPreferences("Ser_id",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Ser_id",serId);
		editor.commit();
	}

    /** タイムアタック機能*/
    public long getBestTime(){
        // With no stored time the default is Integer.MAX_VALUE, so any real time recorded is
        // smaller than it.
        return context.getSharedPreferences("BestTime", Context.MODE_PRIVATE).getLong("BestTime", 2147483647);
    }

    /** タイムアタック機能*/
    public void putBestTime(long bestTime){
        SharedPreferences sp = context.getSharedPreferences("BestTime",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("BestTime", bestTime);
        editor.commit();
    }

    /** BGM機能*/
    public boolean getBgm(){
        // Defaults to true, so sound is on for a fresh install; MySound and MyMediaPlayer check
        // this before every play.
        return context.getSharedPreferences("BGMSW", Context.MODE_PRIVATE).getBoolean("BGMSW", true);
    }

    /** BGM機能*/
    public void putBgm(){
        SharedPreferences sp = context.getSharedPreferences("BGMSW",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Reads the current value, which defaults to true, and stores its opposite, so the first
        // call on a fresh install turns BGM off.
        boolean sw = getBgm();
        if(sw == true){
            sw = false;
        }else{
            sw = true;
        }
        editor.putBoolean("BGMSW", sw);
        editor.commit();
    }

    /** VIBRATE機能*/
    public boolean isVibrate(){
        return context.getSharedPreferences("Vibrate", Context.MODE_PRIVATE).getBoolean("Vibrate", true);
    }

    /** VIBRATE機能*/
    public void putVibrate(){
        SharedPreferences sp = context.getSharedPreferences("Vibrate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same toggle as putBgm: the first call with nothing stored turns vibration off.
        boolean vibrate = isVibrate();
        if (vibrate){
            vibrate = false;
        }else{
            vibrate = true;
        }
        editor.putBoolean("Vibrate", vibrate);
        editor.commit();
    }

    /** RANDOM VOICE機能*/
    public void putVoiceIndex(int lastIndex){
        SharedPreferences sp = context.getSharedPreferences("VoiceIndex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("VoiceIndex", lastIndex);
        editor.commit();
    }

    /** RANDOM VOICE機能*/
    public int getVoiceIndex(){
        // The default -1 is never a valid index, so MySound's first random voice pick is never
        // rejected as a repeat.
        return context.getSharedPreferences("VoiceIndex", Context.MODE_PRIVATE).getInt("VoiceIndex", -1);
    }

    /** ランダムメッセージリソース機能*/
    public void putMessageResourceName(String resourceName){
        SharedPreferences sp = context.getSharedPreferences("ResourceName",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ResourceName",resourceName);
        editor.commit();
    }

    /** ランダムメッセージリソース機能*/
    public String getMessageResourceName(){
        // An empty string means no name has been stored yet.
        return context.getSharedPreferences("ResourceName", Context.MODE_PRIVATE).getString("ResourceName", "");
    }

    /** ランダムメッセージリソース機能*/
    public void putSimpleMessageResourceName(String resourceName){
        SharedPreferences sp = context.getSharedPreferences("SimpleResourceName",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SimpleResourceName",resourceName);
        editor.commit();
    }

    /** ランダムメッセージリソース機能*/
    public String getSimpleMessageResourceName(){
        return context.getSharedPreferences("SimpleResourceName", Context.MODE_PRIVATE).getString("SimpleResourceName", "");
    }

}
