/*
 * Drives one MediaPlayer and one SurfaceView through a lazily created singleton. Two fields track
 * progress: currentState moves stop to preload to play, play and pause swap, and stop ends it,
 * while currentPrepareState follows the asynchronous preparation. PreloadVideo builds a fresh
 * player, loads the source and calls prepareAsync. PlayVideo either starts at once or sets
 * playAfterPrepared so that onPrepared starts it. View work is posted to the UI thread,
 * surfaceCreated attaches the surface to the player, and media events go to four optional Callback
 * fields.
 */
package com.obsazo.Utils.VideoPlayer;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.obsazo.Utils.FileUtils;
import com.obsazo.Utils.ViewUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayerInterface implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener
{
	public static interface Callback
	{
		void callBack(String parameter);
	}

	public enum PrepareState
	{
		NOT_PREPARED,
		PREPARING,
		PREPARED
	}

	public enum State
	{
		PAUSE_STATE,
		PLAY_STATE,
		STOP_STATE,
		PRELOAD_STATE
	}

	/**
	 * Set when playback starts and cleared by StopVideo; OnPause and OnResume act only while it is
	 * true.
	 */
	private static boolean active = false;
	/**
	 * Registered as listener and surface callback in Init and PreloadVideo, so it must be assigned
	 * before those run.
	 */
	private static VideoPlayerInterface instance;

	private Activity myActivity;
	private FrameLayout.LayoutParams layoutParams;
	private MediaPlayer mediaPlayer;
	private PrepareState currentPrepareState = PrepareState.NOT_PREPARED;
	private State currentState = State.STOP_STATE;
	public SurfaceView videoView;

	/**
	 * Lets a PlayVideo issued during preparation be honoured later by onPrepared.
	 */
	private boolean playAfterPrepared = false;

	/*
	 *	callbacks
	 */

	private Callback errorCallback;
	private Callback prepareFinishedCallback;
	private Callback streamUpdateCallback;
	private Callback videoFinishedCallback;

	/*
	 * static methods
	 */

	public static void DestroyInstance()
	{
		// Releasing the player and dropping the view means the next getInstance builds a new view
		// through Init.
		if (instance != null)
		{
			instance.DestroyMediaPlayer ();
			instance.videoView = null;
			instance = null;
		}
	}

	public static boolean IsActive()
	{
		return active;
	}

	public static void OnPause ()
	{
		if (active)
		{
			getInstance ().HideBeforePause();
		}
	}

	public static void OnResume ()
	{
		if (active)
		{
			getInstance ().ShowAfterPause();
		}
	}

	/**
	 * Init runs inside the lock after the assignment, so the UI-thread task it posts finds
	 * instance already set.
	 */
	public static VideoPlayerInterface getInstance()
	{
		if (instance == null)
		{
			synchronized (VideoPlayerInterface.class)
			{
				if (instance == null)
				{
					instance = new VideoPlayerInterface ();
					instance.Init (UnityPlayer.currentActivity);
				}
			}
		}
		return instance;
	}

	/*
	 *	plugin lifecycle
	 */

	private void HideBeforePause ()
	{
		// currentState stays PLAY_STATE, which is how ShowAfterPause knows to show the view again
		// and restart playback.
		if (currentState == State.PLAY_STATE)
		{
			mediaPlayer.pause ();
			HideVideoPlayer ();
		}
	}

	/**
	 * A network URL is read to its end into a temp file in 128-byte chunks on the calling thread,
	 * and only then is its path handed to the player. Any other string is looked up as an asset.
	 */
	private void setDataSource(String url) throws IOException
	{
		if (URLUtil.isNetworkUrl(url))
		{
			URL u = new URL (url);
			URLConnection conn = u.openConnection ();
			conn.connect ();

            InputStream stream = conn.getInputStream();

            if (stream==null)
            {
            	throw new RuntimeException("stream is null");
            }

			File temp = File.createTempFile("mediaplayertmp", "dat");
			String tempPath = temp.getAbsolutePath();

			FileOutputStream out = new FileOutputStream(temp);
			byte buf[] = new byte[128];

			do
			{
				int numread = stream.read(buf);
				// read returns -1 at end of stream; a zero count also ends the loop.
				if (numread <= 0)
				{
					break;
				}
				out.write(buf, 0, numread);
			}
			while (true);
			out.close();

			mediaPlayer.setDataSource(tempPath);
			try
			{
				stream.close();
			}
			catch (IOException ex) 
			{
				Log.e("UnityVideoWrapper", "error: " + ex.getMessage(), ex);
			}
			return;
		}

		AssetFileDescriptor afd = FileUtils.GetAssetFileDescriptor (myActivity, url);
		// The offset and length select the asset's bytes inside the descriptor's file.
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
	}

	public State CurrentState()
	{
		return currentState;
	}
	
	public void DestroyMediaPlayer()
	{
		// The view is hidden before the player is released.
		HideVideoPlayer ();
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying ()) mediaPlayer.stop();
			// reset then release frees the native player; setting it to null lets PlayVideo tell
			// whether one exists.
			mediaPlayer.reset();
			mediaPlayer.release();    
			mediaPlayer = null;		
		}	
	}

	public void HideVideoPlayer()
	{
		if (videoView != null)
		{
			if (videoView.getParent() != null)
			{
				ViewUtils.HideView (myActivity,videoView);
			}
		}
	}

	public void Init(Activity activity)
	{
		myActivity = activity;
		if (videoView == null)
		{
			// SurfaceView must be created on the UI thread; the Thread object is only passed as a
			// Runnable and is never started.
			myActivity.runOnUiThread (new Thread(new Runnable()
				{
					public void run()
					{
						videoView = new SurfaceView(myActivity.getApplicationContext());
						videoView.invalidate();
						videoView.getHolder().addCallback(instance);
						// Keeps the video surface above other media surfaces in the window.
						videoView.setZOrderMediaOverlay(true);
					}
				}));
		}
	}

	public void PauseVideo()
	{
		if (currentState == State.PLAY_STATE)
		{
			mediaPlayer.pause(); 
			currentState = State.PAUSE_STATE;
		}
	}

	public void PlayVideo(String file, String extension, boolean loop)
	{
		// From PRELOAD_STATE the player already being prepared is reused and file and extension
		// are ignored. For example, PreloadVideo("intro", "mp4") followed by PlayVideo("other",
		// "mp4", true) plays intro in a loop.
		if ((currentState == State.STOP_STATE) || (currentState == State.PRELOAD_STATE))
		{
			if (currentState != State.PRELOAD_STATE)
			{
				PreloadVideo(file, extension);
			}

			// the player only exists once a preload has created it
			if (mediaPlayer != null)
			{
				mediaPlayer.setLooping (loop);
			}

			playAfterPrepared = true;

			// True only if preparation finished earlier; otherwise onPrepared starts playback
			// because of the flag set above.
			if (currentPrepareState == PrepareState.PREPARED)
			{
				active = true;		
				currentState = State.PLAY_STATE;
				mediaPlayer.start();
			}
		}
	}
	
	public void PreloadVideo(String file, String extension)
	{
		// The source path is file + "." + extension, so "clips/intro" with "mp4" loads
		// "clips/intro.mp4".
		if (currentState == State.STOP_STATE)
		{
			try
			{
				DestroyMediaPlayer ();
				mediaPlayer = new MediaPlayer();	
				mediaPlayer.setOnPreparedListener(instance);
				mediaPlayer.setOnCompletionListener(instance);
				mediaPlayer.setOnErrorListener(instance);
				mediaPlayer.setOnBufferingUpdateListener(instance); 	    	

				mediaPlayer.reset();
				setDataSource(file + "." + extension);
				mediaPlayer.prepareAsync();

				// Set only after prepareAsync returns, so on an exception the state stays
				// STOP_STATE and a later call can retry.
				currentPrepareState = PrepareState.PREPARING;
				currentState = State.PRELOAD_STATE;
			}
			catch (Exception ex)
			{
				ex.printStackTrace ();
				Log.d("UnityVideoWrapper:", ex.getMessage());
				// A missing asset or a failed download reaches Unity as a player error does
				onError (mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void ResumeVideo()
	{
		if (currentState == State.PAUSE_STATE)
		{
			mediaPlayer.start();
			currentState = State.PLAY_STATE;
		}
	}

	/*
	 *	callback setters
	 */

	public void SetErrorCallback(Callback callback)
	{
		errorCallback = callback;
	}

	public void SetPrepareFinishedCallback(Callback callback)
	{
		prepareFinishedCallback = callback;
	}

	public void SetStreamUpdateCallback(Callback callback)
	{
		streamUpdateCallback = callback;
	}

	public void SetVideoFinishedCallback(Callback callback)
	{
		videoFinishedCallback = callback;
	}

	/*
	 *	video player manipulation methods
	 */

	public void ShowFullscreenVideoPlayer(final byte r, final byte g, final byte b, final byte a)
	{
		// Ignored in STOP_STATE. The full-parent params are kept in layoutParams so that
		// ShowAfterPause can reuse them.
		if (currentState != State.STOP_STATE)
		{
			myActivity.runOnUiThread(new Thread(new Runnable()
				{
					public void run()
					{
						// Unity's colour bytes (0 to 255) arrive signed, so each is masked back
						videoView.setBackgroundColor(Color.argb(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF));
						layoutParams = new FrameLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT));
						ViewUtils.ShowView (myActivity,videoView,layoutParams);
					}
				}));
		}
	}

	public void ShowVideoPlayer(final int originX, final int originY, final int width, final int height, final byte r, final byte g, final byte b, final byte a)
	{
		if (currentState != State.STOP_STATE)
		{
			myActivity.runOnUiThread(new Thread(new Runnable()
				{
					public void run()
					{
						videoView.setBackgroundColor(Color.argb(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF));
						// Builds and stores new layoutParams before the view is shown with them.
						SetPlayerFrame(originX,originY,width,height);
						ViewUtils.ShowView (myActivity,videoView,layoutParams);
					}
				}));
		}
	}
	
	public void StopVideo()
	{
		// Does nothing in PRELOAD_STATE. Otherwise it returns every state field to its initial
		// value.
		if ((currentState == State.PLAY_STATE) || (currentState == State.PAUSE_STATE))
		{
			DestroyMediaPlayer ();
			ViewUtils.HideView (myActivity,videoView);

			currentState = State.STOP_STATE;
			currentPrepareState = PrepareState.NOT_PREPARED;
			playAfterPrepared = false;
			active = false;
		}
	}

	private void ShowAfterPause(){
		if (currentState == State.PLAY_STATE)
		{
			// The view is shown again on the UI thread, while start runs on the calling thread.
			myActivity.runOnUiThread(new Thread(new Runnable()
				{
					public void run()
					{
						ViewUtils.ShowView(myActivity, videoView, layoutParams);
					}
				}));
			mediaPlayer.start();
		}
	}

	/**
	 * Margins fence off the requested box. For a 1080 by 1920 display, origin (100, 200) and size
	 * 400 by 300 give margins of left 100, top 200, right 580 and bottom 1420.
	 */
	private void SetPlayerFrame(int originX, int originY, int width, int height)
	{
		Point size = new Point();
		myActivity.getWindowManager().getDefaultDisplay().getSize(size);

		layoutParams = new FrameLayout.LayoutParams (new ViewGroup.MarginLayoutParams (ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
		layoutParams.setMargins (originX,originY,size.x - width - originX,size.y - height - originY);
	}

	/*
	 *	callback methods
	 */

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		if (streamUpdateCallback != null)
		{
			// The percentage is sent as a decimal string, so 42 becomes "42".
			streamUpdateCallback.callBack (String.valueOf (percent));
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// currentState is not changed here, so it keeps its previous value after playback ends.
		if (videoFinishedCallback != null)
		{
			videoFinishedCallback.callBack ("");		
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		if (errorCallback != null)
		{
			errorCallback.callBack ("");		
		}
		// Returning false makes MediaPlayer also call onCompletion, so Unity receives the finished
		// callback as well.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		currentPrepareState = PrepareState.PREPARED;

		// A pending PlayVideo wins; the prepare-finished callback fires only for a plain preload.
		if (playAfterPrepared)
		{
			active = true;
			currentState = State.PLAY_STATE;
			mediaPlayer.start();
		}
		else if (prepareFinishedCallback != null)
		{
			prepareFinishedCallback.callBack ("");					
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Assumes the player exists. The Show methods refuse to run in STOP_STATE, and every other
		// state is reached through PreloadVideo creating it.
		videoView.bringToFront();
		mediaPlayer.setDisplay(holder);		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
