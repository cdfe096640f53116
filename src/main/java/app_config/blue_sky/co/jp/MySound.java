/*
 * Preloads every effect and voice resource into one SoundPool and plays them by resource id when
 * the BGM preference is on. The se and voice arrays are copied into mergeResourceArray, and sounds
 * holds the pool's sound id at the same index. findSoundIndex therefore maps a resource id to its
 * loaded sound.
 */
package app_config.blue_sky.co.jp;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import fenlabex.blue_sky.co.jp.R;

/**
 * 効果音管理
 *
 */
public class MySound {
	/** 存在しないことを表す値 */
	private static final int NOT_FOUND = -1;
	private Context context;
	private MyPreference myPreference;
	private SoundPool soundPool;
	/** 全音声リソース保持配列 */
	private final int[] mergeResourceArray;
	/** 音声リソースの配列 */
	private final int[] sounds;
	/** 音声リソースの配列 */
	private int[] seResources = new int[]{
			R.raw.se_01		,
			R.raw.se_00		,
			R.raw.se_02		,
			R.raw.se_03		,
			R.raw.se_09
	};
	/** 音声リソースの配列 */
	private int[] voiceResources = new int[]{
			R.raw.voice_01_bad_002,
			R.raw.voice_02_normal_001,
			R.raw.voice_03_bad_002,
			R.raw.voice_03_normal_002,
			R.raw.voice_03_normal_003,
			R.raw.voice_05_normal_002,
			R.raw.voice_04_bad_002,
			R.raw.voice_06_bad_003
	};

	public MySound(Context context){
		this.context = context;
		myPreference = new MyPreference(context);
		// At most seResources.length (5) streams play at once; the pool is sized from the effect
		// list only, though the voices load into it too.
		soundPool = new SoundPool(seResources.length,AudioManager.STREAM_MUSIC,0);
		mergeResourceArray = new int[seResources.length + voiceResources.length];
		System.arraycopy(seResources, 0, mergeResourceArray, 0, seResources.length);
		System.arraycopy(voiceResources, 0, mergeResourceArray, seResources.length, voiceResources.length);
		sounds = new int[mergeResourceArray.length];
		for (int i = 0; i < mergeResourceArray.length; i++){
			sounds[i] = soundPool.load(context, mergeResourceArray [i], 1);
		}
	}
	
	public void release(){
		soundPool.release();
	}
	
	/**
	 * 再生処理
	 * @param resId 再生するリソースのID
	 */
	public void play(int resId){
		/** BGM未も変更で何もしない */
		if (myPreference.getBgm()){
			int index = findSoundIndex(resId);
			if (index != NOT_FOUND){
				// Full volume on both channels, priority 0, no loop (0) and normal rate 1.0.
				soundPool.play(sounds[index], 1.0F, 1.0F, 0, 0, 1.0F);
			}
		}
		
	}
	
	private int findSoundIndex(int resId){
		for (int i = 0; i < mergeResourceArray.length; i++){
			if (resId == mergeResourceArray [i]){
				return i;
			}
		}
		return NOT_FOUND;
	}
	
	/**
	 * ボイスをランダム再生する
	 */
	@Deprecated
	public void randomVoicePlay(){
		int index;
		int lastIndex = myPreference.getVoiceIndex();

		// 前回再生したボイスとは異なったものを再生する
		while (true){
			index = RandomValueCreate.createRandomIntValue(voiceResources.length);
			if (index != lastIndex){
				break;
			}
		}
		// Saved before playing, so the next call redraws if it hits this same index.
		myPreference.putVoiceIndex(index);

        play(voiceResources[index]);

		// ボイスの終了を待つ
		try {
			// Blocks the calling thread for 2000 ms after starting the voice.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	     
}
