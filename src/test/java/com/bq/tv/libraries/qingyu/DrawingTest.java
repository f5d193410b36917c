/*
 * Drives the GL drawing of Qingyu scenes under Robolectric. ShadowGLSurfaceView.runFrames runs the
 * render loop, the GL shadow records each rect drawn, and drawn and ShadowGLES10.frame read that
 * record back. The tests check which rects are skipped, textured or blended, how a cubic
 * transition moves a box over time, how DeltaTimer measures frame gaps, and where addChildAfter
 * puts a child.
 */
package com.bq.tv.libraries.qingyu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import com.bq.tv.Scenes.SceneActivity;
import com.bq.tv.host.ShadowGLES10;
import com.bq.tv.host.ShadowGLES10.DrawnRect;
import com.bq.tv.host.ShadowGLSurfaceView;
import com.bq.tv.libraries.qingyu.demo.util.DemoElements;
import com.bq.tv.libraries.qingyu.impl.util.DeltaTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bq.tv.Scenes.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

	/** A fragment that brings its own scene. */
	public static class SceneFragment extends QingyuFragment {
		@Override
		protected Qingyu createQingyu() {
			Qingyu qingyu = super.createQingyu();
			QingyuContext context = qingyu.context();
			StackElement scene = new StackElement(context);
			// Boxes from newBox are expected centred on their offset: this 20 px box at (20, 20)
			// is looked for at 10..30 on both axes, and the invisible blue one at (60, 20) at
			// 50..70.
			scene.addChildLast(new OffsetElement(DemoElements.newBox(context, 20, Color.RED), 20, 20));
			AlphaElement hidden = new AlphaElement(
					new OffsetElement(DemoElements.newBox(context, 20, Color.BLUE), 60, 20));
			hidden.setAlpha(0);
			scene.addChildLast(hidden);
			Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			Image opaque = new Images.FromBitmap(context, bitmap);
			// Marked opaque, this image is expected to be drawn textured and without blending,
			// from its corner: 100..120 across and 10..30 down.
			opaque.setOpaque(true);
			scene.addChildLast(new OffsetElement(new RawImageElement(opaque), 100, 10));
			// An alpha byte of 0x80 makes this white box half transparent, so it is expected to be
			// blended and to have texture 0, that is, no texture.
			scene.addChildLast(new OffsetElement(DemoElements.newBox(context, 20, 0x80ffffff), 160, 20));
			qingyu.setContentElement(scene);
			return qingyu;
		}
	}

	@Test
	public void transparentRectsAreSkippedAndSolidsDrawUntextured() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getFragmentManager().beginTransaction()
				.add(android.R.id.content, new SceneFragment()).commitNow();
		ShadowGLSurfaceView.runFrames(500);

		assertNotEquals(null, drawn(10, 10, 30, 30));
		assertNull(drawn(50, 10, 70, 30));
		DrawnRect image = drawn(100, 10, 120, 30);
		assertNotEquals(0, image.texture);
		assertFalse(image.blended);
		DrawnRect solid = drawn(150, 10, 170, 30);
		assertEquals(0, solid.texture);
		assertTrue(solid.blended);
	}

	@Test
	public void cubicTransitionFollowsItsCurveToTheEnd() {
		SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		QingyuContext context = activity.context();
		final boolean[] finished = {false};
		Transition transition = new Transition(context, Transition.Timing.CUBIC_EASE_IN, 1f) {
			@Override
			protected void onFinish() {
				finished[0] = true;
			}
		};
		OffsetElement box = new OffsetElement(DemoElements.newBox(context, 20, Color.GREEN), 10, 10);
		box.setOffsetXAnimation(transition);
		activity.qingyu().setContentElement(box);
		ShadowGLSurfaceView.runFrames(200);
		// With the 20 px box centred, moving the offset from 10 to 110 moves its left edge from 0
		// to 100.
		box.setOffsetX(110);

		// Half way the cubic curve has gone an eighth of the way, the linear one half.
		ShadowGLSurfaceView.runFrames(500);
		float left = ShadowGLES10.frame().get(0).frame.left;
		// A cubic ease-in at half of its one second gives 0.125 × 100 = 12.5 px; the bound of 30
		// allows for frame timing but rules out a linear curve's 50.
		assertTrue(String.valueOf(left), left > 0 && left < 30);
		assertFalse(finished[0]);
		// 500 + 800 runs past the 1 s duration, so the box has reached 100 and onFinish has run.
		ShadowGLSurfaceView.runFrames(800);
		assertEquals(100, ShadowGLES10.frame().get(0).frame.left, 0);
		assertTrue(finished[0]);
	}

	@Test
	public void frameTimerStartedAgainWhileRunningKeepsCounting() {
		DeltaTimer timer = new DeltaTimer();
		// SystemClock.sleep advances Robolectric's fake clock, so the gaps are exact. Each
		// timeDelta counts from the previous reading, and a start while running keeps that
		// reading, so 0.5 s before it and 0.25 s after give 0.75, not 0.25.
		timer.start();
		SystemClock.sleep(1000);
		assertEquals(1f, timer.timeDelta(), 0.001f);
		SystemClock.sleep(500);
		timer.start();
		SystemClock.sleep(250);
		assertEquals(0.75f, timer.timeDelta(), 0.001f);
	}

	@Test
	public void childrenAreAddedAfterAndBeforeTheirAnchor() {
		SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		ViewportListElement list = new ViewportListElement(activity.context());
		ViewportListElement.Item first = new ViewportListElement.Item(list);
		ViewportListElement.Item second = new ViewportListElement.Item(list);
		ViewportListElement.Item third = new ViewportListElement.Item(list);
		list.addChildLast(first);
		list.addChildAfter(first, third);
		// addChildAfter puts the new child right after its anchor, ahead of what was there, so
		// inserting third and then second gives first, second, third.
		list.addChildAfter(first, second);
		assertSame(second, list.internalNextChild(first));
		assertSame(third, list.internalNextChild(second));

		PositionableElement group = new PositionableElement(activity.context());
		Element anchor = new SolidElement(activity.context());
		// No assertion follows; this part passes as long as adding after and before an anchor in a
		// PositionableElement throws nothing.
		group.addChildFirst(anchor);
		group.addChildAfter(anchor, new SolidElement(activity.context()));
		group.addChildBefore(anchor, new SolidElement(activity.context()));
	}
}
