/*
 * Checks the alarm receiver against the main expansion file: with no file it starts the downloader
 * service, with the file present it starts nothing, and with an unknown package name it starts
 * nothing and does not throw.
 */
package com.eltelor.transformers4ageofextinction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;

import com.obsazo.Launcher.DownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverServiceTest
{
	private final Application application = RuntimeEnvironment.getApplication();

	/**
	 * Sends an explicit broadcast to the receiver and runs the main looper, so onReceive has
	 * finished before the caller asserts.
	 */
	private void sendAlarm()
	{
		application.sendBroadcast(new Intent(application, AlarmReceiverService.class));
		shadowOf(application.getMainLooper()).idle();
	}

	@Test
	public void alarmStartsTheUnlicensedDownloaderWhileTheExpansionFileIsMissing()
	{
		sendAlarm();

		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(OwnDownloaderService.class.getName(), started.getComponent().getClassName());

		// Google Play's licence server stand-in refuses, so the service stops without downloading
		ServiceController<OwnDownloaderService> service = Robolectric.buildService(OwnDownloaderService.class, started).create().startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Only the first line logged under the DownloaderService tag is checked.
		assertTrue(ShadowLog.getLogsForTag("DownloaderService").get(0).msg.startsWith("unlicensed"));
	}

	@Test
	public void alarmStartsNothingOnceTheExpansionFileIsThere() throws Exception
	{
		// An empty file at the main path is enough for the receiver to treat the expansion file as
		// present.
		File main = new File(DownloaderActivity.getDataXAPKFilePath(application, true));
		main.getParentFile().mkdirs();
		assertTrue(main.createNewFile());

		sendAlarm();

		assertNull(shadowOf(application).getNextStartedService());
	}

	@Test
	public void aMissingPackageIsOnlyLogged()
	{
		// Reports a package name that the package manager cannot resolve, so any package lookup
		// inside the receiver fails.
		ContextWrapper unknownPackage = new ContextWrapper(application)
		{
			@Override
			public String getPackageName()
			{
				return "no.such.package";
			}
		};

		new AlarmReceiverService().onReceive(unknownPackage, new Intent());

		assertNull(shadowOf(application).getNextStartedService());
	}
}
