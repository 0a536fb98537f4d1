/*
 * Service side of the Messenger link. onCreate builds the Messenger whose binder onBind returns.
 * IncomingHandler records the registering client's reply Messenger, echoes the registration and
 * notifies local callbacks. Data messages can first start an activity or call a static method
 * named in the Bundle, then go to the callbacks. Send pushes bundles back to the stored client.
 * State is static and holds one client, so a new registration replaces the old one.
 */
package com.obsazo.Utils.Process;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ProcessBindingService extends Service
{
	/**
	 * Receives the message code and, for MSG_SEND_DATA only, the message Bundle; the other codes
	 * pass null.
	 */
	public interface Callback
	{
		public void callBack(int msgType, Bundle data);
	}

	// These are our constants, they help us to refer to what message the service is sending us
	// The service also returns a code, defined below to indicate what message is being sent
	// These messages are arbitrarily set, but they must be different than each other
	// The message ids can be anything
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SEND_DATA = 3;

	/**
	 * The most recently registered client; Send replies only to this Messenger.
	 */
	private static Messenger client;
	private static ArrayList<Callback> callbacks = new ArrayList<Callback>();
	private static Context context;
	private static boolean isBound = false;
	private static Messenger messenger;

	/**
	 * Registers a callback that is notified when the other end of the binding registers, unregisters or sends data over
	 * 
	 * @param callback
	 *            The callback to register
	 */
	public static void BindService(Callback callback)
	{
		callbacks.add(callback);
		// A callback added after a client has registered is told at once, so it does not miss the
		// registration event.
		if (isBound)
			callback.callBack(ProcessBindingService.MSG_REGISTER_CLIENT, null);
	}

	/**
	 * Send data to the other end of the binding process
	 * 
	 * @param data
	 *            The data to send to the other end of the binding process
	 */
	public static void Send(Bundle data)
	{
		if (isBound)
		{
			Message msg = Message.obtain(null, ProcessBindingService.MSG_SEND_DATA);
			msg.setData(data);
			// replyTo is the service's own messenger, so the client can answer on it.
			msg.replyTo = messenger;
			try
			{
				client.send(msg);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void UnbindService()
	{
		// Also run after every client unregisters, so local callbacks must call BindService again
		// after each disconnect.
		callbacks.clear();
	}

	public static void UnbindService(Callback callback)
	{
		callbacks.remove(callback);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// onCreate always runs before onBind in the Service lifecycle, so messenger is set here.
		return messenger.getBinder();
	}

	@Override
	public void onCreate()
	{
		// This service is the context later used for startActivity and passed to reflected
		// methods.
		context = this;
		messenger = new Messenger(new IncomingHandler());
	}

	static class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_REGISTER_CLIENT:
					{
						client = msg.replyTo;
						isBound = true;
						try
						{
							// The echo is what makes the client's IncomingHandler notify its own
							// callbacks of the registration.
							client.send(Message.obtain(null, MSG_REGISTER_CLIENT));
						}
						catch (RemoteException e)
						{
							e.printStackTrace();
						}
						
						for (int i = 0; i < callbacks.size(); ++i)
							callbacks.get(i).callBack(MSG_REGISTER_CLIENT, null);
						break;
					}
				case MSG_UNREGISTER_CLIENT:
					{
						client = null;
						isBound = false;
						
						for (int i = 0; i < callbacks.size(); ++i)
							callbacks.get(i).callBack(MSG_UNREGISTER_CLIENT, null);
						
						// After the callbacks have been told, all of them are removed.
						UnbindService();
						break;
					}
				case MSG_SEND_DATA:
					{
						// To make this really flexible, we define some special keys that can be used to
						// perform various tasks
						Bundle data = msg.getData();
						
						// START_ACTIVITY takes precedence, so if it is present the CALL_CLASS and
						// CALL_METHOD keys are ignored; the value must be a fully qualified class
						// name.
						if (data.containsKey("START_ACTIVITY"))
						{
							Class<?> c = null;
							try
							{
								c = Class.forName(data.getString("START_ACTIVITY"));
							}
							catch (ClassNotFoundException e)
							{
								e.printStackTrace();
								// This break leaves the whole switch, so an unknown class name
								// means the callbacks never see this data message.
								break;
							}
							Intent i = new Intent(context, c);
							// NEW_TASK is needed because the context is a Service, not an
							// Activity.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
						}
						else if (data.containsKey("CALL_CLASS") && data.containsKey("CALL_METHOD"))
						{
							try
							{
								Class<?> c = Class.forName(data.getString("CALL_CLASS"));
								// getMethod finds only public methods, and this one must take
								// exactly one Context; invoking on null also requires it to be
								// static. For example, CALL_CLASS "x.Y" with CALL_METHOD "init"
								// runs x.Y.init(context).
								Method m = c.getMethod(data.getString("CALL_METHOD"), Context.class);
								m.invoke(null, context);
							}
							catch (ClassNotFoundException e)
							{
								// Reflection failures are only printed, and unlike the
								// START_ACTIVITY case the callbacks below are still notified.
								e.printStackTrace();
							}
							catch (NoSuchMethodException e)
							{
								e.printStackTrace();
							}
							catch (IllegalAccessException e)
							{
								e.printStackTrace();
							}
							catch (IllegalArgumentException e)
							{
								e.printStackTrace();
							}
							catch (InvocationTargetException e)
							{
								e.printStackTrace();
							}
						}
						
						// When we get data from a client, we should let all the callbacks know about it
						for (int i = 0; i < callbacks.size(); ++i)
							callbacks.get(i).callBack(MSG_SEND_DATA, msg.getData());
						break;
					}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
