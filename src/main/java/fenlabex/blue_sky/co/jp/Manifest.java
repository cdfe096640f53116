/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package fenlabex.blue_sky.co.jp;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "fenlabex.blue_sky.co.jp.permission.C2D_MESSAGE";
	}
}
