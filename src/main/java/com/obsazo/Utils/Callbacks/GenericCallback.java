/*
 * Declares a no-op callBack overload for each value type a callback can carry; the caller's static
 * argument type picks which overload runs.
 */
package com.obsazo.Utils.Callbacks;

/**
 * The base of every callback handed to the plug-in. Each overload does nothing unless a subclass
 * overrides it, so a subclass only overrides the values it expects.
 */
public abstract class GenericCallback
{
	public void callBack()
	{
	}

	/**
	 * The only primitive parameter, so a byte argument lands here rather than on a boxed overload.
	 */
	public void callBack(byte value)
	{
	}

	public void callBack(Boolean value)
	{
	}

	public void callBack(Float value)
	{
	}

	public void callBack(Integer value)
	{
	}

	public void callBack(Long value)
	{
	}

	public void callBack(String value)
	{
	}

	public void callBack(byte[] value)
	{
	}

	public void callBack(Object[] value)
	{
	}
}
