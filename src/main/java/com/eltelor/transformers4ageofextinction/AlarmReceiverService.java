/*
 * Each broadcast it receives makes the expansion downloader library start OwnDownloaderService
 * when a download is still required.
 */
package com.eltelor.transformers4ageofextinction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiverService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
					intent, OwnDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package entry is only logged, so the broadcast ends without starting the
			// service.
			e.printStackTrace();
		}
	}

}
