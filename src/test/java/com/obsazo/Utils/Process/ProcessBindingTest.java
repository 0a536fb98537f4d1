/*
 * Binds a client to ProcessBindingService inside one Robolectric process and checks the message
 * flow: both sides hear registration, each hears the other's data, START_ACTIVITY and CALL_CLASS
 * keys make the service act, and unbinding stops traffic. In the checks, type 1 is registration, 2
 * is unregistration and 3 is data.
 */
package com.obsazo.Utils.Process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.eltelor.transformers4ageofextinction.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessBindingTest
{
	/** Records what a side's callbacks hear, as "type" or "type:key=value" */
	static class Recorder implements ProcessBindingService.Callback
	{
		final List<String> heard = new ArrayList<String>();

		public void callBack(int msgType, Bundle data)
		{
			// Only the first key the bundle iterates is recorded; a null bundle records just the
			// type.
			heard.add(data == null ? String.valueOf(msgType) : msgType + ":" + data.keySet().iterator().next() + "=" + data.get(data.keySet().iterator().next()));
		}
	}

	/**
	 * Set by Called when a CALL_CLASS message names this class; Called is static because it is
	 * invoked by class and method name without an instance.
	 */
	static Context calledWith;

	public static void Called(Context context)
	{
		calledWith = context;
	}

	private final Application application = RuntimeEnvironment.getApplication();
	private final Recorder client = new Recorder();
	private final Recorder service = new Recorder();
	private Activity activity;
	private ProcessBindingService serviceInstance;

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bundle bundle(String key, String value)
	{
		Bundle data = new Bundle();
		data.putString(key, value);
		return data;
	}

	private static void sendBothWays()
	{
		ProcessBinding.Send(bundle("score", "12"));
		ProcessBindingService.Send(bundle("level", "3"));
		idle();
	}

	private static Bundle call(String className)
	{
		Bundle data = bundle("CALL_CLASS", className);
		data.putString("CALL_METHOD", "Called");
		return data;
	}

	@Before
	public void bind()
	{
		// A bare activity is enough to bind from on the client side.
		activity = Robolectric.setupActivity(Activity.class);
		serviceInstance = Robolectric.setupService(ProcessBindingService.class);
		// Registers the service's own binder, so the client's bindService connects to this very
		// instance.
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ProcessBindingService.class),
				serviceInstance.onBind(new Intent(application, ProcessBindingService.class)));

		ProcessBindingService.BindService(service);
		ProcessBinding.BindService(activity, client);
		// Running the looper delivers the connection and the registration message both sides hear.
		idle();
	}

	@After
	public void unbind()
	{
		ProcessBinding.UnbindService(activity);
		idle();
	}

	@Test
	public void bothSidesHearTheRegistrationAndEachOthersData()
	{
		assertEquals("[1]", client.heard.toString());
		assertEquals("[1]", service.heard.toString());

		sendBothWays();

		// Each side hears only the other's data, never its own send.
		assertEquals("[1, 3:score=12]", service.heard.toString());
		assertEquals("[1, 3:level=3]", client.heard.toString());
	}

	@Test
	public void startActivityKeyStartsThatActivity()
	{
		ProcessBinding.Send(bundle("START_ACTIVITY", UnityPlayerActivity.class.getName()));
		idle();

		Intent started = shadowOf(application).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
		// The service starts the named activity and still passes the data on to its callback.
		assertEquals("[1, 3:START_ACTIVITY=" + UnityPlayerActivity.class.getName() + "]", service.heard.toString());
	}

	@Test
	public void callClassKeysCallTheStaticMethodWithTheServiceContext()
	{
		// The valid call must receive the service itself as its context argument.
		ProcessBinding.Send(call(ProcessBindingTest.class.getName()));
		ProcessBinding.Send(call("no.such.Class"));
		idle();

		assertSame(serviceInstance, calledWith);
		// an unknown class is only logged; the callbacks still hear the data
		assertEquals(3, service.heard.size());
	}

	@Test
	public void unbindUnregistersAndLaterSendsDoNothing()
	{
		ProcessBinding.UnbindService(activity);
		idle();
		// Unbinding sends type 2 to the service side; the client's callback hears nothing more.
		assertEquals("[1, 2]", service.heard.toString());

		// After unbinding neither direction delivers, so both lists stay unchanged.
		sendBothWays();
		assertEquals("[1, 2]", service.heard.toString());
		assertEquals("[1]", client.heard.toString());
	}
}
