/*
 * Calls AndroidBridge, the static entry points Unity uses, against one VideoPlayerInterface
 * singleton on a live UnityPlayerActivity. The tests cover the play state sequence, downloading a
 * network video to a temp file, placing the view in the activity's overlay, callback messages to
 * Unity and behaviour across activity pause and resume. Each test starts from a destroyed
 * singleton and ends by stopping and destroying it.
 */
package com.obsazo.Utils.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;

import com.eltelor.transformers4ageofextinction.UnityPlayerActivity;
import com.obsazo.Utils.SentToUnity;
import com.obsazo.Utils.VideoPlayer.VideoPlayerInterface.State;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Calls AndroidBridge as Unity does, on a running UnityPlayerActivity; Robolectric's MediaPlayer stands in for the decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest
{
	private ActivityController<UnityPlayerActivity> unity;
	/**
	 * 1000 ms long with no preparation delay; reassigning this field changes what later data
	 * sources get, because the provider reads it on each call.
	 */
	private MediaInfo media = new MediaInfo(1000, 0);

	@Before
	public void startUnity()
	{
		// Clears any singleton left from an earlier test before the activity is built.
		VideoPlayerInterface.DestroyInstance();
		ShadowMediaPlayer.setMediaInfoProvider(source -> media);
		unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	@After
	public void stopVideo()
	{
		AndroidBridge.StopVideo();
		AndroidBridge.DestroyVideoPlayer();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static VideoPlayerInterface player()
	{
		return VideoPlayerInterface.getInstance();
	}

	/**
	 * The MediaPlayer is private; stopping drops it, so this returns null after StopVideo.
	 */
	private static MediaPlayer mediaPlayer() throws Exception
	{
		Field field = VideoPlayerInterface.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(player());
	}

	@Test
	public void playPauseResumeStopMoveThroughTheStates() throws Exception
	{
		AndroidBridge.PlayVideo("intro", "mp4", false);
		// Preparation finishes on the main looper, so the state stays at preload until the idle
		// call.
		assertEquals(State.PRELOAD_STATE, player().CurrentState());
		idle();
		assertEquals(State.PLAY_STATE, player().CurrentState());
		assertTrue(VideoPlayerInterface.IsActive());
		assertTrue(mediaPlayer().isPlaying());

		AndroidBridge.PauseVideo();
		assertEquals(State.PAUSE_STATE, player().CurrentState());
		assertFalse(mediaPlayer().isPlaying());

		AndroidBridge.ResumeVideo();
		assertEquals(State.PLAY_STATE, player().CurrentState());
		assertTrue(mediaPlayer().isPlaying());

		AndroidBridge.StopVideo();
		assertEquals(State.STOP_STATE, player().CurrentState());
		assertFalse(VideoPlayerInterface.IsActive());
		assertNull(mediaPlayer());
	}

	@Test
	public void aNetworkVideoIsDownloadedThenPlayed() throws Exception
	{
		byte[] video = "network video bytes".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/clip.mp4", exchange ->
		{
			exchange.sendResponseHeaders(200, video.length);
			exchange.getResponseBody().write(video);
			exchange.close();
		});
		server.start();
		try
		{
			// Name and extension are joined with a dot, matching the server's /clip.mp4 path; true
			// turns looping on.
			AndroidBridge.PlayVideo("http://localhost:" + server.getAddress().getPort() + "/clip", "mp4", true);
			// Idling lets download and preparation finish before the server stops in finally.
			idle();
		}
		finally
		{
			server.stop(0);
		}

		assertEquals(State.PLAY_STATE, player().CurrentState());
		assertTrue(mediaPlayer().isLooping());
		Field path = DataSource.class.getDeclaredField("dataSource");
		path.setAccessible(true);
		// The player plays a temp file, named with mediaplayertmp, that holds the downloaded
		// bytes.
		String tempFile = (String) path.get(shadowOf(mediaPlayer()).getDataSource());
		assertTrue(tempFile, tempFile.contains("mediaplayertmp"));
		assertEquals("network video bytes", new String(Files.readAllBytes(Paths.get(tempFile)), "UTF-8"));
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-mdpi")
	public void showInAFrameThenFullScreenThenHide()
	{
		AndroidBridge.PreloadVideo("intro", "mp4");
		// Arguments are x, y, width and height, then red, green, blue and alpha as bytes.
		AndroidBridge.ShowVideoPlayer(100, 50, 640, 360, (byte) 64, (byte) 128, (byte) 32, (byte) 255);

		ViewGroup.MarginLayoutParams frame = (ViewGroup.MarginLayoutParams) player().videoView.getLayoutParams();
		// Right margin is 1920 - 100 - 640 = 1180 and bottom is 1080 - 50 - 360 = 670, so the view
		// spans 640 by 360.
		assertEquals("100 50 1180 670", frame.leftMargin + " " + frame.topMargin + " " + frame.rightMargin + " " + frame.bottomMargin);
		// Bytes are read unsigned: alpha 255 gives FF, red 64 gives 40, green 128 (stored as -128)
		// gives 80 and blue 32 gives 20.
		assertEquals(0xFF408020, ((ColorDrawable) player().videoView.getBackground()).getColor());
		ViewGroup overlay = (ViewGroup) player().videoView.getParent();
		// The video view sits in the activity's overlay, the content's second child.
		assertSame(overlay, ((ViewGroup) unity.get().findViewById(android.R.id.content)).getChildAt(1));

		AndroidBridge.HideVideoPlayer();
		assertNull(player().videoView.getParent());

		AndroidBridge.ShowFullscreenVideoPlayer((byte) 0, (byte) 0, (byte) 0, (byte) 255);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player().videoView.getLayoutParams().width);
		// Full screen reuses the same overlay after hiding removed the view from it.
		assertSame(overlay, player().videoView.getParent());

		VideoPlayerInterface shown = player();
		AndroidBridge.DestroyVideoPlayer();
		// Destroying replaces the singleton; the next getInstance builds a fresh one in the stop
		// state.
		assertNotSame(shown, player());
		assertEquals(State.STOP_STATE, player().CurrentState());
	}

	@Test
	public void callbacksReachUnity() throws Exception
	{
		// Each callback is an object name and a method name on which Unity receives the message.
		AndroidBridge.SetPrepareFinishedCallback("Video", "Prepared");
		AndroidBridge.SetVideoFinishedCallback("Video", "Finished");
		AndroidBridge.SetErrorCallback("Video", "Error");
		AndroidBridge.SetStreamUpdateCallback("Video", "Stream");

		AndroidBridge.PreloadVideo("intro", "mp4");
		idle();
		assertEquals("[Video.Prepared()]", SentToUnity.messages().toString());

		AndroidBridge.PlayVideo("intro", "mp4", false);
		assertEquals(State.PLAY_STATE, player().CurrentState());
		// Idling 1.5 s covers the 1000 ms clip, so completion fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("[Video.Prepared(), Video.Finished()]", SentToUnity.messages().toString());

		// the decoder stand-in sends no buffering updates: send one to the listener that the player holds
		Field listener = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
		listener.setAccessible(true);
		((MediaPlayer.OnBufferingUpdateListener) listener.get(mediaPlayer())).onBufferingUpdate(mediaPlayer(), 40);
		assertEquals("Video.Stream(40)", SentToUnity.messages().get(2));
		// Cleared so the error case below is checked against an empty log.
		ShadowLog.clear();

		AndroidBridge.StopVideo();
		media = new MediaInfo(1000, 0);
		// A fresh MediaInfo makes the error at 100 ms apply to this play only; idling 200 ms
		// reaches it.
		media.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AndroidBridge.PlayVideo("intro", "mp4", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// returning false from onError makes the player report completion too
		assertEquals("[Video.Error(), Video.Finished()]", SentToUnity.messages().toString());

		AndroidBridge.StopVideo();
		AndroidBridge.PlayVideo("no_such_video", "mp4", false);
		// A missing asset reports an error at once, with no idle and no finished message.
		assertEquals("[Video.Error(), Video.Finished(), Video.Error()]", SentToUnity.messages().toString());
	}

	@Test
	public void activityPauseHidesAndPausesAPlayingVideoAndResumeBringsItBack() throws Exception
	{
		AndroidBridge.PlayVideo("intro", "mp4", false);
		idle();
		AndroidBridge.ShowFullscreenVideoPlayer((byte) 0, (byte) 0, (byte) 0, (byte) 255);

		// Pausing the activity detaches the view and pauses playback; resuming reattaches the view
		// and plays on.
		unity.pause();
		assertNull(player().videoView.getParent());
		assertFalse(mediaPlayer().isPlaying());

		unity.resume();
		assertTrue(player().videoView.getParent() != null);
		assertTrue(mediaPlayer().isPlaying());
	}
}
