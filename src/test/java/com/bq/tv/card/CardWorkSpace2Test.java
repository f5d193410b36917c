/*
 * Drives CardWorkSpace2 with the D-pad in a Robolectric activity and checks where the focused card
 * and the reticle are drawn, using the GL frame the shadow records. The numbers rely on screenRate
 * 1, so sizes are the pixels given. The tests cover moves between cards, to and from the search
 * bar below the grid, and across empty cells.
 */
package com.bq.tv.card;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import com.bq.tv.Scenes.SceneActivity;
import com.bq.tv.host.ShadowGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bq.tv.Scenes.drawn;
import static com.bq.tv.Scenes.lastTextureBounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardWorkSpace2Test {

	private SceneActivity activity;
	private CardWorkSpace2 workSpace;

	@Before
	public void setUp() {
		// Set first, because it is static and would otherwise keep another test's scale.
		CardWorkSpace2.screenRate = 1;
		activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		// Slots 150x180 with 20 px gaps; a 300 px screen, offset 60.
		workSpace = new CardWorkSpace2(activity.context(), 180, 20, 300, 60);
	}

	/** Lays the cards out and shows the workspace. */
	private void show() {
		workSpace.refersh();
		activity.qingyu().setContentElement(workSpace);
		// Enough frames for layout and the first reticle move to finish before anything is
		// measured.
		ShadowGLSurfaceView.runFrames(1000);
	}

	private void press(int keyCode) {
		// Each press must be handled, and the 800 frames let the move and the scroll finish.
		assertTrue(workSpace.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		ShadowGLSurfaceView.runFrames(800);
	}

	private static SimpleCard card(String name, int rowSize, int columnSize) {
		return new SimpleCard(name, rowSize, columnSize, new ColorDrawable(Color.BLUE), name);
	}

	@Test
	public void dpadMovesFocusBetweenCardsAndTheSearchBarAndTheReticleFollows() {
		workSpace.addCardToPosition(card("a", 1, 1), 0, 0);
		workSpace.addCardToPosition(card("c", 1, 1), 1, 0);
		workSpace.addCardToPosition(card("b", 2, 2), 0, 1);
		show();

		// Card a: 150x180 at x 60, grown by 30 and 36 a side; the reticle is 8 px inside.
		assertEquals(new RectF(38, -28, 232, 208), lastTextureBounds());

		// Card b, 320x380 at x 170, grown by 30 and 35; the row scrolls (1 + 2) * 110 px left,
		// 110 being (510 - 300 + 2 * 60) / 3 columns.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Card b grown is 320 + 2 * 30 wide and 380 + 2 * 35 high, and the scroll puts its left
		// edge at x -130.
		assertNotNull(drawn(60 - 330 + 170 - 30, -35, 60 - 330 + 170 + 320 + 30, 380 + 35));
		// The reticle is the grown card less 8 a side: -130 + 8 = -122 and -35 + 8 = -27.
		assertEquals(new RectF(-122, -27, 242, 407), lastTextureBounds());

		// Below b is the search bar, 492x78 at (60, 688); up comes back to b.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(new RectF(68, 696, 544, 758), lastTextureBounds());
		// Having lost focus, b is drawn at its plain 320 by 380 size, still scrolled by 330.
		assertNotNull(drawn(60 - 330 + 170, 0, 60 - 330 + 170 + 320, 380));
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(new RectF(-122, -27, 242, 407), lastTextureBounds());

		// Left from b's lower row is card c, and the row scrolls back.
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		// Card c sits in row 1 at y 200, grown to 164..416, which gives 172..408 after the 8-pixel
		// inset. x 38 shows the scroll is back at zero.
		assertEquals(new RectF(38, 172, 232, 408), lastTextureBounds());
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(new RectF(38, -28, 232, 208), lastTextureBounds());
	}

	@Test
	public void emptyCellsLeaveTheFocusWhereItWas() {
		// With no cards nothing is focused, and the keys are left to others.
		workSpace.refersh();
		// An unhandled key returns false, so the enclosing activity can handle it.
		assertFalse(workSpace.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));

		// a over c in column 0; d in column 1 has nothing below it.
		workSpace = new CardWorkSpace2(activity.context(), 180, 20, 300, 60);
		workSpace.addCardToPosition(card("a", 1, 1), 0, 0);
		workSpace.addCardToPosition(card("c", 1, 1), 1, 0);
		workSpace.addCardToPosition(card("d", 1, 1), 0, 1);
		show();

		// Down from d stays in d's row, so left comes back to a, not to c.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// press asserts that this DOWN is handled, although the cell below d is empty.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(new RectF(38, -28, 232, 208), lastTextureBounds());

		// A refresh on the search bar keeps the reticle there, and up comes back to c.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		// From a, the first DOWN reaches c and the second reaches the search bar.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		workSpace.refersh();
		ShadowGLSurfaceView.runFrames(800);
		assertEquals(new RectF(68, 696, 544, 758), lastTextureBounds());
		press(KeyEvent.KEYCODE_DPAD_UP);
		// UP returns to c, the card the bar was entered from, at the same bounds as in the first
		// test.
		assertEquals(new RectF(38, 172, 232, 408), lastTextureBounds());
	}
}
