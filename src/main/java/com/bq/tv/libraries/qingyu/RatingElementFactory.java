/*
 * Builds and caches the star images used by RatingElement: five whole-star images and nine
 * half-step images, each in a left-aligned and a right-aligned set. Every image is five stars
 * wide, draws its bitmap on demand from Android drawables, and recycles it on unload. The getImage
 * overloads map a zero-based rating to an array slot and return null outside the built range.
 */
package com.bq.tv.libraries.qingyu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class RatingElementFactory
{
	private final QingyuContext mContext;
	private Image[] mImages;
	private Image[] mImagesFloat;
	private Image[] mImagesFloatRightAligned;
	private Image[] mImagesRightAligned;
	private int starHeight;
	private int starWidth;

	public RatingElementFactory(QingyuContext context)
	{
		mContext = context;
		createImages();
	}

	private void createImages()
	{
		DisplayMetrics metrics = mContext.androidContext().getResources().getDisplayMetrics();
		// Stars are 13 density-independent pixels square, truncated to whole pixels.
		starWidth = (int) (metrics.density * 13.0f);
		starHeight = (int) (metrics.density * 13.0f);
		mImages = new Image[5];
		int i = 0;
		while (i < mImages.length)
		{
			// Slot i holds i + 1 stars, so slots 0 to 4 show one to five stars.
			mImages[i] = generateRatingImage(i + 1, false);
			++i;
		}
		mImagesRightAligned = new Image[5];
		i = 0;
		while (i < mImagesRightAligned.length)
		{
			mImagesRightAligned[i] = generateRatingImage(i + 1, true);
			++i;
		}
		mImagesFloat = new Image[9];
		i = 0;
		while (i < mImagesFloat.length)
		{
			// Slot i holds i + 2 half stars, so slot 0 shows one star and slot 8 shows five.
			mImagesFloat[i] = generatePredictedRatingImage(i + 2, false);
			++i;
		}
		mImagesFloatRightAligned = new Image[9];
		i = 0;
		while (i < mImagesFloatRightAligned.length)
		{
			mImagesFloatRightAligned[i] = generatePredictedRatingImage(i + 2, true);
			++i;
		}
	}

	private Image generatePredictedRatingImage(final int rating, final boolean rightAligned)
	{
		return new Image(mContext)
		{
			@Override
			protected void cancelLoadingBitmap()
			{
			}

			@Override
			protected void startLoadingBitmap()
			{
				// rating counts half stars. The bitmap is first cleared to transparent, so star
				// positions that are not drawn stay empty.
				final int fullWidth = 5 * starWidth;
				Bitmap bitmap = Bitmap.createBitmap(fullWidth, starHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(0, PorterDuff.Mode.SRC);
				if (rating <= 0)
				{
					bitmapLoaded(bitmap);
					return;
				}
				Drawable normal = context().androidContext().getResources().getDrawable(2130837768);
				normal.setState(new int[]{android.R.attr.state_enabled});
				normal.setVisible(true, true);
				// Whole stars contained in the half-star count. Right-aligned, the half star comes
				// first from the right edge; left-aligned, it follows the whole stars.
				int r = rating / 2;
				boolean half = rating % 2 == 1;
				int position = 0;
				// Example with rating 7: r is 3 and half is true. Right-aligned, the half star
				// takes the rightmost slot, position starts at 1 and r becomes 4, so full stars
				// fill slots 1 to 3 counted from the right. Left-aligned, full stars fill slots 0
				// to 2 and the half star lands in slot 3.
				if (half && rightAligned)
				{
					Drawable halfDrawable = context().androidContext().getResources().getDrawable(2130837769);
					halfDrawable.setBounds(fullWidth - 0 * starWidth - starWidth, 0, fullWidth - 0 * starWidth, starHeight);
					halfDrawable.draw(canvas);
					position = 1;
					r += 1;
				}
				for (; position < r; position++)
				{
					Drawable full = context().androidContext().getResources().getDrawable(2130837768);
					if (!rightAligned)
					{
						full.setBounds(position * starWidth, 0, position * starWidth + starWidth, starHeight);
					}
					else
					{
						full.setBounds(fullWidth - position * starWidth - starWidth, 0, fullWidth - position * starWidth, starHeight);
					}
					full.draw(canvas);
				}
				if (half && !rightAligned)
				{
					Drawable halfDrawable = context().androidContext().getResources().getDrawable(2130837769);
					halfDrawable.setBounds(position * starWidth, 0, position * starWidth + starWidth, starHeight);
					halfDrawable.draw(canvas);
				}
				bitmapLoaded(bitmap);
			}

			@Override
			protected void unloadBitmap(Bitmap bitmap)
			{
				bitmap.recycle();
			}
		};
	}

	private Image generateRatingImage(final int rating, final boolean rightAligned)
	{
		return new Image(mContext)
		{
			@Override
			protected void cancelLoadingBitmap()
			{
			}

			@Override
			protected void startLoadingBitmap()
			{
				final int fullWidth = 5 * starWidth;
				Bitmap bitmap = Bitmap.createBitmap(fullWidth, starHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(0, PorterDuff.Mode.SRC);
				if (rating <= 0)
				{
					bitmapLoaded(bitmap);
					return;
				}
				Drawable drawable = context().androidContext().getResources().getDrawable(2130837750);
				drawable.setState(new int[]{android.R.attr.state_enabled});
				drawable.setVisible(true, true);
				int r = 0;
				while (r < rating)
				{
					if (rightAligned)
					{
						// Right-aligned stars are counted from the right edge, so a two-star image
						// fills the last two slots and leaves the left three transparent.
						drawable.setBounds(fullWidth - r * starWidth - starWidth, 0, fullWidth - r * starWidth, starHeight);
					}
					else
					{
						drawable.setBounds(r * starWidth, 0, r * starWidth + starWidth, starHeight);
					}
					drawable.draw(canvas);
					r++;
				}
				bitmapLoaded(bitmap);
			}

			@Override
			protected void unloadBitmap(Bitmap bitmap)
			{
				bitmap.recycle();
			}
		};
	}

	public RatingElement create(boolean isRightAligned)
	{
		return new RatingElement(this, isRightAligned);
	}

	public QingyuContext getContext()
	{
		return mContext;
	}

	public int getHeight()
	{
		return starHeight;
	}

	public Image getImage(float rating, boolean rightAligned)
	{
		// rating is zero-based in whole stars and is doubled into half steps. Example: 2.5 rounds
		// to 5, the slot drawn with seven half stars (three and a half stars); 4.5 gives 9, past
		// the last slot, and returns null.
		final int adjustedRating = Math.round(2.0f * rating);
		if (adjustedRating < 0 || adjustedRating >= mImagesFloat.length)
		{
			return null;
		}
		if (rightAligned)
		{
			return mImagesFloatRightAligned[adjustedRating];
		}
		return mImagesFloat[adjustedRating];
	}

	Image getImage(int rating, boolean rightAligned)
	{
		// rating is zero-based: 0 selects one star and 4 selects five; anything else returns null.
		if (rating < 0 || rating >= 5)
		{
			return null;
		}
		if (rightAligned)
		{
			return mImagesRightAligned[rating];
		}
		return mImages[rating];
	}

	public int getWidth()
	{
		return 5 * starWidth;
	}
}
