/*
 * Static methods with the same names as the player operations, each forwarding to the shared
 * VideoPlayerInterface singleton. Every method except DestroyVideoPlayer goes through getInstance,
 * so the first call creates and initialises the player on the current Unity activity. The four
 * callback setters wrap a Unity object name and method name in a Callback that relays the player's
 * message string through UnitySendMessage.
 */
package com.obsazo.Utils.VideoPlayer;

import com.unity3d.player.UnityPlayer;

public class AndroidBridge
{
	/**
	 * Calls the static teardown directly instead of getInstance, so it never builds a player only
	 * to destroy it.
	 */
	public static void DestroyVideoPlayer()
	{
		VideoPlayerInterface.DestroyInstance ();
	}

	public static void HideVideoPlayer()
	{
		VideoPlayerInterface.getInstance().HideVideoPlayer ();
	}

	public static void PauseVideo()
	{
		VideoPlayerInterface.getInstance().PauseVideo ();
	}

	public static void PlayVideo(String file, String extension, boolean loop)
	{
		VideoPlayerInterface.getInstance ().PlayVideo (file, extension, loop);
	}

	public static void PreloadVideo(String file, String extension)
	{
		VideoPlayerInterface.getInstance ().PreloadVideo (file, extension);
	}

	public static void ResumeVideo()
	{
		VideoPlayerInterface.getInstance ().ResumeVideo ();
	}

	/**
	 * The two names are captured by the anonymous Callback. The player keeps one callback per
	 * event, so a second call replaces the first pair. The next three setters follow the same
	 * pattern.
	 */
	public static void SetErrorCallback(final String callbackObjectName, final String callbackMethodName)
	{
		VideoPlayerInterface.getInstance ().SetErrorCallback(new VideoPlayerInterface.Callback()
			{
				public void callBack(String message)
				{
					UnityPlayer.UnitySendMessage (callbackObjectName,callbackMethodName,message);
				}
			});
	}

	public static void SetPrepareFinishedCallback(final String callbackObjectName, final String callbackMethodName)
	{
		VideoPlayerInterface.getInstance ().SetPrepareFinishedCallback(new VideoPlayerInterface.Callback()
			{
				public void callBack(String message)
				{
					UnityPlayer.UnitySendMessage (callbackObjectName,callbackMethodName,message);
				}
			});
	}

	public static void SetStreamUpdateCallback(final String callbackObjectName, final String callbackMethodName)
	{
		VideoPlayerInterface.getInstance ().SetStreamUpdateCallback(new VideoPlayerInterface.Callback()
			{
				public void callBack(String message)
				{
					UnityPlayer.UnitySendMessage (callbackObjectName,callbackMethodName,message);
				}
			});
	}

	public static void SetVideoFinishedCallback(final String callbackObjectName, final String callbackMethodName)
	{
		VideoPlayerInterface.getInstance().SetVideoFinishedCallback(new VideoPlayerInterface.Callback()
			{
				public void callBack(String message)
				{
					UnityPlayer.UnitySendMessage (callbackObjectName,callbackMethodName,message);
				}
			});
	}

	/**
	 * Colour components travel as signed bytes and are masked back to 0 to 255 by the player.
	 */
	public static void ShowFullscreenVideoPlayer(byte r, byte g, byte b, byte a)
	{
		VideoPlayerInterface.getInstance ().ShowFullscreenVideoPlayer (r,g,b,a);
	}

	/**
	 * x, y, width and height become pixel margins against the display size in SetPlayerFrame.
	 */
	public static void ShowVideoPlayer(int x, int y, int width, int height, byte r, byte g, byte b, byte a)
	{
		VideoPlayerInterface.getInstance ().ShowVideoPlayer (x,y,width,height,r,g,b,a);
	}

	public static void StopVideo()
	{
		VideoPlayerInterface.getInstance().StopVideo ();
	}
}
