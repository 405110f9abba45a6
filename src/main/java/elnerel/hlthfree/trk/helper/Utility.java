package elnerel.hlthfree.trk.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {
	public static final int MY_PERMISSIONS_REQUEST = 123;

	/**
	 * True when the storage and camera permissions are granted; otherwise asks for them with
	 * request code 123 and answers false.
	 */
	public static boolean checkPermission(final Context context) {
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) context, permissions, MY_PERMISSIONS_REQUEST);
				return false;
			}
		}
		return true;
	}

	/**
	 * The number that a field holds. Text that is no number, such as a lone ".", counts as
	 * infinitely large, so the editors' upper range checks reject it with their message.
	 */
	public static double toNumber(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.POSITIVE_INFINITY;
		}
	}
}
