/*
 * Collects, in logged order, the message text written under the Unity log tag.
 */
package com.obsazo.Utils;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Unity stand-in logged: each message as "object.method(message)", and "pause" and "resume"
 */
public class SentToUnity
{
	public static List<String> messages()
	{
		List<String> sent = new ArrayList<String>();
		// Only the message text is kept, not level or time.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			sent.add(item.msg);
		return sent;
	}
}
