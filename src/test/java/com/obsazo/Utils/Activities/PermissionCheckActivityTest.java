/*
 * Checks the launcher that asks for storage permissions: when they are granted it starts the Unity
 * activity and finishes at once, and when they are missing it asks first and starts Unity after
 * any answer, even a denial.
 */
package com.obsazo.Utils.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.eltelor.transformers4ageofextinction.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest
{
	private static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private final Application application = RuntimeEnvironment.getApplication();

	/**
	 * Both must hold: Unity is the next started activity and the launcher is finishing.
	 */
	private void assertUnityStarted(PermissionCheckActivity launcher)
	{
		Intent started = shadowOf(application).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void grantedPermissionsStartUnityAtOnce()
	{
		// Granted before the launcher is created, so its startup check finds nothing to ask for.
		shadowOf(application).grantPermissions(STORAGE);
		PermissionCheckActivity launcher = Robolectric.setupActivity(PermissionCheckActivity.class);

		assertUnityStarted(launcher);
	}

	@Test
	public void missingPermissionsAreAskedThenUnityStarts()
	{
		PermissionCheckActivity launcher = Robolectric.setupActivity(PermissionCheckActivity.class);
		ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
		// Both storage permissions are missing, so both are asked for and the launcher stays open
		// waiting.
		assertEquals(2, request.requestedPermissions.length);
		assertFalse(launcher.isFinishing());
		// Emptied so the assertion below sees only what the permission answer starts.
		shadowOf(application).clearNextStartedActivities();

		// denied: Unity starts all the same
		launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });

		assertUnityStarted(launcher);
	}
}
