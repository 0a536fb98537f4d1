/*
 * Toast is ignored; no mode reaches the display.
 */
package jp.epson.moverio.bt200;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Epson Moverio BT-200's display control (a device library); it only logs the mode
 * it is set to under the tag "DisplayControl".
 */
public class DisplayControl
{
	public DisplayControl(Context context)
	{
	}

	public void setMode(int mode, boolean toast)
	{
		Log.i("DisplayControl", "mode " + mode);
	}
}
