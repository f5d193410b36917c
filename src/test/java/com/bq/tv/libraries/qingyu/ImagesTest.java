/*
 * Tests the lifecycle of Qingyu images inside a running SceneActivity. Images that are shown start
 * loading once frames run, end as LOADED or LOAD_ERROR, count in qingyu().loadedImageCount while
 * loaded, and unload when no shown element holds them. Other tests cover cancelling a background
 * Task, URL images with black-bar cropping, view images and late bitmaps, power-of-two padding,
 * and the texture frames of fit and fill.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.bq.tv.Scenes.SceneActivity;
import com.bq.tv.card.R;
import com.bq.tv.host.ShadowGLSurfaceView;
import com.bq.tv.libraries.qingyu.Images.FromURL.ImageOptions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import static com.bq.tv.Scenes.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private SceneActivity activity;
	private QingyuContext context;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		context = activity.context();
	}

	/**
	 * Builds a stack of one ImageElement per image and makes it the activity's whole content,
	 * replacing whatever was shown before.
	 */
	private StackElement show(Image... images) {
		StackElement scene = new StackElement(context);
		for (Image image : images) {
			scene.addChildLast(new ImageElement(image));
		}
		activity.qingyu().setContentElement(scene);
		return scene;
	}

	@Test
	public void sharedImageLoadsWhileShownAndUnloadsWhenNothingShowsIt() {
		Image shared = SharedImages.forBitmapResource(context, R.drawable.rating_star);
		// SharedImages hands out one Image per resource, so a second request for the same drawable
		// gives the same object.
		assertSame(shared, SharedImages.forBitmapResource(context, R.drawable.rating_star));
		show(shared);
		ShadowGLSurfaceView.runFrames(500);
		assertEquals(Image.State.LOADED, shared.state());
		assertEquals(1, activity.qingyu().loadedImageCount());

		// Once no element shows it and it is collected, its retain is given back and it unloads.
		WeakReference<Image> reference = new WeakReference<>(shared);
		// The test's own variable is a strong reference too, so it is cleared here; otherwise the
		// image could never be collected.
		shared = null;
		activity.qingyu().setContentElement(null);
		// One gc call does not surely collect the image, so up to 50 rounds of frames, gc and
		// finalization run until the loaded count falls to 0.
		for (int i = 0; i < 50 && activity.qingyu().loadedImageCount() != 0; i++) {
			ShadowGLSurfaceView.runFrames(100);
			System.gc();
			System.runFinalization();
		}
		assertEquals(0, activity.qingyu().loadedImageCount());
		assertNull(reference.get());
	}

	@Test
	public void cancelledTaskDoesNotRunAfterTheWorkerHandedItOn() throws InterruptedException {
		// Draining the main looper first leaves it idle, so the wait below ends once something
		// new, expected to be this task, has been posted.
		shadowOf(Looper.getMainLooper()).idle();
		final int[] runs = {0};
		// Constructing a Task is enough to queue it: neither task here is started by any other
		// call.
		Task cancelled = new Task(context) {
			@Override
			protected void execute() {
				runs[0]++;
			}
		};
		// Wait until the worker has taken the task and posted it to the main looper.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(2);
		}
		// The cancel comes after the worker has handed the task on, and execute must still not run
		// when the looper then processes it.
		cancelled.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, runs[0]);

		new Task(context) {
			@Override
			protected void execute() {
				// Adding 10 tells this run apart from the cancelled task's; had that one run too,
				// runs would end at 11.
				runs[0] += 10;
			}
		};
		for (int i = 0; i < 500 && runs[0] == 0; i++) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(10, runs[0]);
	}

	/**
	 * Writes a red PNG of width x height with barHeight black rows at the top and as many at the
	 * bottom; at barHeight 0 it is all red, and at half the height it is all black.
	 */
	private File png(String name, int width, int height, int barHeight) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (y < barHeight || y >= height - barHeight) {
					bitmap.setPixel(x, y, Color.BLACK);
				}
			}
		}
		File file = new File(temp.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void urlImagesLoadFailOrCropTheirBlackBars() throws Exception {
		Images.FromURL plain = new Images.FromURL(context,
				png("plain.png", 30, 20, 0).toURI().toURL(), new ImageOptions[0]);
		Images.FromURL missing = new Images.FromURL(context,
				new File(temp.getRoot(), "missing.png").toURI().toURL(), new ImageOptions[0]);
		Images.FromURL letterboxed = new Images.FromURL(context,
				png("letterboxed.png", 300, 200, 20).toURI().toURL(),
				new ImageOptions[] {ImageOptions.CROP_BLACK});
		Images.FromURL black = new Images.FromURL(context,
				png("black.png", 60, 60, 30).toURI().toURL(),
				new ImageOptions[] {ImageOptions.CROP_BLACK});
		File garbage = new File(temp.getRoot(), "garbage.png");
		try (FileOutputStream out = new FileOutputStream(garbage)) {
			out.write(new byte[] {1, 2, 3, 4});
		}
		Images.FromURL undecodable = new Images.FromURL(context, garbage.toURI().toURL(),
				new ImageOptions[] {ImageOptions.GRAYSCALE});
		show(plain, missing, letterboxed, black, undecodable);
		// Waits, up to 100 rounds, until every image has left NOT_LOADED, whether it loaded or
		// failed, and then runs 200 more.
		for (int i = 0; i < 100 && (plain.state() == Image.State.NOT_LOADED
				|| missing.state() == Image.State.NOT_LOADED
				|| letterboxed.state() == Image.State.NOT_LOADED
				|| black.state() == Image.State.NOT_LOADED
				|| undecodable.state() == Image.State.NOT_LOADED); i++) {
			ShadowGLSurfaceView.runFrames(50);
		}
		ShadowGLSurfaceView.runFrames(200);

		assertEquals(Image.State.LOADED, plain.state());
		assertEquals(30, plain.width());
		// A file that does not exist and four bytes that are no image both end in LOAD_ERROR, with
		// the grayscale option or without it.
		assertEquals(Image.State.LOAD_ERROR, missing.state());
		assertEquals(Image.State.LOAD_ERROR, undecodable.state());

		// 19 black rows past the first give a crop of 19 * 300 / 200 = 28, and 28 * 200 / 300
		// = 18 rows off the top and bottom.
		assertEquals(Image.State.LOADED, letterboxed.state());
		assertEquals(28, letterboxed.cropLeft());
		assertEquals(18, letterboxed.cropTop());
		// Right and bottom mirror left and top: 300 − 28 = 272 and 200 − 18 = 182.
		assertEquals(272, letterboxed.cropRight());
		assertEquals(182, letterboxed.cropBottom());
		// An all-black image is cropped by a third.
		assertEquals(20, black.cropLeft());
		assertEquals(20, black.cropTop());
		assertEquals(40, black.cropBottom());

		// Only loaded images are counted, a failed one neither up nor down.
		assertEquals(3, activity.qingyu().loadedImageCount());
		activity.qingyu().setContentElement(null);
		ShadowGLSurfaceView.runFrames(500);
		assertEquals(0, activity.qingyu().loadedImageCount());
	}

	@Test
	public void viewImageLoadsTheViewItsSubclassLoads() {
		Images.FromView image = new Images.FromView(context) {
			@Override
			protected View loadView() {
				// The view is laid out to 30x20 before it is handed back, and the loaded image
				// takes on its 30 px width.
				View view = new View(activity);
				view.setBackgroundColor(Color.GREEN);
				view.layout(0, 0, 30, 20);
				return view;
			}
		};
		show(image);
		ShadowGLSurfaceView.runFrames(500);
		assertEquals(Image.State.LOADED, image.state());
		assertEquals(30, image.width());
	}

	@Test
	public void sizeIsTheBitmapsAsSoonAsItIsLoaded() {
		// An image whose bitmap comes later, as a download's does.
		Image later = new Image(context) {
			// The three overrides do nothing, so the image gets no bitmap until bitmapLoaded is
			// called by hand below.
			@Override
			protected void cancelLoadingBitmap() {
			}

			@Override
			protected void startLoadingBitmap() {
			}

			@Override
			protected void unloadBitmap(Bitmap bitmap) {
			}
		};
		show(later);
		ShadowGLSurfaceView.runFrames(500);
		assertEquals(0, later.width());
		later.bitmapLoaded(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		assertEquals(30, later.width());
		assertEquals(20, later.height());
	}

	@Test
	public void onePixelSidesArePaddedToOne() {
		// potCopy pads sides to powers of two: the width of 1 is already 2⁰ and stays, while the
		// height of 3 rises to 4, and the added bottom row must be red, repeating the edge rather
		// than staying transparent.
		Bitmap column = Bitmap.createBitmap(1, 3, Bitmap.Config.ARGB_8888);
		column.eraseColor(Color.RED);
		Bitmap pot = QingyuBitmaps.potCopy(column);
		assertEquals(1, pot.getWidth());
		assertEquals(4, pot.getHeight());
		assertEquals(Color.RED, pot.getPixel(0, 3));

		// Drawn, a 1x4 image spans its whole texture.
		activity.qingyu().setContentElement(new RawImageElement(new Images.FromBitmap(context,
				Bitmap.createBitmap(1, 4, Bitmap.Config.ARGB_8888))));
		ShadowGLSurfaceView.runFrames(500);
		// A 1x4 bitmap needs no padding, so its texture frame spans 0..1 on both axes while it is
		// drawn over 0..1 by 0..4.
		assertEquals(new RectF(0, 0, 1, 1), drawn(0, 0, 1, 4).texFrame);
	}

	/** The image fitted into a 200x100 box at (x, y). */
	private Element fit(Image image, int x, int y) {
		ImageFitElement fit = new ImageFitElement(context);
		fit.setImage(image);
		fit.setWidth(200);
		fit.setHeight(100);
		return new OffsetElement(fit, x, y);
	}

	/** The image filling a 200x100 box at (x, y). */
	private Element fill(Image image, int x, int y) {
		ImageFillElement fill = new ImageFillElement(context);
		fill.setImage(image);
		fill.setWidth(200);
		fill.setHeight(100);
		return new OffsetElement(fill, x, y);
	}

	@Test
	public void fitKeepsTheWholeImageInsideTheBoxAndFillCoversItWithACrop() {
		Image wide = new Images.FromBitmap(context,
				Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888));
		Image tall = new Images.FromBitmap(context,
				Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888));
		StackElement scene = new StackElement(context);
		scene.addChildLast(fit(wide, 0, 0));
		scene.addChildLast(fit(tall, 0, 200));
		scene.addChildLast(fill(wide, 300, 0));
		scene.addChildLast(fill(tall, 300, 200));
		activity.qingyu().setContentElement(scene);
		ShadowGLSurfaceView.runFrames(500);

		// Fit: the wide image 200x50 between bands above and below, the tall one 50x100 between
		// bands at the sides; each shows all of its texture.
		assertEquals(new RectF(0, 0, 1, 1), drawn(0, 25, 200, 75).texFrame);
		assertEquals(new RectF(0, 0, 1, 1), drawn(75, 200, 125, 300).texFrame);
		// Fill: the whole box, from the middle 128 of the wide image's 256 columns and the middle
		// 32 of the tall image's 128 rows.
		assertEquals(new RectF(0.25f, 0, 0.75f, 1), drawn(300, 0, 500, 100).texFrame);
		assertEquals(new RectF(0, 0.375f, 1, 0.625f), drawn(300, 200, 500, 300).texFrame);
	}
}
