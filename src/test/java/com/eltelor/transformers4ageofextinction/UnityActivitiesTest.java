/*
 * Runs each check on both Unity activities: the view layout and expansion path reported after
 * create, camera stop and restart across pause and resume, the display control and stereo modes
 * for one device model, and the camera preferences launch. The camera flags are static and outlive
 * a test, so they are reset after each one; private methods are reached by reflection.
 */
package com.eltelor.transformers4ageofextinction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obsazo.Launcher.DownloaderActivity;
import com.unity3d.player.UnityPlayer;

import org.artoolkit.ar.base.camera.CameraPreferencesActivity;
import org.artoolkit.ar.unity.UnityARPlayerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * UnityPlayerActivity and UnityPlayerNativeActivity each hold their own copy of these jobs, so every test runs on both.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class UnityActivitiesTest
{
	/**
	 * The name pattern puts the activity class in each test's name, so a failure shows which
	 * activity broke.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> activities()
	{
		return Arrays.asList(new Object[][] { { UnityPlayerActivity.class }, { UnityPlayerNativeActivity.class } });
	}

	private final Class<? extends Activity> activityClass;

	public UnityActivitiesTest(Class<? extends Activity> activityClass)
	{
		this.activityClass = activityClass;
	}

	@After
	public void cameraOff()
	{
		UnityARPlayerActivity.active = false;
		UnityARPlayerActivity.wasActive = false;
	}

	/**
	 * A null type calls the no-argument method; getDeclaredMethod only finds methods declared on
	 * activityClass itself, not inherited ones.
	 */
	private Object call(Activity activity, String name, Class<?> type, Object argument) throws Exception
	{
		// Unity calls the activities' private methods by name
		Method method = type == null ? activityClass.getDeclaredMethod(name) : activityClass.getDeclaredMethod(name, type);
		method.setAccessible(true);
		return type == null ? method.invoke(activity) : method.invoke(activity, argument);
	}

	@Test
	public void createsUnityWithTheOverlayAndAnswersTheExpansionFilePath()
	{
		// setupActivity runs create, start and resume before returning.
		Activity activity = Robolectric.setupActivity(activityClass);

		FrameLayout content = activity.findViewById(android.R.id.content);
		// Content holds the UnityPlayer first, whose own first child is its surface, and a
		// full-width RelativeLayout overlay second.
		UnityPlayer player = (UnityPlayer) content.getChildAt(0);
		assertSame(activity, UnityPlayer.currentActivity);
		assertTrue(player.getChildAt(0) instanceof SurfaceView);
		assertTrue(content.getChildAt(1) instanceof RelativeLayout);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(1).getLayoutParams().width);

		String obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName()).getPath();
		// Both expected names assume version code 1; the activity reports the main expansion file
		// as its package code path.
		assertEquals(obbFolder + "/main.1.com.eltelor.transformers4ageofextinction.obb", activity.getPackageCodePath());
		assertEquals(obbFolder + "/patch.1.com.eltelor.transformers4ageofextinction.obb", DownloaderActivity.getDataXAPKFilePath(activity, false));
	}

	@Test
	public void pauseStopsARunningCameraAndResumeRestartsIt()
	{
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
		// Sets the camera active before pausing, so pause has a running camera to stop.
		UnityARPlayerActivity.StartCamera();

		// Pause turns the camera off but records in wasActive that it ran; resume restarts it and
		// clears that flag.
		controller.pause();
		assertFalse(UnityARPlayerActivity.active);
		assertTrue(UnityARPlayerActivity.wasActive);

		controller.resume();
		assertTrue(UnityARPlayerActivity.active);
		assertFalse(UnityARPlayerActivity.wasActive);
	}

	@Test
	public void pauseAndResumeLeaveAStoppedCameraOff()
	{
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();

		// An empty ARToolKit log shows that neither pause nor resume touched a camera that was
		// never started.
		controller.pause().resume();

		assertFalse(UnityARPlayerActivity.active);
		assertTrue(ShadowLog.getLogsForTag("ARToolKit").isEmpty());
	}

	@Test
	public void moverioGetsTheDisplayControlAndStereoModes() throws Exception
	{
		// These manufacturer and model values make the activity create its display control object.
		ShadowBuild.setManufacturer("EPSON");
		ShadowBuild.setModel("embt2");

		Activity activity = Robolectric.setupActivity(activityClass);

		assertNotNull(activityClass.getField("mDisplayControl").get(activity));
		// Only this highest flag bit is compared; the same mask must read 0 on any other device.
		assertEquals(0x80000000, activity.getWindow().getAttributes().flags & 0x80000000);
		// setStereo true logs mode 1 and false logs mode 0 under the DisplayControl tag.
		call(activity, "setStereo", boolean.class, true);
		call(activity, "setStereo", boolean.class, false);
		List<ShadowLog.LogItem> modes = ShadowLog.getLogsForTag("DisplayControl");
		assertEquals("mode 1", modes.get(0).msg);
		assertEquals("mode 0", modes.get(1).msg);
	}

	@Test
	public void otherDevicesGetNoDisplayControl() throws Exception
	{
		Activity activity = Robolectric.setupActivity(activityClass);

		assertNull(activityClass.getField("mDisplayControl").get(activity));
		assertEquals(0, activity.getWindow().getAttributes().flags & 0x80000000);
		// With no display control object, setStereo must return without logging and without
		// failing.
		call(activity, "setStereo", boolean.class, true);
		assertTrue(ShadowLog.getLogsForTag("DisplayControl").isEmpty());
	}

	@Test
	public void launchPreferencesActivityOpensTheCameraPreferences() throws Exception
	{
		Activity activity = Robolectric.setupActivity(activityClass);

		// launchPreferencesActivity takes no argument, hence the null type and argument.
		call(activity, "launchPreferencesActivity", null, null);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraPreferencesActivity.class.getName(), started.getComponent().getClassName());
		// Resolving the intent proves the preferences activity is declared in the manifest.
		assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
	}
}
