/*
 * Reports the free bytes available to the app on external and internal storage by running StatFs
 * on each storage root at the moment of the call.
 */
package lanbevio.blue_sky.co.jp;

import android.os.Environment;
import android.os.StatFs;

/**
 * 端末の空き容量を調べる。
 */
public class DeviceMemory {

	/**
	 * @return 外部ストレージの空き容量（バイト）
	 */
	public static long getExternalMemoryAvailableSize() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	/**
	 * @return 内部ストレージの空き容量（バイト）
	 */
	public static long getInternalMemoryAvailableSize() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}
}
