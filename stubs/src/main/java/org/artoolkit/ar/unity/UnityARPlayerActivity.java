/*
 * Unlike ARToolKit's class, this is no activity.
 */
package org.artoolkit.ar.unity;

import android.util.Log;

/**
 * Stand-in for the ARToolKit Unity plug-in's camera control (no camera here): starting and stopping
 * the camera only sets active and logs under the tag "ARToolKit".
 */
public class UnityARPlayerActivity
{
	public static boolean active = false;
	public static boolean wasActive = false;

	public static void StartCamera()
	{
		active = true;
		Log.i("ARToolKit", "camera started");
	}

	public static void StopCamera()
	{
		active = false;
		Log.i("ARToolKit", "camera stopped");
	}
}
