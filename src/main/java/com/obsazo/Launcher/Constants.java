/*
 * Holds one compile-time switch choosing which expansion file carries the assets.
 */
package com.obsazo.Launcher;

public class Constants
{
	/**
	 * Unity's data is in the main expansion file (false: in the patch file)
	 */
	public static final boolean USE_MAIN_EXP_FOR_ASSETS_FOLDER = true;
}
