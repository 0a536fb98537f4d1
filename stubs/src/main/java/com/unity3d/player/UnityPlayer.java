/*
 * Pause and resume only log here, whereas Unity's player pauses and resumes the running engine.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine is not in this repository). Its child 0
 * is the surface the engine draws on; it draws nothing, and messages to Unity's scripts are only
 * logged under the tag "Unity".
 */
public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;

	public UnityPlayer(Context context)
	{
		super(context);
		currentActivity = (Activity) context;
		addView(new SurfaceView(context));
	}

	public void pause()
	{
		Log.i("Unity", "pause");
	}

	public void resume()
	{
		Log.i("Unity", "resume");
	}

	public static void UnitySendMessage(String objectName, String methodName, String message)
	{
		Log.i("Unity", objectName + "." + methodName + "(" + message + ")");
	}
}
