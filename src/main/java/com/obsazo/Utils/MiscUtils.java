/*
 * Matches runtime permission answers to their requests: RequestPermission stores each callback
 * under a fresh request code, and DidReceivePermissionResult looks it up, removes it and reports
 * one overall answer. The map and the counter are static, so every activity shares them.
 */
package com.obsazo.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.obsazo.Utils.Callbacks.GenericCallback;

public class MiscUtils
{
	private static final SparseArray<GenericCallback> permissionCallbacks = new SparseArray<GenericCallback>();
	/**
	 * Grows by one per request, so two requests pending at once get different codes, e.g. 1 and 2.
	 */
	private static int nextRequestCode = 1;

	/**
	 * Asks Android for the permissions; the answer comes back through the activity's onRequestPermissionsResult, which hands it to
	 * DidReceivePermissionResult
	 * 
	 * @param callback
	 *            Called with true when all the permissions were granted, else false
	 */
	@SuppressLint("NewApi")
	public static void RequestPermission(Activity activity, String[] permissions, GenericCallback callback)
	{
		int requestCode = nextRequestCode++;
		permissionCallbacks.put(requestCode, callback);
		activity.requestPermissions(permissions, requestCode);
	}

	/**
	 * Hands the answer to the callback that RequestPermission kept under the request code; a result that no callback waits for is ignored
	 */
	public static void DidReceivePermissionResult(int requestCode, String[] permissions, int[] grantResults)
	{
		GenericCallback callback = permissionCallbacks.get(requestCode);
		if (callback == null)
			return;
		// Removed before calling back, so a repeated answer with the same code finds nothing and
		// is ignored.
		permissionCallbacks.remove(requestCode);

		// An empty result means the request was cancelled
		boolean granted = grantResults.length > 0;
		// One denial decides the result: {granted, denied} gives false, while {granted, granted}
		// gives true.
		for (int i = 0; i < grantResults.length; ++i)
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
				granted = false;
		callback.callBack(Boolean.valueOf(granted));
	}
}
