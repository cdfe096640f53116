/*
 * Runnable that posts its parameter as the panelAction form field to the play-mode URL chosen
 * through Url. It parses the JSON reply into scale and rotate animations. run holds lock for the
 * whole request. Each getter waits on lock until run's finally block sets isSynchronizedFinish, so
 * run must be started, normally on another thread, before any getter is called, or the getter
 * blocks indefinitely. The lists stay empty and isGet stays false when the request fails or the
 * status is not 200.
 */
package fenlabex.blue_sky.co.jp;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import app_config.blue_sky.co.jp.RandomValueCreate;
import app_config.blue_sky.co.jp.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayModeRunnable implements Runnable {
	
	private static final String TAG = "GetPlayModeRunnable";
	
	public static final String TEST_JSON_STRING = 
				"{\"0\":{\"Scale\":\"1\"},"
				+ "\"1\":{\"Rotation\":\"2\"},"
				+ "\"2\":{\"Rotation\":\"1\",\"Scale\":\"1\"},"
				+ "\"3\":{\"Rotation\":\"1\",\"Scale\":\"1\"}}";
	
	private String parm;
	private Object lock = new Object();
	/**
	 * Set only after the whole reply has parsed, so a reply that fails partway can leave some
	 * animations in the lists while this stays false.
	 */
	private boolean isGet = false;
	/**
	 * Set in the finally block, so waiters are released whether the request succeeds or fails.
	 */
	private boolean isSynchronizedFinish;
	private List<AnimationSet> animationSetList = new ArrayList<AnimationSet>();
	private List<ScaleAnimation> scaleAnimationSetList = new ArrayList<ScaleAnimation>();
	private List<RotateAnimation> rotateAnimationSetList = new ArrayList<RotateAnimation>();
	
	private static final String SCALE_FIELD_X_SCALE_MIN = "x_scale_min";
	private static final String SCALE_FIELD_X_SCALE_MAX = "x_scale_max";
	private static final String SCALE_FIELD_Y_SCALE_MIN = "y_scale_min";
	private static final String SCALE_FIELD_Y_SCALE_MAX = "y_scale_max";
	private static final String SCALE_FIELD_SPEED_STEP = "speed_step";

	private static final String ROTATION_FIELD_DEGREE_MIN = "degree_min";
	private static final String ROTATION_FIELD_DEGREE_MAX = "degree_max";
	private static final String ROTATION_FIELD_SPEED_STEP = "speed_step";
	
	private static final String ROTATION_TABLE = "Rotation";
	private static final String SCALE_TABLE = "Scale";
	private static final String SCALE_FIELD_SPEED = "speed";
	private static final String ROTATION_FIELD_SPEED = "speed";
	private static final String KEY_PANEL_ACTION = "panelAction";
	private static final int PATTERN = 1;
	private int result;
	
	public GetPlayModeRunnable( String parm) {
		this.parm = parm;
	}
	
	@Override
	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Url.PLAY_MODE[Url.getUrlIndex()]);	
		
		HttpParams params = httpclient.getParams();
		// Connecting may take up to 5000 ms, and each read may then wait up to 8000 ms.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 8000);
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
		nameValuePair.add(new BasicNameValuePair(KEY_PANEL_ACTION, urlEncode(parm)));
		
		synchronized (lock) {
			try {
				Log.d(TAG, "" + nameValuePair);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpclient.execute(httppost);

				if (response.getStatusLine().getStatusCode() == 200) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					response.getEntity().writeTo(os);
					// ByteArrayOutputStream.toString decodes the body with the platform default
					// charset.
					getAnimationParam(os.toString());
				}
			} catch (MalformedURLException e) {
				
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();

				// The flag is set before notifyAll, inside the same lock, so a waiter that wakes
				// always sees it true.
				isSynchronizedFinish = true;
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Each numbered entry may hold Scale, Rotation or both, and each becomes its own one-animation
	 * AnimationSet. For {"0":{Scale},"1":{Rotation,Scale}}, animationSetList is [scale0, scale1,
	 * rotate1], the scale list is [scale0, scale1] and the rotate list is [rotate1].
	 */
	private void getAnimationParam(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		int i = 0;
		while (jsonObject.has(String.valueOf(i))) {
			JSONObject playModeJson = jsonObject.getJSONObject(String.valueOf(i));
			if (playModeJson.has(SCALE_TABLE)) {
				AnimationSet animation = new AnimationSet(false);
				JSONObject scaleJson = playModeJson.getJSONObject(SCALE_TABLE);
				// Bounds are read as strings and parsed as floats. A non-numeric value throws
				// NumberFormatException, which no catch handles, though finally still releases the
				// waiters.
				float fromX = Float.parseFloat(scaleJson.getString(SCALE_FIELD_X_SCALE_MIN));
				float toX = Float.parseFloat(scaleJson.getString(SCALE_FIELD_X_SCALE_MAX));
				float fromY = Float.parseFloat(scaleJson.getString(SCALE_FIELD_Y_SCALE_MIN));
				float toY = Float.parseFloat(scaleJson.getString(SCALE_FIELD_Y_SCALE_MAX));
				int speed = scaleJson.getInt(SCALE_FIELD_SPEED);
				ScaleAnimation scale = createScaleAnimation(fromX, toX, fromY, toY, speed);
				scaleAnimationSetList.add(scale);
				animation.addAnimation(scale);
				animationSetList.add(animation);
			}
			
			if (playModeJson.has(ROTATION_TABLE)) {
				AnimationSet animation = new AnimationSet(false);
				JSONObject rotationJson = playModeJson.getJSONObject(ROTATION_TABLE);
				float fromDegrees = Float.parseFloat(rotationJson.getString(ROTATION_FIELD_DEGREE_MIN));
				float toDegrees = Float.parseFloat(rotationJson.getString(ROTATION_FIELD_DEGREE_MAX));
				int speed = rotationJson.getInt(ROTATION_FIELD_SPEED);
				RotateAnimation rotate = createRotateAnimation(fromDegrees, toDegrees, speed); 
				rotateAnimationSetList.add(rotate);
				animation.addAnimation(rotate);
				animationSetList.add(animation);
			}
			i++;
		}
		isGet = true;
	}
	
	private String urlEncode(String value) {
		try {
			URLEncoder.encode(value, "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	private ScaleAnimation createScaleAnimation(float fromX, float toX, float fromY, float toY,
			int speed) {
		// Both pivots are 0.5 relative to the view itself, so scaling happens around the view's
		// center.
		ScaleAnimation scale = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		// With PATTERN at 1 the duration is just speed. Reverse repeat means a speed of 500 grows
		// for 500 ms, shrinks for 500 ms, and so on without end.
		scale.setDuration(speed * PATTERN);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		
		return scale;
	}

	private int createAnimationDurationRandomNum(int max) {
		int randomNum;
		do {
			randomNum = RandomValueCreate.createRandomIntValue(PATTERN);
		} while (randomNum == 0);
		
		return randomNum;
	}
	
	private RotateAnimation createRotateAnimation(float fromDegrees, float toDegrees, int speed) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotate.setDuration(speed * PATTERN);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.REVERSE);
		
		return rotate;
	}
	
	private void lockWait() {
		
		synchronized (lock) {
			// The flag is rechecked after each wake-up, so a spurious wake-up or an interrupt,
			// which is only printed, sends the caller back to waiting.
			while(!isSynchronizedFinish){
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Each getter returns the live list after run has finished, and later calls return the same
	 * list.
	 */
	public List<AnimationSet> getAnimationSetList() {
		lockWait();
		return animationSetList;
	}
	
	public List<ScaleAnimation> getScaleAnimationSetList() {
		lockWait();
		return scaleAnimationSetList;
	}

	public List<RotateAnimation> getRotateAnimationSetList() {
		lockWait();
		return rotateAnimationSetList;
	}

	public boolean isGet() {
		lockWait();
		return isGet;
	}
}
