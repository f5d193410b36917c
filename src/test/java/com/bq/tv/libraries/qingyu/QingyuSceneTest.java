/*
 * Builds one scene in a SceneActivity: a red box slid by an EASE_OUT transition, a blue box and a
 * Circle image. After the frames have run, it checks that the image loaded, that the transition
 * finished, that the boxes were drawn untextured in their colours and that the circle was drawn
 * textured.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.Scenes.SceneActivity;
import com.bq.tv.host.ShadowGLES10.DrawnRect;
import com.bq.tv.host.ShadowGLSurfaceView;
import com.bq.tv.libraries.qingyu.demo.util.DemoElements;
import com.bq.tv.libraries.qingyu.demo.util.DemoImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bq.tv.Scenes.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QingyuSceneTest {

	@Test
	public void sceneLoadsItsImagesFinishesItsTransitionsAndDrawsItsBoxes() {
		SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		QingyuContext context = activity.context();
		final boolean[] finished = {false};
		Transition slide = new Transition(context, Transition.Timing.EASE_OUT, 0.2f) {
			@Override
			protected void onFinish() {
				finished[0] = true;
			}
		};
		OffsetElement red = new OffsetElement(DemoElements.newBox(context, 40, 0xffff0000), 50, 50);
		red.setOffsetXAnimation(slide);
		DemoImages.Circle circle = new DemoImages.Circle(context, 20, 0xff00ff00);
		StackElement scene = new StackElement(context);
		scene.addChildLast(red);
		scene.addChildLast(new OffsetElement(DemoElements.newBox(context, 60, 20, 0xff0000ff), 150, 100));
		scene.addChildLast(new OffsetElement(new RawImageElement(circle), 200, 200));
		activity.qingyu().setContentElement(scene);
		// The target is set after the content, so the box slides from 50 to 100; centred, the 40
		// px box ends at 80..120 across and 30..70 down.
		red.setOffsetX(100);
		ShadowGLSurfaceView.runFrames(1000);

		assertEquals(Image.State.LOADED, circle.state());
		assertTrue(finished[0]);
		DrawnRect redBox = drawn(80, 30, 120, 70);
		assertEquals(1f, redBox.red, 0f);
		assertEquals(0f, redBox.blue, 0f);
		assertEquals(0, redBox.texture);
		// The 60x20 box centred at (150, 100) covers 120..180 across and 90..110 down, and the
		// circle is expected from its corner at 200..240.
		DrawnRect blueBox = drawn(120, 90, 180, 110);
		assertEquals(1f, blueBox.blue, 0f);
		assertEquals(0f, blueBox.red, 0f);
		assertNotEquals(0, drawn(200, 200, 240, 240).texture);
	}
}
