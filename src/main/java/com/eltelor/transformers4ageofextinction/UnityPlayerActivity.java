/*
 * Extends the Unity player activity to set up display control on one device matched by
 * manufacturer and model, to report an expansion file path as the package code path, and to keep
 * the AR camera and video player in step with the lifecycle. Pause stops the camera only if it is
 * active and records that in UnityARPlayerActivity.wasActive, and resume restarts it from that
 * flag.
 */
package com.eltelor.transformers4ageofextinction;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.obsazo.Launcher.Constants;
import com.obsazo.Launcher.DownloaderActivity;
import com.obsazo.Utils.MiscUtils;
import com.obsazo.Utils.VideoPlayer.VideoPlayerInterface;
import com.obsazo.Utils.ViewUtils;
import com.unity3d.player.UnityPlayer;

import jp.epson.moverio.bt200.DisplayControl;

import org.artoolkit.ar.base.camera.CameraPreferencesActivity;
import org.artoolkit.ar.unity.UnityARPlayerActivity;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {
	
	public DisplayControl mDisplayControl = null;
	
	private void launchPreferencesActivity()
	{
		startActivity(new Intent(UnityPlayer.currentActivity, CameraPreferencesActivity.class));
	} 
	
	@Override
	public String getPackageCodePath() {
		// Callers asking for the code path get the path built by DownloaderActivity from the
		// Constants flag, not the installed package path.
		return DownloaderActivity.getDataXAPKFilePath(this, Constants.USE_MAIN_EXP_FOR_ASSETS_FOLDER);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	    String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (manufacturer.equals("EPSON") && model.equals("embt2")){
			//Avoids the notification bar if not in fullscreen
			mDisplayControl = new DisplayControl(this);
			getWindow().addFlags(0x80000000);
		}
		
		// The window flag is added before the base onCreate runs, and mUnityPlayer is created by
		// the base onCreate, so ViewUtils.SetViews must come after it.
		super.onCreate(savedInstanceState);

		ViewUtils.SetViews(mUnityPlayer);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MiscUtils.DidReceivePermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if (UnityARPlayerActivity.active){
			UnityARPlayerActivity.StopCamera();
			UnityARPlayerActivity.wasActive = true;
		}
		
		VideoPlayerInterface.OnPause(); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Clearing the flag after restarting keeps a later resume from restarting a camera that
		// was not running at pause.
		if (UnityARPlayerActivity.wasActive){
			UnityARPlayerActivity.StartCamera();
			UnityARPlayerActivity.wasActive = false;
		}
		
		VideoPlayerInterface.OnResume(); 
	}
	
	private void setStereo(boolean isStereo){
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		// mDisplayControl is set only in onCreate under this same device check, so it is non-null
		// here.
		if (manufacturer.equals("EPSON") && model.equals("embt2")){
			// Display mode: 1 for stereo, 0 for mono
			int mode = isStereo ? 1 : 0;
			mDisplayControl.setMode(mode, isStereo);
		}
	}
}
