/*
 * Returns no binder, unlike the library's service, which binds clients through a messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Google Play's expansion file download service. It asks the licence server before any
 * download; the licence server is a stand-in too, and it always refuses, so the service logs that
 * the app is unlicensed and stops. Nothing is downloaded.
 */
public class DownloaderService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (!isLicensed())
		{
			Log.w("DownloaderService", "unlicensed: no expansion file is downloaded");
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	/**
	 * The licence server's answer: always refused
	 */
	private boolean isLicensed()
	{
		return false;
	}
}
