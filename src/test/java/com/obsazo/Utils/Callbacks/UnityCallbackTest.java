/*
 * Calls every UnityCallback overload once and checks the text each sends to the Game object's
 * OnValue method, in call order.
 */
package com.obsazo.Utils.Callbacks;

import static org.junit.Assert.assertEquals;

import com.obsazo.Utils.SentToUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UnityCallbackTest
{
	@Test
	public void everyOverloadSendsItsValueAsAString()
	{
		UnityCallback callback = new UnityCallback("Game", "OnValue");

		callback.callBack();
		callback.callBack((byte) -3);
		callback.callBack(Boolean.TRUE);
		callback.callBack(Float.valueOf(1.5f));
		callback.callBack(Integer.valueOf(42));
		callback.callBack(Long.valueOf(9000000000L));
		callback.callBack("text");
		// The bytes arrive as UTF-8 text, so the accented letter comes through intact.
		callback.callBack("héllo".getBytes(StandardCharsets.UTF_8));
		callback.callBack(new Object[] { 1, "a", null });

		// Removing the object and method name leaves each message in parentheses; the no-argument
		// call sends an empty message.
		assertEquals("[(), (-3), (true), (1.5), (42), (9000000000), (text), (héllo), ([1, a, null])]",
				SentToUnity.messages().toString().replace("Game.OnValue", ""));
	}
}
