/*
 * Two static helpers that build message text, one from raw bytes and one from an object array.
 */
package com.obsazo.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Turns values into the single string that a message to Unity carries
 */
public class ConversionUtils
{
	/**
	 * @return The bytes read as UTF-8 text
	 */
	public static String BytesToString(byte[] bytes)
	{
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * @return The elements in brackets, separated by ", ", e.g. "[1, a]"
	 */
	public static String ArrayToString(Object[] array)
	{
		// A null array gives "null" and null elements print as null, e.g. [1, a, null].
		return Arrays.toString(array);
	}
}
