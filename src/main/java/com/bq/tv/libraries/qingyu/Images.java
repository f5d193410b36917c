package com.bq.tv.libraries.qingyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** Static classes to create images from drawing primitives and other sources. */
public final class Images {

	/** Custom Qingyu image that is just an error placeholder. Loading always fails. */
	public static class Error extends Image {

		public Error(QingyuContext context) {
			super(context);
		}

		@Override
		protected final void cancelLoadingBitmap() {
			// Intentionally blank, nothing to cancel.
		}

		@Override
		protected final void startLoadingBitmap() {
			// Failure is reported from the start call itself, so an Error image never holds a
			// bitmap and has nothing to cancel or unload.
			bitmapLoadError();
		}

		@Override
		protected final void unloadBitmap(Bitmap bitmap) {
			// Intentionally blank, nothing to unload.
		}
	}

	/** Custom Qingyu image that uses an externally provided Android {@link Bitmap} as source. */
	public static class FromBitmap extends Image {

		/**
		 * Owned by the caller: unloadBitmap never recycles it, so the caller decides when it is
		 * freed.
		 */
		private final Bitmap bitmap;

		public FromBitmap(QingyuContext context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
		}

		@Override
		protected void cancelLoadingBitmap() {
			// Intentionally blank, image is already loaded.
		}

		@Override
		protected final void startLoadingBitmap() {
			// Delivered synchronously, so no load is ever pending and cancelLoadingBitmap has
			// nothing to do.
			bitmapLoaded(bitmap);
		}

		@Override
		protected void unloadBitmap(Bitmap bitmap) {
			// Intentionally blank, bitmap handled externally.
		}
	}

	/**
	 * Custom Qingyu image that uses an Android bitmap resource as source. The image size will be
	 * the raw size of the bitmap.
	 */
	public static class FromBitmapResource extends Image {

		private final int bitmapResourceId;
		private final BitmapFactory.Options options;

		public FromBitmapResource(QingyuContext context, int resourceId) {
			this(context, resourceId, null);
		}

		public FromBitmapResource(QingyuContext context, int resourceId,
								  BitmapFactory.Options options) {
			super(context);
			this.bitmapResourceId = resourceId;
			this.options = options;
			// getResourceName throws Resources.NotFoundException for an unknown id, so a bad id
			// fails here at construction rather than at load time.
			setName(context.androidContext().getResources().getResourceName(resourceId));
		}

		@Override
		protected final void cancelLoadingBitmap() {
			// Intentionally blank, image is already loaded.
		}

		@Override
		protected final void startLoadingBitmap() {
			// Decodes on the calling thread. Null options mean default decoding, and a null result
			// means the data could not be decoded, which is reported as a load error.
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.androidContext().getResources(), bitmapResourceId, options);
			if (bitmap != null) {
				bitmapLoaded(bitmap);
			} else {
				bitmapLoadError();
			}
		}

		@Override
		protected final void unloadBitmap(Bitmap bitmap) {
			// This image decoded the bitmap, so it recycles it on unload; it must not be used
			// after that.
			bitmap.recycle();
		}
	}

	/** Custom Qingyu image that renders an Android {@link Drawable} into a bitmap. */
	public static class FromDrawable extends FromBitmap {

		/**
		 * Creates an image from the passed drawable at its intrinsic size.
		 * Bitmap is created with ARGB-8888 config.
		 */
		public FromDrawable(QingyuContext context, Drawable drawableRef) {
			// Intrinsic size is -1 for drawables that have none, such as a plain color, and
			// createBitmap rejects sizes below 1. Use the explicit-size constructor for those.
			this(context, drawableRef, drawableRef.getIntrinsicWidth(),
					drawableRef.getIntrinsicHeight());
		}

		/**
		 * Creates an image with a bitmap from the passed drawable reference and width and height.
		 * Bitmap is created with ARGB-8888 config.
		 */
		public FromDrawable(QingyuContext context, Drawable drawableRef, int width, int height) {
			// Rendered once at construction. Later changes to the drawable are not reflected, and
			// the drawable keeps the bounds set here.
			super(context, drawableToBitmap(drawableRef, width, height));
		}

		/** Create a bitmap from the passed drawable, width and height. */
		public static Bitmap drawableToBitmap(Drawable drawableRef, int width, int height) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds must be set before draw; with empty bounds the drawable would draw nothing
			// onto the canvas.
			drawableRef.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawableRef.draw(canvas);
			return bitmap;
		}

		/** Create a bitmap from the passed drawable, width, height and config. */
		public static Bitmap drawableToBitmap(Drawable drawableRef, int width, int height,
											  Bitmap.Config config) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bitmap);
			drawableRef.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawableRef.draw(canvas);
			return bitmap;
		}
	}

	/**
	 * Image loaded from an URL. This image can be grayscaled or cropped so the border black
	 * pixels are removed.
	 */
	public static class FromURL extends Image {

		/** Descriptor of ways to modifying images once loaded. */
		public enum ImageOptions {
			/** Makes the image black and white. */
			GRAYSCALE,
			/** Adds cropping options by automatically removing black pixels on the edges. */
			CROP_BLACK
		}

		final boolean grayscale, cropBlack;
		final URL url;
		AsyncTask<Void, Void, Bitmap> loadTask;

		public FromURL(QingyuContext context, URL url, ImageOptions[] imageOptions) {
			super(context);
			this.url = url;

			// An empty array leaves both options off. Repeating an option has no extra effect.
			List<ImageOptions> listOptions = Arrays.asList(imageOptions);
			this.grayscale = listOptions.contains(ImageOptions.GRAYSCALE);
			this.cropBlack = listOptions.contains(ImageOptions.CROP_BLACK);
			setName(url.toString());
		}

		/**
		 * Detects black borders and enables a crop on this image. The left scan counts all-black
		 * columns up to a third of the width. The right scan reuses that count and shrinks it
		 * until the column at width - border is all black.
		 */
		final void createCropRectangle(Bitmap bitmap) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// Check the horizontal from the left, and reduce.
			int border = 0;
			while (border < width / 3) {
				boolean allBlack = true;
				for (int y = 0; y < height && allBlack; ++y)
					allBlack = isBlack(bitmap.getPixel(border, y));

				if (allBlack) {
					++border;
					continue;
				}
				// Steps back one, so a first column that is not black gives -1 and the right-edge
				// scan is skipped. Reaching width / 3 exits without this step.
				--border;
				break;
			}

			// Check the horizontal from the right, and reduce until a black column is found.
			while (border > 0) {
				boolean allBlack = true;
				for (int y = 0; y < height && allBlack; ++y)
					allBlack = isBlack(bitmap.getPixel(width - border, y));

				if (allBlack)
					break;
				--border;
			}

			// Check the vertical from the top; past a third, look at the bottom rows instead.
			int rowBorder = 0;
			boolean rowsBlack = true;
			while (rowsBlack) {
				++rowBorder;
				if (rowBorder >= height / 3) {
					for (; rowBorder > 0; --rowBorder) {
						boolean bottomBlack = true;
						for (int x = 0; x < width && bottomBlack; ++x)
							bottomBlack = isBlack(bitmap.getPixel(x, height - rowBorder));

						if (bottomBlack)
							break;
					}
					break;
				}
				rowsBlack = true;
				for (int x = 0; x < width && rowsBlack; ++x)
					rowsBlack = isBlack(bitmap.getPixel(x, rowBorder));
			}
			--rowBorder;

			// Apply border removals
			int crop = Math.max(border, rowBorder * width / height);
			setCropLeftTopRightBottom(crop, crop * height / width, width - crop,
					height - crop * height / width);
			setCropEnabled(true);
		}

		/**
		 * The threshold 30 is inclusive and applies to each of the three channels: a pixel is black
		 * when all of them are at or under it.
		 */
		private final boolean isBlack(int color) {
			return isBlack(color, (short) 30);
		}

		private final static boolean isBlack(int color, short MAX_VALUE) {
			// Reads only the low three bytes, blue, green and red in ARGB order; alpha is ignored.
			for (int b = 0; b < 3; ++b) {
				int mask = 0x0FF & (color >> (b * 8));
				if (mask > MAX_VALUE)
					return false;
			}
			return true;
		}

		@Override
		public final void cancelLoadingBitmap() {
			if (loadTask != null) {
				// Passing true interrupts the worker thread, so a blocked read can stop. Nulling
				// the field makes a second cancel a no-op.
				loadTask.cancel(true);
				loadTask = null;
			}
		}

		/** Decodes the downloaded stream. Subclasses may override this method. */
		protected Bitmap decodeBitmap(InputStream imageStream) {
			// Returns null when the stream cannot be decoded.
			return BitmapFactory.decodeStream(imageStream);
		}


		@Override
		protected void startLoadingBitmap() {
			loadTask = new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					try {
						// Runs off the main thread. Any IOException from opening or reading the
						// URL yields a null result, which ends in bitmapLoadError.
						InputStream stream = url.openStream();
						try {
							Bitmap bitmap = decodeBitmap(stream);
							if (grayscale && bitmap != null)
								bitmap = toGrayscale(bitmap);
							return bitmap;
						} finally {
							// Closed in finally so the connection is released even when decoding
							// or conversion throws.
							stream.close();
						}
					} catch (IOException e) {
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (loadTask != null) {
						if (isCancelled() || result == null)
							bitmapLoadError();
						else {
							bitmapLoaded(result);
							// Cropping reads pixels of the delivered bitmap, so it runs after
							// bitmapLoaded.
							if (cropBlack)
								createCropRectangle(result);
						}
					} else
						bitmapLoadError();
				}
			};

			// execute() uses AsyncTask's default executor, so downloads from several images may
			// run one after another.
			loadTask.execute();
		}

		@Override
		protected void unloadBitmap(Bitmap bitmap) {
			bitmap.recycle();
		}
	}

	/**
	 * Custom Qingyu image that uses Android views as source, like {@link ImageView} or
	 * {@link TextView}.
	 */
	public static class FromView extends Image {

		/**
		 * Measures the view at exactly width x height and lays it out at the origin before
		 * drawing, so the view needs no parent.
		 */
		public static Bitmap viewToBitmap(View view, int width, int height) {
			view.setMinimumWidth(width);
			view.setMinimumHeight(height);
			int viewWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			int viewHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
			view.measure(viewWidth, viewHeight);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			// Create bitmap to render view to
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			// SRC mode replaces pixels instead of blending, so areas the view leaves undrawn stay
			// fully transparent.
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			view.draw(c);
			return bitmap;
		}

		/** Inflates the given layout resource without a parent. */
		public static View getView(Context context, int layoutId) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// With no parent, the layout_ attributes on the inflated root are not applied.
			return inflater.inflate(layoutId, null);
		}

		protected final View view;

		// Constructors -----------------------------------------------------------------------------

		/** Creates a new FromView image, measuring and laying out the view to the given size. */
		public FromView(QingyuContext context, View view, int width, int height) {
			super(context);
			// Throws NullPointerException on a null view before any field is set.
			Preconditions.checkNotNull(view);
			this.view = view;
			// Measured and laid out once here. At load time the bitmap takes the view's laid-out
			// width and height.
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}

		/**
		 * Creates a new FromView image. Subclasses of FromView overriding loadView can call this
		 * constructor without arguments.
		 */
		public FromView(QingyuContext context) {
			super(context);
			this.view = null;
		}


		/**
		 * Creates a new FromView image with the passed view. Size of the bitmap will be the size of
		 * the view. This does not create a copy of the view.
		 */
		public FromView(QingyuContext context, View view) {
			super(context);
			Preconditions.checkNotNull(view);
			// No measure or layout is done here. A view that was never laid out has size 0 and
			// fails to load.
			this.view = view;
		}

		// Bitmap logic -----------------------------------------------------------------------------

		@Override
		protected final void cancelLoadingBitmap() {
			// Intentionally blank, the view creates its own bitmap, and it's unique to this image.
		}

		protected Bitmap getBitmap(int width, int height) {
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		/** Subclasses with a null view must override this method to return the inflated view. */
		protected View loadView() {
			throw new RuntimeException("Override this method and return loaded view, or create "
					+ "this Image passing the view in the constructor.");
		}

		/**
		 * Subclasses can override this method to set custom settings on the view, like calling
		 * invalidate after setting content on a TextView.
		 */
		protected void prepareView() {
		}

		protected void releaseBitmap(Bitmap bitmap) {
			bitmap.recycle();
		}

		@Override
		protected final void startLoadingBitmap() {
			View view = this.view;
			if (view != null)
				prepareView();
			else
				view = loadView();

			// createBitmap rejects a zero dimension, so a zero-sized view is reported as a load
			// error instead of creating a bitmap.
			if (view.getWidth() == 0 || view.getHeight() == 0) {
				bitmapLoadError();
				return;
			}


			Bitmap bitmap = getBitmap(view.getWidth(), view.getHeight());
			Canvas c = new Canvas(bitmap);
			// An opaque view covers every pixel, so clearing is skipped and the image is marked
			// opaque.
			if (view.isOpaque())
				setOpaque(true);
			else
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			view.draw(c);
			bitmapLoaded(bitmap);
		}

		@Override
		protected final void unloadBitmap(Bitmap bitmap) {
			releaseBitmap(bitmap);
		}


	}

	/** Converts a bitmap to grayscale. */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();
		// RGB_565 has no alpha, so transparent areas of the source come out black. The result is a
		// new bitmap and the source is left unchanged.
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps every color to a gray of matching luminance.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

}
