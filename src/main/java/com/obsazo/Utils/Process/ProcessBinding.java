/*
 * Client side of a Messenger link to ProcessBindingService or a subclass of it. BindService queues
 * a callback and, on first use, binds on the UI thread. Once connected, onServiceConnected
 * registers this client's reply Messenger. The service echoes the registration back, and
 * IncomingHandler fans that echo out to every queued callback, as it does for data messages. Send
 * works only after the connection exists. UnbindService unregisters, unbinds and resets the static
 * state so a later BindService starts over. All state is static, giving one connection per
 * process.
 */
package com.obsazo.Utils.Process;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.obsazo.Utils.Process.ProcessBindingService.Callback;

import java.util.ArrayList;

/**
 * This class handles the binding/interprocess communication with the ProcessBindingService, each method call Within this class refers to a
 * script within the ProcessBindingService, make sure to check the ProcessBindingService to see which ProcessBiding.* methods should be called.
 */
public class ProcessBinding
{
	/**
	 * Shared by every BindService caller and emptied only by UnbindService.
	 */
	private static ArrayList<Callback> callbacks = new ArrayList<Callback>();
	private static IncomingHandler handler;
	/**
	 * Set when the bind is requested, not when the connection arrives, which is why Send also
	 * checks service.
	 */
	private static boolean isBound = false;
	private static Messenger messenger;
	private static Messenger service;

	// Defines callbacks for service binding, passed to the handler
	private static ServiceConnection connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			service = new Messenger(binder);
			try
			{
				Message msg = Message.obtain(null, ProcessBindingService.MSG_REGISTER_CLIENT);
				// The service stores this replyTo as its client and sends all its replies to it.
				msg.replyTo = messenger;
				service.send(msg);
			}
			catch (RemoteException e)
			{
				// In this case the service has crashed before we could even do anything with it
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className)
		{
			// This is called when the connection with the service has been unexpectedly disconnected -- process crashed.
			service = null;
		}
	};

	public static void BindService(Activity myActivity, Callback callback)
	{
		BindService(myActivity, callback, ProcessBindingService.class);
	}

	public static void BindService(final Activity myActivity, final Callback callback, final Class<?> derivedService)
	{
		// The callback is added even when already bound, so later callers join the existing
		// connection; adding the same callback twice makes it fire twice.
		callbacks.add(callback);
		if (!isBound)
		{
			// Running on the UI thread makes the no-argument Handler attach to the main looper.
			// The Thread object is only used as a Runnable and is never started.
			myActivity.runOnUiThread(new Thread(new Runnable()
			{
				public void run()
				{
					handler = new IncomingHandler();
					messenger = new Messenger(handler);
					Intent intent = new Intent(myActivity, derivedService);
					myActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
				}
			}));
			// Set at once, before the posted runnable runs, so a second call in between does not
			// bind twice.
			isBound = true;
		}
	}

	public static void Send(Bundle data)
	{
		// The service messenger is only available once the connection has been established
		if (isBound && service != null)
		{
			Message msg = Message.obtain(null, ProcessBindingService.MSG_SEND_DATA);
			msg.setData(data);
			msg.replyTo = messenger;
			try
			{
				service.send(msg);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void UnbindService(Activity myActivity)
	{
		// Clearing first means any message that arrives after this point reaches no callback.
		callbacks.clear();
		if (isBound)
		{
			// If we have received the service, and hence registered with it, then now is the time to unregister.
			if (service != null)
			{
				try
				{
					Message msg = Message.obtain(null, ProcessBindingService.MSG_UNREGISTER_CLIENT);
					msg.replyTo = messenger;
					service.send(msg);
				}
				catch (RemoteException e)
				{
					// There is nothing special we need to do if the service has crashed.
					e.printStackTrace();
				}
			}
			// Detach our existing connection.
			myActivity.unbindService(connection);
			// Dropping both lets the next BindService create a fresh handler and messenger.
			if (handler != null)
				handler = null;
			if (messenger != null)
				messenger = null;
			isBound = false;
		}
	}

	/**
	 * Handler of incoming messages from the service.
	 */
	static class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Each message is forwarded with its own code as msgType; only MSG_SEND_DATA carries a
			// Bundle, the others pass null.
			switch (msg.what)
			{
				case ProcessBindingService.MSG_REGISTER_CLIENT:
					// size() is re-read on every pass, so a callback that calls BindService from
					// inside the loop is also reached in the same loop.
					for (int i = 0; i < callbacks.size(); ++i)
						callbacks.get(i).callBack(ProcessBindingService.MSG_REGISTER_CLIENT, null);
					break;
				case ProcessBindingService.MSG_UNREGISTER_CLIENT:
					for (int i = 0; i < callbacks.size(); ++i)
						callbacks.get(i).callBack(ProcessBindingService.MSG_UNREGISTER_CLIENT, null);
					break;
				case ProcessBindingService.MSG_SEND_DATA:
					for (int i = 0; i < callbacks.size(); ++i)
						callbacks.get(i).callBack(ProcessBindingService.MSG_SEND_DATA, msg.getData());
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
