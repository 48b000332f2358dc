/*
 * Each instance wraps one activity. requestPermissions collects the permissions in PERMISSIONS
 * that are not yet granted and asks for all of them in one system request. Nothing is asked for
 * below Android M or when the app targets a version below YwSyBase.TARGET_VERSION.
 */
package com.eltabex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/** Asks at start for the runtime permissions the SDK uses that are not granted yet. */
public class PermissionHelper {
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private final Activity activity;

	private PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public static PermissionHelper instance(Activity activity) {
		return new PermissionHelper(activity);
	}

	public void requestPermissions() {
		// Before Android M, and for apps targeting an older version, permissions are granted at
		// install, so there is nothing to ask for.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Utility.getTargetSdkVersion(activity) < YwSyBase.TARGET_VERSION) {
			return;
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// When everything is granted, no dialog is shown.
		if (!missing.isEmpty()) {
			// The system reports the user's answer to the activity's onRequestPermissionsResult
			// with this request code.
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0x07);
		}
	}
}
