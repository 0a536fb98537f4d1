package com.unity3d.player;

/**
 * Stand-in for the Unity engine's native activity; here it does what UnityPlayerActivity does.
 */
public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
}
