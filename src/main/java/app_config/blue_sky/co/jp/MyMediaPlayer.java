/*
 * Plays a fixed set of raw sound resources, with one prepared MediaPlayer per resource, gated by
 * the BGM preference. play, loopPlay and voicePlay look up the player by resource id and start it
 * only when no player in the set is playing. As a result only one sound plays at a time, and a
 * request made meanwhile is dropped. release must be called when done to free every player.
 */
package app_config.blue_sky.co.jp;

import android.content.Context;
import android.media.MediaPlayer;

import fenlabex.blue_sky.co.jp.R;

/**
 * MediaPlayer管理
 */
public class MyMediaPlayer
{
    /** 存在しないことを表す値 */
    private static final int NOT_FOUND = -1;

    private final MediaPlayer[] mps;
    private MyPreference myPreference;
    private int[] mediaResources;
    Context context;

    public MyMediaPlayer(Context context)
    {
        mediaResources = new int[]{
                R.raw.se_07,
                R.raw.sample_01_bad_002,
                R.raw.sample_02_normal_001,
                R.raw.sample_03_normal_003,
                R.raw.sample_04_bad_002,
                R.raw.sample_05_normal_002,
                R.raw.sample_06_bad_003
        };
        this.context = context;
        myPreference = new MyPreference(context);
        // mps is parallel to mediaResources: the player at index i plays resource i, which
        // findSoundIndex relies on.
        mps = new MediaPlayer[mediaResources.length];
        for (int i = 0; i < mediaResources.length; i++)
        {
            mps[i] = MediaPlayer.create(context, mediaResources[i]);
        }

    }

    public void release()
    {
        for (MediaPlayer mp : mps)
        {
            mp.release();
        }
    }

    /**
     * 再生処理
     *
     * @param resId
     */
    public void play(int resId)
    {
        // BGM未も変更で何もしない
        if (myPreference.getBgm())
        {
            int index = findSoundIndex(resId);

            if (index != NOT_FOUND && !isPlaying())
            {
                mps[index].start();
            }
        }
    }

    /**
     * ループ再生処理
     *
     * @param resId
     */
    public void loopPlay(int resId)
    {
        // BGM未も変更で何もしない
        if (myPreference.getBgm())
        {
            int index = findSoundIndex(resId);

            if (index != NOT_FOUND && !isPlaying())
            {
                mps[index].start();
                // Looping is set after start, and the player keeps looping until released. Later
                // play calls are dropped meanwhile because isPlaying stays true.
                mps[index].setLooping(true);
            }
        }
    }

    public void voicePlay(int resId, MediaPlayer.OnCompletionListener onCompletionListener)
    {
        // ボイス再生がOFFなら何もしない
        if (myPreference.getBgm())
        {
            int index = findSoundIndex(resId);

            if (index != NOT_FOUND && !isPlaying())
            {
                // The listener is attached before start, so it is in place when this playback
                // completes.
                mps[index].setOnCompletionListener(onCompletionListener);
                mps[index].start();
            }
        }
    }

    private int findSoundIndex(int resId)
    {
        for (int i = 0; i < mediaResources.length; i++)
        {
            if (resId == mediaResources[i])
            {
                return i;
            }
        }

        // An id not found in mediaResources gives NOT_FOUND, and the callers then play nothing.
        return NOT_FOUND;
    }

    /**
     * StreamPlay再生チェック（すべて停止しているならfalseが返る）::true::再生中
     *
     * @return
     */
    private boolean isPlaying()
    {
        boolean result = false;

        try
        {
            for (MediaPlayer mp : mps)
            {
                if (mp.isPlaying())
                {
                    return true;
                }
            }
        }
        catch (IllegalStateException e)
        {
            // 再生前に再生状態をチェックするとこのエラーが出るのでtrueにして絶対返さないようにする（致命的な音再生抑制）
            result = true;
            e.printStackTrace();
        }
        return result;
    }
}
