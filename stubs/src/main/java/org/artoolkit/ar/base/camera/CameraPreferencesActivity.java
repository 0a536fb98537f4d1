package org.artoolkit.ar.base.camera;

import android.app.Activity;

/**
 * Stand-in for the ARToolKit camera preferences screen: a plain activity.
 */
public class CameraPreferencesActivity extends Activity
{
}
