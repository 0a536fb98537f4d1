/*
 * Hosts the Unity player and wraps its lifecycle with device, camera and video handling. onPause
 * and onResume share the static wasActive flag, so the AR camera restarts only if it was running
 * at pause. Permission results are passed on to a helper.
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

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity
{
	public DisplayControl mDisplayControl = null;
	
	private void launchPreferencesActivity()
	{
		startActivity(new Intent(UnityPlayer.currentActivity, CameraPreferencesActivity.class));
	}
	
    private void setStereo(boolean stereo)
    {
        if( Build.MANUFACTURER.equals("EPSON") && Build.MODEL.equals("embt2") )
        {
        	// This is the same device check as in onCreate, so mDisplayControl has been built;
        	// stereo selects mode 1 and mono selects mode 0.
        	mDisplayControl.setMode(stereo?1:0, stereo);
        }        
    }
    
	@Override
	public String getPackageCodePath() 
	{
		// Gives the expansion file path for this activity instead of the installed package's code
		// path.
		return DownloaderActivity.getDataXAPKFilePath(this, Constants.USE_MAIN_EXP_FOR_ASSETS_FOLDER);
	}    
	
	public void onCreate(Bundle bundle)
	{
		if( Build.MANUFACTURER.equals("EPSON") && Build.MODEL.equals("embt2") )
		{
			// Built before super.onCreate runs.
			mDisplayControl = new DisplayControl(this);
			// Window flag 0x80000000 for the Moverio BT-200
			getWindow().addFlags(0x80000000);
		}
		super.onCreate(bundle);
		// Runs after super.onCreate, which supplies the inherited mUnityPlayer.
		ViewUtils.SetViews(mUnityPlayer);
	}	
	
	public void onPause()
	{	
		super.onPause();
		
		if(UnityARPlayerActivity.active)
		{
			UnityARPlayerActivity.StopCamera();
			// Records that the camera was running, so onResume restarts it.
			UnityARPlayerActivity.wasActive = true;
		}
		
		VideoPlayerInterface.OnPause();
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MiscUtils.DidReceivePermissionResult(requestCode, permissions, grantResults);
	}
	
	public void onResume()
	{	
		super.onResume();
		
		if(UnityARPlayerActivity.wasActive)
		{
			UnityARPlayerActivity.StartCamera();
			// Cleared so that a later pause without an active camera does not trigger a restart.
			UnityARPlayerActivity.wasActive = false;
		}
		
		VideoPlayerInterface.OnResume();
	}	
}
