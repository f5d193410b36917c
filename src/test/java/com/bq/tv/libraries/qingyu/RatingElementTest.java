/*
 * Drives a RatingElement from RatingElementFactory inside a SceneActivity and reads back the star
 * strips the factory draws. stars decodes a strip's pixels into F, H and -, getImage fetches the
 * strip for a value, and isReferenced tells whether the element still holds that strip. The tests
 * cover hiding and showing, fading between ratings, predicted half ratings and clearing.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bq.tv.Scenes.SceneActivity;
import com.bq.tv.host.ShadowGLES10;
import com.bq.tv.host.ShadowGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RatingElementTest {

	private RatingElementFactory factory;
	private RatingElement rating;

	@Before
	public void setUp() {
		SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		factory = new RatingElementFactory(activity.context());
		rating = factory.create(false);
		activity.qingyu().setContentElement(rating);
	}

	/** Each 13 px star of a loaded strip: F full, H left half only, - none. */
	private static String stars(Image strip) {
		assertEquals(Image.State.LOADED, strip.state());
		Bitmap bitmap = strip.loadedBitmap;
		StringBuilder stars = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			// Each star takes 13 px; its left part is sampled at x 3 and its right part at x 9,
			// both on row 6, and any alpha above 0 counts as drawn.
			boolean left = Color.alpha(bitmap.getPixel(i * 13 + 3, 6)) != 0;
			boolean right = Color.alpha(bitmap.getPixel(i * 13 + 9, 6)) != 0;
			stars.append(left && right ? 'F' : left ? 'H' : '-');
		}
		return stars.toString();
	}

	@Test
	public void ratingsLoadStripsOfTheirStarsAndSurviveHiding() {
		rating.setVisible(true, false);
		rating.setRating(3);
		ShadowGLSurfaceView.runFrames(1000);
		// getImage takes one less than the rating: 2 gives the three-star strip, as 1 gives two
		// stars and 2.5 the predicted three and a half.
		Image three = factory.getImage(2, false);
		assertEquals("FFF--", stars(three));

		rating.setVisible(false);
		ShadowGLSurfaceView.runFrames(1000);
		rating.setVisible(true);
		ShadowGLSurfaceView.runFrames(1000);
		assertTrue(three.isReferenced());

		// Going down to 2, the 3-star strip fades out over the 2-star one.
		rating.setRating(2);
		ShadowGLSurfaceView.runFrames(100);
		// 100 frames into the fade the old strip is still held; after 1000 more it has been let
		// go.
		assertTrue(three.isReferenced());
		ShadowGLSurfaceView.runFrames(1000);
		assertFalse(three.isReferenced());
		assertEquals("FF---", stars(factory.getImage(1, false)));

		rating.setPredictedRating(3.5f);
		ShadowGLSurfaceView.runFrames(1000);
		assertEquals("FFFH-", stars(factory.getImage(2.5f, false)));
		// getImage is expected to give null for 4.5, a value that no rating in this test asked
		// for.
		assertNull(factory.getImage(4.5f, false));
	}

	@Test
	public void ratingSetWhileHiddenIsShownWithTheElement() {
		rating.setRating(4);
		rating.setVisible(true);
		ShadowGLSurfaceView.runFrames(1000);
		assertEquals("FFFF-", stars(factory.getImage(3, false)));

		rating.setVisible(false);
		rating.setPredictedRating(3.5f);
		rating.setVisible(true);
		ShadowGLSurfaceView.runFrames(1000);
		assertEquals("FFFH-", stars(factory.getImage(2.5f, false)));
		// The four-star strip, key 3, is let go, because the predicted rating set while hidden
		// took its place.
		assertFalse(factory.getImage(3, false).isReferenced());
	}

	@Test
	public void ratingClearedToZeroStaysClearedWhenShownAgain() {
		rating.setVisible(true);
		rating.setRating(3);
		ShadowGLSurfaceView.runFrames(1000);
		rating.setRating(0);
		rating.setVisible(false);
		rating.setVisible(true);
		ShadowGLSurfaceView.runFrames(1000);
		assertFalse(factory.getImage(2, false).isReferenced());
		// After clearing to 0, hiding and showing again draws nothing at all in the frame.
		assertEquals(0, ShadowGLES10.frame().size());
	}
}
