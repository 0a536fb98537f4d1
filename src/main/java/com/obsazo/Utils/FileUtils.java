/*
 * Opens a bundled asset as a file descriptor through the activity's asset manager.
 */
package com.obsazo.Utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class FileUtils
{
	/**
	 * @param activity
	 *            The current activity
	 * @param name
	 *            The asset's path within the app's assets, e.g. "intro.mp4"
	 * @return A descriptor of the uncompressed asset
	 */
	public static AssetFileDescriptor GetAssetFileDescriptor(Activity activity, String name) throws IOException
	{
		// openFd throws an IOException for an asset that is missing or stored compressed in the
		// package.
		return activity.getAssets().openFd(name);
	}
}
