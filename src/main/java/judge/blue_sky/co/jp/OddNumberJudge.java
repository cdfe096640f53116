/*
 * Supplies the odd-number mode of the judging contract: init gives 1, nextNumber adds 2,
 * printNumber holds up to 20 and finishJudge turns true at 21, so the targets are 1, 3, ..., 19.
 * The answer pool is the numbers 1 to 20, shuffled. disappear turns revealed buttons face up using
 * the drawable named by each button's tag, disables them, and posts a SwitchRunnable 100 ms later.
 * In the last round it turns every button.
 */
package judge.blue_sky.co.jp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;

import fenlabex.blue_sky.co.jp.SwitchRunnable;

/**
 * 奇数の判定クラス
 */
class OddNumberJudge extends JudgeAbstract
{

	/**
	 * インスタンス取得
	 * 
	 * @return myInstance
	 */
	public static JudgeAbstract getInstance()
	{
		return new OddNumberJudge();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#init() 対象数値の初期値を返す
	 */
	@Override
	public int init()
	{
		return 1;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#printNumber(int) 今回表示する数値が
	 * どこまで表示されるか判定
	 */
	@Override
	public boolean printNumber(int q_count)
	{
		return q_count <= 20;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#nextNumber(int) 次回表示する数値が
	 * どこまで表示されるか判定
	 */
	@Override
	public int nextNumber(int q_count)
	{
		// From 1 this yields 3, 5, ..., 19 and then 21, where printNumber fails and finishJudge
		// turns true.
		return q_count + 2;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#finishJudge(int) すべての表示数値
	 * が表示されたか判定
	 */
	@Override
	public boolean finishJudge(int q_count)
	{
		return q_count > 20;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#createRandomNumber() 回答用のランダム値を作成
	 */
	@Override
	public ArrayList<Integer> createRandomNumber()
	{
		// Ten of the twenty values, the odds 1..19, are targets and the ten evens are not.
		ArrayList<Integer> arr = new ArrayList<Integer>();
		
		// 回答用のランダム値を作成します。
		for (int i = 1; i <= 20; i++)
        {
			arr.add(i);
        }
		// ランダムにします。
		Collections.shuffle(arr);

		return arr;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#disappear(android.widget
	 * .ImageButton[], int, android.content.Context) X用の消す処理
	 */
	@Override
	public void disappear(ImageButton[] button, int q_count, Context context)
	{
		// 回答用画像とタグを入れ込みます。
		for (int i = 0; i < button.length; i++)
		{
			// 表示されているボタンであれば向こうを向きます。
			if (button[i].getId() < q_count && button[i].getVisibility() == View.VISIBLE)
			{
				// 裏面を表にします。
				String resname = button[i].getTag().toString();
				String packageName = context.getPackageName();
				Resources res = context.getResources();
				// A name with no matching drawable gives 0 here.
				int resID = res.getIdentifier(resname, "drawable", packageName);

				button[i].setBackgroundResource(resID);
				// ボタンを非活性にします。
				button[i].setEnabled(false);
				// The Handler binds to the current thread's Looper, so the call needs a thread
				// that has one.
				Handler handler = new Handler();
				handler.postDelayed(new SwitchRunnable(button[i]), 100);
			}

			// 最後の数値ではすべてのボタンを表にします。
			if (q_count == button.length - 1)
			{
				// The last round is keyed to the array size and needs an exact match: with 20
				// buttons that is q_count 19, the last odd target, and then every button is turned
				// and disabled.
				String resname = button[i].getTag().toString();
				String packageName = context.getPackageName();
				Resources res = context.getResources();
				int resID = res.getIdentifier(resname, "drawable", packageName);

				button[i].setBackgroundResource(resID);
				// ボタンを非活性にします。
				button[i].setEnabled(false);
				Handler handler = new Handler();
				handler.postDelayed(new SwitchRunnable(button[i]), 100);
			}
		}
	}

}
