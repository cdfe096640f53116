package lanbevio.blue_sky.co.jp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
* アプリのインストール先の判断をするクラス。
* <p>
* Method "getInstallLocation" is trying to provide compatibility between
* differnet android api levels that numeric values of install location
* constants have different values.
* </p>
*/
public final class InstallLocation {
 public static final String SDCARD = "sdcard";
 public static final String DEVICE = "device";
 
 private static final String DEVICE_PATH = "/data/app/";

 /**
  * Constant numeric value representing Installation location "auto".
  * 
  */
 public static final int INSTALL_LOCATION_AUTO;

 /**
  * Constant numeric value representing Installation location internal only.
  * 
  */
 public static final int INSTALL_LOCATION_INTERNAL_ONLY;

 /**
  * Constant numeric value representing installation location prefer external
  * storage.
  * 
  */
 public static final int INSTALL_LOCATION_PREFER_EXTERNAL;

 /**
  * Constant represents unspecified install location.
  * 
  */
 public static final int INSTALL_LOCATION_UNSPECIFIED;

 /**
  * Constant numeric value returned when the install location cannot be
  * determined.
  * 
  */
 public static final int INSTALL_LOCATION_UNSUPPORTED = -1;

 /**
  * Application flag indiciating that application is on system's
  * external storage (sdcard).
  * 
  */
 public static final int FLAG_EXTERNAL_STORAGE;

 /**
  * True only if all five constants were found; otherwise getInstallLocation always returns
  * INSTALL_LOCATION_UNSUPPORTED.
  */
 private static final boolean mIsAvailable;
 private static final boolean mIsAppInfo;

 static {
     boolean isAvailable = false;
     boolean isAppInfo = false;

     // These zeros remain when reflection fails, so the public constants may all equal 0 and
     // cannot be told apart; check availability before comparing.
     int auto = 0, internal = 0, external = 0, unspecified = 0;
     int ext_storage = 0;

     // Reflection lets the class load on API levels lacking these fields instead of failing at
     // link time. One missing field skips the rest.
     try {
         auto = PackageInfo.class.getField("INSTALL_LOCATION_AUTO").getInt(
                 PackageInfo.class);
         internal = PackageInfo.class.getField(
                 "INSTALL_LOCATION_INTERNAL_ONLY").getInt(PackageInfo.class);
         external = PackageInfo.class.getField(
                 "INSTALL_LOCATION_PREFER_EXTERNAL").getInt(PackageInfo.class);
         unspecified = PackageInfo.class.getField(
                 "INSTALL_LOCATION_UNSPECIFIED").getInt(PackageInfo.class);

         ext_storage = ApplicationInfo.class.getField(
                 "FLAG_EXTERNAL_STORAGE").getInt(ApplicationInfo.class);
         isAvailable = true;
     } catch (Exception e) {
     }

     // check if installLocation field is accessible in application info class
     try {
         // Only presence is checked here; the value is read on each call.
         ApplicationInfo.class.getField("installLocation");
         isAppInfo = true;
     } catch (Exception e) {
     }

     // assign results
     INSTALL_LOCATION_AUTO = auto;
     INSTALL_LOCATION_INTERNAL_ONLY = internal;
     INSTALL_LOCATION_PREFER_EXTERNAL = external;
     INSTALL_LOCATION_UNSPECIFIED = unspecified;

     FLAG_EXTERNAL_STORAGE = ext_storage;

     mIsAvailable = isAvailable;
     mIsAppInfo = isAppInfo;
 }

 private InstallLocation() {

 }

 /**
  * Method returns install location value.
  * 
  * @param pkg
  *            current application package information.
  * @param app
  *            current application information.
  * @return the install location value as numeric value, or
  *         INSTALL_LOCATION_UNSUPPORTED if it cannot be read.
  * @see #INSTALL_LOCATION_AUTO
  * @see #INSTALL_LOCATION_INTERNAL_ONLY
  * @see #INSTALL_LOCATION_PREFER_EXTERNAL
  * @see #INSTALL_LOCATION_UNSPECIFIED
  * @see #INSTALL_LOCATION_UNSUPPORTED
  */
 public static int getInstallLocation(final PackageInfo pkg,
         final ApplicationInfo app) {
     int result = INSTALL_LOCATION_UNSUPPORTED;
     if (mIsAvailable) {

         // Prefers the field on ApplicationInfo and falls back to PackageInfo; a failing read
         // leaves -1.
         if (mIsAppInfo) {
             try {
                 result = ApplicationInfo.class.getField("installLocation").getInt(app);
             } catch (Exception e) {

             }
         } else {
             try {
                 result = PackageInfo.class.getField("installLocation").getInt(pkg);
             } catch (Exception e) {

             }
         }
     }

     return result;
 }
 
	/** インストール先の取得処理
	 * @return String型		端末内 "device", sdカード "sdcard"
	 */
	public static String getInstallPath(ApplicationInfo ai){
		// Works on a copy of ai; only a sourceDir containing "/data/app/" counts as device, and
		// every other path is reported as SDCARD.
		ApplicationInfo appInstallPath = new ApplicationInfo(ai);
		if(appInstallPath.sourceDir.indexOf(DEVICE_PATH) == -1){
			return SDCARD;
		}else{
			return DEVICE;
		}
	}
}
