/*
 * Builds the path of the app's main or patch expansion file from its package name and installed
 * version code, rooted at the shared storage directory.
 */
package com.obsazo.Launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class DownloaderActivity
{
	/**
	 * Returns the path where Google Play stores the app's expansion file: <shared storage>/Android/obb/<package>/main.<versionCode>.<package>.obb
	 * 
	 * @param main
	 *            true for the main expansion file, false for the patch file
	 */
	public static String getDataXAPKFilePath(Context context, boolean main)
	{
		String packageName = context.getPackageName();
		int versionCode;
		try
		{
			// The version code is part of the file name, so each new version code looks for its
			// own file.
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The app's own package is always installed
			throw new IllegalStateException(e);
		}
		File obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		// For example, main false with version code 1 gives patch.1.<package>.obb inside the
		// package's obb folder.
		return new File(obbFolder, (main ? "main." : "patch.") + versionCode + "." + packageName + ".obb").getPath();
	}
}
