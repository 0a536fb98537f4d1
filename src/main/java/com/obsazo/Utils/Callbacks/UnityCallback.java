/*
 * Adapts every GenericCallback overload to UnityPlayer.UnitySendMessage, which takes a single
 * string argument. Each value is turned into text and sent to the game object and method fixed at
 * construction.
 */
package com.obsazo.Utils.Callbacks;

import com.obsazo.Utils.ConversionUtils;
import com.unity3d.player.UnityPlayer;

/**
 * A class used to call simple methods within Unity C# scripting
 */
public class UnityCallback extends GenericCallback
{
	final String callbackObjectName;
	final String callbackMethodName;

	/**
	 * Defines the object and callback method to be called when callBack is called
	 * 
	 * @param unityObjectName
	 *            The name of the gameObject which will be searched for the callbackMethodName within the scene
	 * @param unityMethodName
	 *            The name of the method to call on the callbackObjectName
	 */
	public UnityCallback(String unityObjectName, String unityMethodName)
	{
		callbackObjectName = unityObjectName;
		callbackMethodName = unityMethodName;
	}

	@Override
	public void callBack()
	{
		// UnitySendMessage always takes a string argument, so the no-value form sends an empty
		// one.
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, "");
	}

	@Override
	public void callBack(byte value)
	{
		// String.valueOf gives the decimal text of the byte, for example -1 becomes "-1".
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, String.valueOf(value));
	}

	@Override
	public void callBack(Boolean value)
	{
		// The boxed overloads go through String.valueOf(Object), so a null value reaches Unity as
		// the text "null".
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, String.valueOf(value));
	}

	@Override
	public void callBack(Float value)
	{
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, String.valueOf(value));
	}

	@Override
	public void callBack(Integer value)
	{
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, String.valueOf(value));
	}

	@Override
	public void callBack(Long value)
	{
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, String.valueOf(value));
	}

	@Override
	public void callBack(String value)
	{
		// Strings are passed unchanged, so a null here goes to UnitySendMessage as is.
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, value);
	}

	@Override
	public void callBack(byte[] value)
	{
		// The receiving C# method gets whatever text ConversionUtils.BytesToString produces for
		// the array.
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, ConversionUtils.BytesToString(value));
	}

	@Override
	public void callBack(Object[] value)
	{
		// Object arrays likewise arrive as the single string built by
		// ConversionUtils.ArrayToString.
		UnityPlayer.UnitySendMessage(callbackObjectName, callbackMethodName, ConversionUtils.ArrayToString(value));
	}
}
