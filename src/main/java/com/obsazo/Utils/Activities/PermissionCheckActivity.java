/*
 * Acts as a launch gate that starts the activity class named by the application package plus
 * ".UnityPlayerActivity" and then closes itself. On API 23 and above it first checks the storage
 * read and write permissions. If one is missing, it passes the whole permission array to
 * MiscUtils.RequestPermission and launches only when that callback fires.
 * onRequestPermissionsResult forwards the system's answer to MiscUtils.DidReceivePermissionResult.
 */
package com.obsazo.Utils.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.obsazo.Utils.Callbacks.GenericCallback;
import com.obsazo.Utils.MiscUtils;

public class PermissionCheckActivity extends Activity
{
	/**
	 * Launch the initial Unity scene
	 */
	private void LaunchUnity()
	{
		// Attempt to launch the main Unity scene
		try
		{
			// The class is looked up by name at runtime, so package "a.b" resolves
			// "a.b.UnityPlayerActivity"; if it is absent the exception is only printed and this
			// activity still finishes.
			Class<?> c = Class.forName(this.getApplicationContext().getPackageName() + ".UnityPlayerActivity");
			Intent i = new Intent(this.getApplicationContext(), c);
			// NEW_TASK is required because the launch goes through the application context rather
			// than this activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.getApplicationContext().startActivity(i);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		// Finish this activity
		this.finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Below API 23 runtime checks do not apply, so Unity is launched straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Check for Permissions
			String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			boolean permissionsGranted = true;
			for (int i = 0; i < permissions.length; ++i)
				if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
				{
					// Permission not granted, prompt permission request and end method
					permissionsGranted = false;
					MiscUtils.RequestPermission(this, permissions, new GenericCallback()
					{
						@Override
						public void callBack(Boolean value)
						{
							// The Boolean result is ignored, so Unity launches whether or not the
							// user granted the permissions.
							LaunchUnity();
						}
					});
					// Stops at the first missing permission so a single request, covering both
					// permissions, is issued.
					break;
				}
			// When permissions are all enabled pass on to launching Unity
			if (permissionsGranted)
				LaunchUnity();
		}
		else
			LaunchUnity();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MiscUtils.DidReceivePermissionResult(requestCode, permissions, grantResults);
	}
}
