/*
 * As a Runnable, loads character 1's image rows and clear messages from the database, then logs
 * how many milliseconds that took. It then sends an empty Message to the given Handler to signal
 * that it has finished.
 */
package fenlabex.blue_sky.co.jp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app_config.blue_sky.co.jp.ClearMessageDao;

/**
 * DBからデータを事前に読み込み、完了をHandlerに通知する<br>
 * 
 */
public class CreateDatasRunnable implements Runnable {

	/** コンテキスト */
	private Context context;

	/** FinishHandler */
	private Handler handler;

	public CreateDatasRunnable(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {

		long start = System.currentTimeMillis();
		
		CharacterImageDao characterImageDao = new CharacterImageDao(context);
		// The query results are not kept. Only the reads themselves happen here.
		characterImageDao.selectByCharacterId(1);
		ClearMessageDao clearMessageDao = new ClearMessageDao(context);
		clearMessageDao.selectByCharacterIdAll(1);
		
		long end = System.currentTimeMillis();
		Log.d("Time", "" + (end - start));

		// Handleに通知する
		Message message = new Message();
		// The Message carries no data, so its arrival is the only signal.
		handler.sendMessage(message);
	}
}
