/*
 * Ignores intent and answers with a boolean, whereas the library's version returns an int download
 * status.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for Google Play's expansion file downloader (outside code, not served by a registry).
 */
public class DownloaderClientMarshaller
{
	/**
	 * Starts serviceClass when the main expansion file,
	 * <shared storage>/Android/obb/<package>/main.<versionCode>.<package>.obb, is missing
	 * 
	 * @return Whether the service was started
	 * @throws PackageManager.NameNotFoundException
	 *             When the context's package is not installed
	 */
	public static boolean startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass) throws PackageManager.NameNotFoundException
	{
		String packageName = context.getPackageName();
		int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		File mainFile = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + packageName + "/main." + versionCode + "." + packageName + ".obb");
		if (mainFile.exists())
			return false;
		context.startService(new Intent(context, serviceClass));
		return true;
	}
}
