/*
 * Shows every stored alarm as a row in a list, each row an AlarmDataLinearLayout built from one
 * record read through AlarmDataDao. The adapter hands those same prebuilt rows to the ListView, so
 * the list of layouts is the shared state that onResume and onRestart walk over. On restart each
 * row reloads its record before onResume redraws it. The ZenmeLio config object is created in
 * onCreate and is then told about pause, restart and destroy.
 */
package alarm.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

import alarm.blue_sky.co.jp.ui.AlarmDataLinearLayout;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app_config.blue_sky.co.jp.ActivityFinalize;

import java.util.ArrayList;
import java.util.List;

import fenlabex.blue_sky.co.jp.R;

public class AlarmListActivity extends Activity {

	/**
	 * ListViewに複数のalarmdataを表示するための配列リスト
	 */
	private List<AlarmDataLinearLayout> alarmLinearLayoutList;
	private ListView alarmListView;
	private ListAdapter adapter;
	/* ZenmeLio データセット開始（必須) */
	public ZenmeLioConfig ZenmeLioConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.alarm_list);
		alarmListView = (ListView) findViewById(R.id.alarmListView);
		// The row list must exist before the adapter is built, because the adapter keeps this same
		// list and serves its entries as the views.
		alarmLinearLayoutList = createAlarmDataList();

		adapter = new ListAdapter(this, android.R.layout.simple_list_item_1, alarmLinearLayoutList);

		alarmListView.setAdapter(adapter);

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
	public void onResume() {
		super.onResume();
		// This also runs on first show, so each row draws the time and on or off state of the
		// record it currently holds.
		for (AlarmDataLinearLayout alarmLinearLayout : alarmLinearLayoutList) {
			alarmLinearLayout.drawAlarmStatus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		/* ZenmeLio override onPause呼び出し（必須) */
		ZenmeLioConfig.pause();
	}

	@Override
	public void onDestroy() {
		/* ZenmeLio override onDestroy呼び出し（必須) */
		ZenmeLioConfig.destroy();
		super.onDestroy();
		ActivityFinalize.finalize(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs before onStart and onResume, so each row reloads its record from the
		// database here and the following onResume draws the fresh values.
		for (AlarmDataLinearLayout alarmLinearLayout : alarmLinearLayoutList) {
			alarmLinearLayout.reStart();
		}
		/* ZenmeLio onRestart呼び出し（必須) */
		ZenmeLioConfig.reStart();
	}

	public void prevImageButtonOnClick(View v) {
		finish();
	}

	private List<AlarmDataLinearLayout> createAlarmDataList() {
		AlarmDataDao alarmDataDao = new AlarmDataDao(getApplicationContext());
		List<AlarmData> alarmDataList = alarmDataDao.selectAll();
		List<AlarmDataLinearLayout> linearLayoutList = new ArrayList<AlarmDataLinearLayout>();
		for (AlarmData alarmData : alarmDataList) {
			AlarmDataLinearLayout alarmLinearLayout = new AlarmDataLinearLayout(this, alarmData);
			linearLayoutList.add(alarmLinearLayout);
		}

		return linearLayoutList;
	}

	/**
	 * AlarmDataLinearLayout用ListAdapter
	 */
	private class ListAdapter extends ArrayAdapter<AlarmDataLinearLayout> {

		private List<AlarmDataLinearLayout> linearLayoutList;

		public ListAdapter(Context context, int textViewResourceId, List<AlarmDataLinearLayout> objects) {
			super(context, textViewResourceId, objects);

			this.linearLayoutList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the prebuilt row for the position and ignores convertView, so no view is
			// recycled; the row count comes from the list given to the constructor.
			return linearLayoutList.get(position);
		}
	}
}
