/*
 * Drives MiscUtils through a running UnityPlayerActivity: two permission requests are made, their
 * answers arrive out of order plus one repeat, and Unity must hear exactly one result per request.
 */
package com.obsazo.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.eltelor.transformers4ageofextinction.UnityPlayerActivity;
import com.obsazo.Utils.Callbacks.UnityCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest
{
	/**
	 * Short names keep the result arrays readable.
	 */
	private static final int G = PackageManager.PERMISSION_GRANTED;
	private static final int D = PackageManager.PERMISSION_DENIED;

	@Test
	public void unityHearsWhetherAllPermissionsWereGranted()
	{
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

		MiscUtils.RequestPermission(activity, permissions, new UnityCallback("Permissions", "Answer"));
		PermissionsRequest granted = shadowOf(activity).getLastRequestedPermission();
		// The second request gets the next code, so the two answers can be told apart.
		MiscUtils.RequestPermission(activity, permissions, new UnityCallback("Permissions", "Answer"));
		PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();

		// answers come through the activity in any order; one with no callback waiting is ignored
		activity.onRequestPermissionsResult(denied.requestCode, permissions, new int[] { G, D });
		activity.onRequestPermissionsResult(granted.requestCode, permissions, new int[] { G, G });
		// The repeated code finds no callback left and sends nothing.
		activity.onRequestPermissionsResult(granted.requestCode, permissions, new int[] { G, G });

		// Messages follow the order of the answers, not of the requests.
		assertEquals("[Permissions.Answer(false), Permissions.Answer(true)]", SentToUnity.messages().toString());
	}
}
