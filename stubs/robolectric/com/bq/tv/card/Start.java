/*
 * The start, the host's part only: launches HomeActivity in Robolectric, the Android host here, on
 * a 1920x1080 TV display with the stand-ins of stubs/, sends the D-pad keys named by -Dkeys one by
 * one (UP, DOWN, LEFT, RIGHT, ENTER), letting frames run between them, and after each prints which
 * card is focused and what the frame drew (from the GPU stand-in's record).
 *   mvn -q test -Dtest=Start -Dkeys=RIGHT,DOWN,DOWN,UP,ENTER
 */
package com.bq.tv.card;

import android.view.KeyEvent;

import com.bq.tv.host.ShadowGLES10;
import com.bq.tv.host.ShadowGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowGLSurfaceView.runFrames(1000);
		print("start", activity);
		for (String key : System.getProperty("keys", "").split(",")) {
			if (key.trim().isEmpty()) {
				continue;
			}
			String name = key.trim().toUpperCase();
			int code = KeyEvent.class.getField(name.equals("ENTER") ? "KEYCODE_ENTER"
					: "KEYCODE_DPAD_" + name).getInt(null);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			ShadowGLSurfaceView.runFrames(1000);
			print(name, activity);
		}
	}

	private static void print(String step, HomeActivity activity) {
		CardWorkSpace.CardItem focused = activity.mWorkSpace.mCurrentCard;
		System.out.println("after " + step + ": focused "
				+ (focused == null ? "search bar" : focused.card.getUniqueName()));
		for (ShadowGLES10.DrawnRect rect : ShadowGLES10.frame()) {
			System.out.println("  " + rect);
		}
	}
}
