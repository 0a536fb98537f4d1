/*
 * Follows the real launch path under Robolectric: it starts the manifest's launcher activity,
 * grants any permissions it asks for, then builds the activity the launcher starts and prints that
 * activity's view tree and package code path. Each step's outcome is printed rather than asserted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Starts the app under Robolectric as Android launches it and prints what comes up: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	/**
	 * Walks the tree depth first, indenting two more spaces per level and marking any view that is
	 * not VISIBLE as hidden.
	 */
	private static void print(View view, String indent)
	{
		System.out.println(indent + view.getClass().getName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}

	@Test
	public void start() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		System.out.println("launcher: " + launch.getComponent().getClassName());
		// setup drives the activity through create, start and resume, so a permission request made
		// at startup is already recorded.
		Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		// Null when the launcher asked for nothing, for example because the permissions were
		// already granted.
		PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
		if (request != null)
		{
			System.out.println("asks for: " + String.join(", ", request.requestedPermissions) + "; answered: granted");
			shadowOf(application).grantPermissions(request.requestedPermissions);
			int[] granted = new int[request.requestedPermissions.length];
			java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			// The result array holds one PERMISSION_GRANTED per requested permission and is
			// delivered by calling the activity's handler directly.
			launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		}
		System.out.println("launcher finishing: " + launcher.isFinishing());

		Intent next;
		// Skips started intents with no component and stops at the first explicit one; the run
		// expects the launcher to have started one.
		do
			next = shadowOf(application).getNextStartedActivity();
		while (next != null && next.getComponent() == null);
		System.out.println("starts: " + next.getComponent().getClassName());
		Activity unity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println(unity.getClass().getName() + " is up, showing:");
		print(unity.findViewById(android.R.id.content), "  ");
		// Unity activities report the main expansion file path here in place of the package path.
		System.out.println("expansion file path: " + unity.getPackageCodePath());
	}
}
