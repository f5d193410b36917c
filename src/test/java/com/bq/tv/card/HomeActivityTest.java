/*
 * Starts the real HomeActivity on a 1920 by 1080 mdpi television configuration, so screenRate is 1
 * and the design sizes are pixels. It then walks the D-pad through the video, photo and music
 * cards and the search bar, and presses ENTER on a card.
 */
package com.bq.tv.card;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.bq.tv.host.ShadowGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.bq.tv.Scenes.drawn;
import static com.bq.tv.Scenes.lastTextureBounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HomeActivityTest {

	private HomeActivity activity;

	private void press(int keyCode) {
		// Goes through dispatchKeyEvent, so the key reaches HomeActivity.onKeyDown and then the
		// workspace, as a remote's key does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		ShadowGLSurfaceView.runFrames(1000);
	}

	private String focused() {
		CardWorkSpace.CardItem item = activity.mWorkSpace.mCurrentCard;
		// Null while the search bar has the focus.
		return item == null ? null : item.card.getUniqueName();
	}

	@Test
	public void dpadMovesFocusAndReticleAndEnterReachesTheCard() {
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowGLSurfaceView.runFrames(1000);

		// At 1920 wide: 340 px rows, 20 px gaps, slots 292 wide, offset (60, 150). The search
		// bar is drawn, and the video card (2x2 slots, 604x700) enlarged by 30 and 34 a side.
		assertNotNull(drawn(60, 888, 552, 966));
		assertEquals("VIDEO", focused());
		// The video card is 604 by 700: two 292 slots plus a gap, and two 340 rows plus a gap.
		// Grown, it spans 30..694 and 116..884, and the reticle sits 10 inside.
		assertNotNull(drawn(30, 116, 694, 884));
		assertEquals(new RectF(40, 126, 684, 874), lastTextureBounds());

		// The photo card (row 0, columns 2-3) scrolls the row 216 px left.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("PHOTO", focused());
		// This is the video card, now unfocused, drawn at its plain size and shifted 216 left.
		assertNotNull(drawn(60 - 216 + 0, 150, 60 - 216 + 604, 850));
		// The photo card starts at x 60 - 216 + 624 = 468 and is grown 30 wide and 16 high, so the
		// reticle starts at 438 + 10 = 448 and 150 - 16 + 10 = 144.
		assertEquals(new RectF(448, 144, 1092, 496), lastTextureBounds());

		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("MUSIC", focused());
		// Music is one row lower, at y 510, so the reticle's top is 510 - 16 + 10 = 504.
		assertEquals(new RectF(448, 504, 1092, 856), lastTextureBounds());

		// From row 1 DOWN goes to the search bar, and UP comes back.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertNull(focused());
		assertEquals(new RectF(68, 896, 544, 958), lastTextureBounds());
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("MUSIC", focused());

		final int[] entered = {0};
		activity.mWorkSpace.mCurrentCard.card.setCardSelectChangedListener(
				new CardSelectedChangeListener() {
					public void onSelect() {
					}

					public void onUnSelected() {
					}

					public void onEnter() {
						entered[0]++;
					}
				});
		// One press, down and up, enters the card once.
		press(KeyEvent.KEYCODE_ENTER);
		assertEquals(1, entered[0]);
	}
}
