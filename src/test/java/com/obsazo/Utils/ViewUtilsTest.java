/*
 * Runs ViewUtils under Robolectric as Unity's scripts would, each test over a freshly created
 * UnityPlayerActivity whose content holds a UnityPlayer. Dialogs are read back through
 * ShadowDialog. What reaches Unity is checked as the strings SentToUnity collects, in the same
 * form the UnityPlayer stub logs. Work posted to the main thread runs only when the test idles the
 * main looper, so checks that depend on it come after idling.
 */
package com.obsazo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltelor.transformers4ageofextinction.R;
import com.eltelor.transformers4ageofextinction.UnityPlayerActivity;
import com.obsazo.Utils.Callbacks.UnityCallback;
import com.obsazo.Utils.ViewUtils.ResourceType;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;


/**
 * ViewUtils called as Unity calls it, over a running UnityPlayerActivity
 */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest
{
	/**
	 * Recreated before every test by setupActivity, which takes it through create, start and
	 * resume.
	 */
	private UnityPlayerActivity activity;

	@Before
	public void startUnity()
	{
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
	}

	/**
	 * Closes any popup a test left showing, even one whose assertions failed first.
	 */
	@After
	public void hidePopup()
	{
		ViewUtils.HidePopup();
	}

	/**
	 * Shows a popup whose negative button reads No and whose callback names
	 * Menu.AlertViewDisappeared, then returns the dialog created last; the cast throws if that
	 * dialog is not an AlertDialog.
	 */
	private AlertDialog popup(String buttonYes)
	{
		ViewUtils.ShowPopup(activity, "Quit?", "Progress is saved", "No", buttonYes, new UnityCallback("Menu", "AlertViewDisappeared"));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void popupButtonsAnswerOneForYesAndZeroForNo()
	{
		AlertDialog dialog = popup("Yes");
		assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
		assertEquals("Progress is saved", shadowOf(dialog).getMessage().toString());
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();

		// The looper is idled only after both clicks, so the expected list holds both answers in
		// click order: 1 for the positive button, 0 for the negative.
		popup("Yes").getButton(Dialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Menu.AlertViewDisappeared(1), Menu.AlertViewDisappeared(0)]", SentToUnity.messages().toString());

		// An empty positive label is expected to hide that button entirely, leaving only No.
		AlertDialog single = popup("");
		assertEquals(View.GONE, single.getButton(Dialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.VISIBLE, single.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void loadingPopupSpinsUntilHidden()
	{
		AlertDialog popup = popup("Yes");
		// Opening the loading popup is expected to close the popup shown before it.
		ViewUtils.ShowLoadingPopup(activity, "Loading");

		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(popup.isShowing());
		assertTrue(loading.isShowing());
		assertEquals("Loading", shadowOf(loading).getTitle().toString());
		assertFalse(shadowOf(loading).isCancelable());

		ViewUtils.HidePopup();
		assertFalse(loading.isShowing());
	}

	@Test
	public void viewsShowOverUnityAndUnityHidesAndPauses() throws Exception
	{
		FrameLayout content = ViewUtils.GetCurrentMainLayout(activity);
		assertSame(activity.findViewById(android.R.id.content), content);
		// Child 0 is the player the activity set as its content; child 1 must be a RelativeLayout
		// overlay, or the casts throw.
		UnityPlayer player = (UnityPlayer) content.getChildAt(0);
		RelativeLayout overlay = (RelativeLayout) content.getChildAt(1);

		View banner = new View(activity);
		View webView = new View(activity);
		ViewUtils.ShowView(activity, banner);
		ViewUtils.ShowView(activity, webView, new ViewGroup.LayoutParams(200, 100));
		assertSame(overlay, banner.getParent());
		assertEquals(200, webView.getLayoutParams().width);
		ViewUtils.HideView(activity, banner);
		assertNull(banner.getParent());

		// Hiding Unity is checked on the player's child 0, its drawing surface, which goes
		// INVISIBLE rather than GONE.
		ViewUtils.ShowUnity(false);
		assertEquals(View.INVISIBLE, player.getChildAt(0).getVisibility());
		ViewUtils.ShowUnity(true);
		assertEquals(View.VISIBLE, player.getChildAt(0).getVisibility());

		ViewUtils.PauseUnity(true);
		// Pausing twice must reach the player only once: the expected log has one pause, then the
		// resume.
		ViewUtils.PauseUnity(true);
		assertTrue(ViewUtils.IsUnityPaused());
		ViewUtils.PauseUnity(false);
		assertFalse(ViewUtils.IsUnityPaused());
		assertEquals("[pause, resume]", SentToUnity.messages().toString());

		// Unity calls it from its own thread, which must wait until the UI thread has run the action
		final boolean[] ran = { false, false };
		// The flags sit in an array because a lambda captures only effectively final locals;
		// ran[1] copies ran[0] after the call returns, so it is true only if the action had
		// already run.
		Thread unityThread = new Thread(() ->
		{
			ViewUtils.RunOnUIThreadAndJoin(activity, new Thread(() -> ran[0] = true));
			ran[1] = ran[0];
		});
		unityThread.start();
		unityThread.join(200);
		// The action runs only when the main looper is idled, so the test idles it until the
		// waiting thread ends; had the call returned early, ran[1] would hold false.
		while (unityThread.isAlive())
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ran[1]);
	}

	@Test
	public void resourcesAreFoundByName()
	{
		assertEquals(R.layout.main, ViewUtils.GetResourceId(activity, "main", ResourceType.layout));
		// A name with no matching resource gives 0, Android's value for no resource.
		assertEquals(0, ViewUtils.GetResourceId(activity, "no_such_layout", ResourceType.layout));
		assertEquals("Unity Game", ViewUtils.GetString(activity, "app_name"));

		View main = ViewUtils.ViewFromLayout(activity, "main");
		int statusText = ViewUtils.GetChildViewIdFromLayout(activity, "main", "statusText");
		assertEquals(R.id.statusText, statusText);
		assertTrue(main.findViewById(statusText) instanceof TextView);
	}

	private int orientation(int rotation, int width, int height)
	{
		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		display.setRotation(rotation);
		display.setWidth(width);
		display.setHeight(height);
		return ViewUtils.GetScreenOrientation(activity);
	}

	/**
	 * Expected values are ActivityInfo's constants: 0 landscape, 1 portrait, 8 reverse landscape,
	 * 9 reverse portrait.
	 */
	@Test
	public void screenOrientationOfLandscapeAndPortraitNaturalScreens()
	{
		// a tablet: landscape when not rotated
		assertEquals(0, orientation(Surface.ROTATION_0, 1280, 800));
		assertEquals(1, orientation(Surface.ROTATION_90, 800, 1280));
		assertEquals(8, orientation(Surface.ROTATION_180, 1280, 800));
		assertEquals(9, orientation(Surface.ROTATION_270, 800, 1280));
		// a phone: portrait when not rotated
		assertEquals(1, orientation(Surface.ROTATION_0, 800, 1280));
		// ROTATION_90 gives 0 here but 1 for the tablet, because the long side lies across for the
		// phone and upright for the tablet.
		assertEquals(0, orientation(Surface.ROTATION_90, 1280, 800));
		assertEquals(9, orientation(Surface.ROTATION_180, 800, 1280));
		assertEquals(8, orientation(Surface.ROTATION_270, 1280, 800));
	}
}
