/*
 * Uses a subclassed workspace to check three things: the reticle lands inset on the focused card
 * once its move finishes, it is still between cards partway through a move, and onAnimationFinish
 * runs once per move, including the first placement.
 */
package com.bq.tv.card;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import com.bq.tv.Scenes.SceneActivity;
import com.bq.tv.host.ShadowGLSurfaceView;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.bq.tv.traxex.basics.FocusLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bq.tv.Scenes.lastTextureBounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class FocusLayerTest {

	/** MyCardWorkSpace with its own focus layer, built the same way, counting finished moves. */
	static class WorkSpace extends MyCardWorkSpace {
		int finishedMoves;

		WorkSpace(QingyuContext context) {
			// Slots 150x180 with 20 px gaps; a 300 px screen, offset (60, 100).
			super(context, 180, 20, 300, 60, 100);
		}

		@Override
		protected FocusLayer buildFocusLayer() {
			// The corner size is read from the dimension resource in pixels.
			int cornerSize = context().androidContext().getResources()
					.getDimensionPixelSize(R.dimen.focus_layer_corner_big);
			return new FocusLayer(context(), R.drawable.my_card_bg_focuselayer, cornerSize, true) {
				@Override
				protected void onAnimationFinish() {
					finishedMoves++;
				}
			};
		}
	}

	@Test
	public void reticleFollowsTheFocusedCardAndReportsEachFinishedMove() {
		CardWorkSpace.screenRate = 1;
		SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		WorkSpace workSpace = new WorkSpace(activity.context());
		workSpace.addCardToPosition(new SimpleCard("a", 1, 1, new ColorDrawable(Color.BLUE), "A"), 0, 0);
		workSpace.addCardToPosition(new SimpleCard("c", 1, 1, new ColorDrawable(Color.BLUE), "C"), 1, 0);
		workSpace.addCardToPosition(new SimpleCard("b", 2, 1, new ColorDrawable(Color.BLUE), "B"), 0, 1);
		workSpace.refersh();
		activity.qingyu().setContentElement(workSpace);
		ShadowGLSurfaceView.runFrames(1000);

		// Card a: 150x180 at (60, 100), grown by 30 and 36 a side, inset 10.
		assertEquals(new RectF(40, 74, 230, 306), lastTextureBounds());
		// The first placement is animated and counts as one move.
		assertEquals(1, workSpace.finishedMoves);

		// Card c is one row down.
		workSpace.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
		// 200 frames are not enough for the move: the reticle is still between a and c, and no new
		// move has finished.
		ShadowGLSurfaceView.runFrames(200);
		assertNotEquals(new RectF(40, 274, 230, 506), lastTextureBounds());
		assertEquals(1, workSpace.finishedMoves);
		ShadowGLSurfaceView.runFrames(600);
		// After 600 more frames the move is done: c at y 300, grown by 36, spans 264..516, less 10
		// a side.
		assertEquals(new RectF(40, 274, 230, 506), lastTextureBounds());
		assertEquals(2, workSpace.finishedMoves);

		// Card b, 150x380 at column 1, grown by 30 and 76; the row scrolls (1 + 1) * 80 px left,
		// 80 being (340 - 300 + 2 * 60) / 2 columns.
		workSpace.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
		workSpace.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		ShadowGLSurfaceView.runFrames(800);
		// Worked out, this is x 50 to 240 and y 34 to 546.
		assertEquals(new RectF(60 - 160 + 170 - 30 + 10, 100 - 76 + 10, 60 - 160 + 170 + 150 + 30 - 10,
				100 + 380 + 76 - 10), lastTextureBounds());
	}
}
