/*
 * Static helpers around a Unity player. SetViews must run first: it captures the UnityPlayer and
 * its SurfaceView and adds a full-screen RelativeLayout over them. ShowView and HideView change
 * that layout on the UI thread, while ShowUnity and PauseUnity change the player's visibility and
 * run state. The other helpers look up resources by name, work out the screen orientation and
 * manage a single shared dialog slot, which each popup method empties before filling it again.
 */
package com.obsazo.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obsazo.Utils.Callbacks.GenericCallback;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ViewUtils
{
	/**
	 * Constant names are exactly the type strings getIdentifier expects, since callers pass
	 * toString(), so ResourceType.id becomes "id".
	 */
	public enum ResourceType
	{
		layout,
		drawable,
		string,
		anim,
		raw,
		id
	}

	/**
	 * Holds the one visible popup; both popup methods replace it and HidePopup clears it.
	 */
	private static Dialog alertView;
	/**
	 * Remembers the last requested state so repeated pause or resume calls do nothing.
	 */
	private static boolean unityPaused = false;
	private static UnityPlayer unityPlayer;
	private static SurfaceView unityView;
	private static RelativeLayout viewHandler;

	/**
	 * Tries to find a child view within a parent layout
	 * 
	 * @param activity
	 *            The current activity
	 * @param localViewName
	 *            The parent/local layout
	 * @param viewIdName
	 *            The name of the id of the child view
	 * @return The id of the requested View, the id can be retrieved by using getIdentifier it will return 0 if it not found
	 */
	public static int GetChildViewIdFromLayout(Activity activity, String localViewName, String viewIdName)
	{
		// The layout is inflated only to reach a Resources object; the id lookup is not limited to
		// that layout and returns 0 when no such id exists. An unknown layout name gives id 0, and
		// inflating that throws Resources.NotFoundException.
		return ViewFromLayout(activity, localViewName).getResources().getIdentifier(viewIdName, ResourceType.id.toString(), activity.getPackageName());
	}

	/**
	 * Return the current frame layout, this can be used to add or remove views from the current layout
	 * 
	 * @param activity
	 *            The current activity
	 * @return The current active frame layout
	 */
	public static FrameLayout GetCurrentMainLayout(Activity activity)
	{
		// android.R.id.content is the frame that holds the activity's content views.
		return activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}

	public static int GetResourceId(Activity activity, String name, ResourceType type)
	{
		// getIdentifier returns 0 when no resource of that name and type exists in the package.
		return activity.getResources().getIdentifier(name, type.toString(), activity.getPackageName());
	}

	/**
	 * Returns the current orientation of the device
	 * 
	 * @return The current orientation of the device (0 for landscape, 1 for portrait, 8 for reverse landscape, 9 for reverse portrait)
	 */
	public static int GetScreenOrientation(Activity activity)
	{
		// Query what the orientation currently really is.
		final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		// The metrics follow the current rotation, so comparing width with height at a known
		// rotation reveals the natural orientation.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		int orientation;
		// Search for the natural position of the device
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)
		{
			// Natural position is Portrait
			switch (rotation)
			{
				case Surface.ROTATION_0:
					// The results follow the ActivityInfo screen orientation codes: 0 landscape, 1
					// portrait, 8 reverse landscape, 9 reverse portrait.
					orientation = 1;
					break;
				case Surface.ROTATION_90:
					orientation = 0;
					break;
				case Surface.ROTATION_180:
					orientation = 9;
					break;
				case Surface.ROTATION_270:
					orientation = 8;
					break;
				default:
					orientation = 1;
					break;
			}
		}
		else
		{
			// Natural position is Landscape
			switch (rotation)
			{
				// On landscape-natural devices each rotation shifts one step, so ROTATION_0 is
				// landscape 0 and ROTATION_90 is portrait 1.
				case Surface.ROTATION_0:
					orientation = 0;
					break;
				case Surface.ROTATION_90:
					orientation = 1;
					break;
				case Surface.ROTATION_180:
					orientation = 8;
					break;
				case Surface.ROTATION_270:
					orientation = 9;
					break;
				default:
					orientation = 0;
					break;
			}
		}
		return orientation;
	}

	/**
	 * Returns a localized String object given the name of a String resource
	 * 
	 * @param activity
	 *            The current activity
	 * @param name
	 *            The string's location&name within the resources
	 * @return The localized String object
	 */
	public static String GetString(Activity activity, String name)
	{
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return activity.getApplicationContext().getString(GetResourceId(activity, name, ResourceType.string));
	}

	/**
	 * Removes any shown popup message
	 */
	public static void HidePopup()
	{
		if (alertView != null)
		{
			// cancel dismisses the dialog; clearing the field keeps HidePopup from acting on it
			// twice.
			alertView.cancel();
			alertView = null;
		}
	}

	/**
	 * Hide a View from being displayed on top of the Unity view
	 * 
	 * @param activity
	 *            The currently active activity
	 * @param view
	 *            The View to hide from being displayed
	 */
	public static void HideView(final Activity activity, final View view)
	{
		activity.runOnUiThread(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// viewHandler is created by SetViews, so calling this before SetViews throws
				// NullPointerException on the UI thread.
				viewHandler.removeView(view);
			}
		}));
	}

	/**
	 * @return Whether or not the current Unity view is paused
	 */
	public static boolean IsUnityPaused()
	{
		return unityPaused;
	}

	/**
	 * Pause or resume the current Unity view being shown
	 * 
	 * @param pause
	 *            To wheter or not to pause the Unity view (true for pause, false for resume)
	 */
	public static void PauseUnity(boolean pause)
	{
		if (unityPaused != pause)
		{
			// unityPlayer comes from SetViews, so SetViews must have run first.
			if (pause == true)
			{
				unityPlayer.pause();
			}
			else
			{
				unityPlayer.resume();
			}

			unityPaused = pause;
		}
	}

	/**
	 * Posts the given Thread as a Runnable to the UI thread of the specified Activity, then waits until it has run.
	 * 
	 * @param activity
	 *            The Activity whose UI thread to run the Runnable on
	 * @param action
	 *            The Runnable to execute
	 */
	public static void RunOnUIThreadAndJoin(Activity activity, Thread action)
	{
		// The Thread is only run as a Runnable and never started, so join() would not wait for it
		FutureTask<Void> task = new FutureTask<Void>(action, null);
		// FutureTask wraps the Thread as a plain Runnable with a null result, and get() blocks
		// until the UI thread has run it. Called from the UI thread itself, runOnUiThread runs the
		// task at once, so get() returns without deadlock.
		activity.runOnUiThread(task);
		try
		{
			task.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			// An exception thrown by the action arrives wrapped in ExecutionException and is only
			// printed, not rethrown.
			e.printStackTrace();
		}
	}

	public static void SetViews(UnityPlayer viewer)
	{
		unityPlayer = viewer;
		// Takes the player's first child to be its SurfaceView; any other child type makes this
		// cast throw.
		unityView = (SurfaceView) unityPlayer.getChildAt(0);
		unityView.setZOrderMediaOverlay(false);

		// The overlay uses the player's context and is added to UnityPlayer.currentActivity at
		// full size, so views placed in it later draw above Unity.
		viewHandler = new RelativeLayout(unityPlayer.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		UnityPlayer.currentActivity.addContentView(viewHandler, params);
	}

	/**
	 * Shows a loading popup with a message, uses ProgressDialog
	 * 
	 * @param activity
	 *            The current activity
	 * @param message
	 *            The message to display in the loading popup
	 */
	public static void ShowLoadingPopup(Activity activity, String message)
	{
		HidePopup();

		// Kept in the shared slot so HidePopup can close it; since it is not cancelable, only
		// HidePopup or the next popup removes it.
		alertView = new ProgressDialog(activity);
		alertView.setTitle(message);
		alertView.setCancelable(false);
		((ProgressDialog) alertView).setProgressStyle(ProgressDialog.STYLE_SPINNER);
		alertView.show();
	}

	/**
	 * Shows a popup message with Yes, No or OK buttons
	 * 
	 * @param activity
	 *            The current activity
	 * @param messageTitle
	 *            The title to give the popup
	 * @param message
	 *            The message to show in the popup
	 * @param buttonNo
	 *            The title to give the &quot;No&quot; button
	 * @param buttonYes
	 *            The title to give the &quot;Yes&quot; button
	 * @param callback
	 *            A wrapper statement that allows seperation of Unity and Android code >
	 * 
	 *            <pre>
	 *            {
	 *            	public void CallBack(int response)
	 *            	{
	 *            		switch (response)
	 *            		{
	 *            			case 0:
	 *            				UnityPlayer.UnitySendMessage(&quot;Posy_Calls&quot;, &quot;AlertViewDisappeared&quot;, &quot;0&quot;);
	 *            				break;
	 *            			case 1:
	 *            				UnityPlayer.UnitySendMessage(&quot;Posy_Calls&quot;, &quot;AlertViewDisappeared&quot;, &quot;1&quot;);
	 *            				break;
	 *            		}
	 *            	}
	 *            }
	 * 
	 *            </pre>
	 */
	public static void ShowPopup(Activity activity, String messageTitle, String message, String buttonNo, String buttonYes, final GenericCallback callback)
	{
		HidePopup();

		// Create a click listener, when either of the 2 built buttons are pressed
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					// When the positive or negative buttons are clicked then call the statement calls accordingly
					case Dialog.BUTTON_POSITIVE:
						if (callback != null)
							callback.callBack(Integer.valueOf(1));
						break;
					case Dialog.BUTTON_NEGATIVE:
						if (callback != null)
							callback.callBack(Integer.valueOf(0));
						break;
				}
			}
		};

		// Set the title and message accordingly then add the buttons and create the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(messageTitle);
		builder.setMessage(message).setNegativeButton(buttonNo, clickListener);
		// An empty buttonYes gives a dialog with only the No button; a null buttonYes throws
		// NullPointerException here.
		if (!buttonYes.equals(""))
			builder.setPositiveButton(buttonYes, clickListener);
		alertView = builder.create();
		alertView.show();
	}

	/**
	 * Hides the Unity view, most likely would be used for views such as webviews
	 * 
	 * @param show
	 *            Whether or not the Unity view shows
	 */
	public static void ShowUnity(boolean show)
	{
		// INVISIBLE hides the surface but keeps its space in the layout, unlike GONE.
		unityView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Show a View on top of the Unity view
	 * 
	 * @param activity
	 *            The currently active activity
	 * @param view
	 *            The View to display
	 */
	public static void ShowView(final Activity activity, final View view)
	{
		activity.runOnUiThread(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Adding a view that already has a parent throws IllegalStateException; the
				// overload below guards against that.
				viewHandler.addView(view);
			}
		}));
	}

	/**
	 * Show a View on top of the Unity view
	 * 
	 * @param activity
	 *            The currently active activity
	 * @param view
	 *            The View to display
	 * @param params
	 *            The layout params to use for the new view
	 */
	public static void ShowView(final Activity activity, final View view, final ViewGroup.LayoutParams params)
	{
		activity.runOnUiThread(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The view is added only when it has no parent, so showing an already visible view
				// does nothing.
				if (view.getParent() == null)
					viewHandler.addView(view, params);
			}
		}));
	}

	/**
	 * Returns a view object from a layout id
	 * 
	 * @param activity
	 *            The current activity
	 * @param name
	 *            The name of the layout
	 */
	public static View ViewFromLayout(Activity activity, String name)
	{
		// Inflating with a null root means the layout root's own layout parameters are not
		// applied.
		return activity.getLayoutInflater().inflate(GetResourceId(activity, name, ResourceType.layout), null);
	}
}
