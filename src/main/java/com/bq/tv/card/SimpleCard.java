/*
 * A card with a fixed row and column span whose background is a drawable scaled to the card size,
 * with a white centered label drawn on it. initCard must run before getBackground, which builds
 * the element once and caches it. onSelect and onUnSelect animate the frame outward by the growth
 * sizes and back, so they need getBackground to have run first. A listener, if set, is told of
 * selection changes and of enter.
 */
package com.bq.tv.card;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.bq.tv.libraries.qingyu.Element;
import com.bq.tv.libraries.qingyu.FrameElement;
import com.bq.tv.libraries.qingyu.Image;
import com.bq.tv.libraries.qingyu.ImageElement;
import com.bq.tv.libraries.qingyu.Images;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.bq.tv.libraries.qingyu.StackElement;
import com.bq.tv.libraries.qingyu.Transition;
import com.bq.tv.libraries.qingyu.impl.gl.util.GLFont;

public class SimpleCard implements Card {
	protected int mWidth;
	protected int mHeight;
	private String mUniqueName;
	protected Drawable mBgDrawable;
	protected QingyuContext mContext;
	private int mRowSize;
	private int mColumnSize;
	protected StackElement mStackElement;
	protected FrameElement mFrameElement;
	/**
	 * Pixels the card grows on each side when selected; the height growth is derived from it in
	 * initCard.
	 */
	protected int mIncWidthSize = 30;
	protected int mIncHeightSize;
	protected boolean mSelected = false;
	protected String mLabel;
	private CardSelectedChangeListener mCardSelectChangeListener;

	public SimpleCard(String uniqueName, int rowSize, int columnSize,
			Drawable drawable, String title) {
		this.mColumnSize = columnSize;
		this.mRowSize = rowSize;
		this.mUniqueName = uniqueName;
		this.mBgDrawable = drawable;
		this.mLabel = title;
	}

	@Override
	public String getUniqueName() {
		return mUniqueName;
	}

	@Override
	public int getRowSize() {
		return mRowSize;
	}

	@Override
	public int getColumnSize() {
		return mColumnSize;
	}

	@Override
	public int getCustomWidth() {
		// Zero makes a workspace using the slot-based width.
		return 0;
	}

	@Override
	public void initCard(QingyuContext context, int width, int height) {
		this.mContext = context;
		this.mWidth = width;
		this.mHeight = height;
		// Keeps the growth in the card's aspect ratio. Example: 470 by 540 gives 540 / 470 * 30 =
		// 34.
		mIncHeightSize = (int) ((float) height / width * mIncWidthSize);
	}

	@Override
	public Element getBackground() {
		// Built once; later calls return the same element.
		if (mStackElement != null) {
			return mStackElement;
		}
		mStackElement = new StackElement(mContext);

		Image bgImage = new Image(mContext) {

			@Override
			protected void cancelLoadingBitmap() {
			}

			@Override
			protected void startLoadingBitmap() {
				// Composes the bitmap: the drawable scaled to the card, then the label on top.
				long start = System.currentTimeMillis();
				Bitmap newBitmap = Bitmap.createBitmap(mWidth, mHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(newBitmap);
				canvas.drawBitmap(Images.FromDrawable.drawableToBitmap(
						mBgDrawable, mWidth, mHeight, Bitmap.Config.ARGB_8888),
						0, 0, null);

				TextPaint textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint.setFilterBitmap(true);
				textPaint.setTextSize(CardWorkSpace.screenRate * 32);
				textPaint.setColor(0xffffffff);
				float length = GLFont.getFontlength(textPaint, mLabel);
				// Centers the label, then shifts it 5 px left. Example: width 470, text length 128
				// gives 166.
				float tx = (mWidth - length) / 2 - 5;
				// The baseline sits 60 scaled pixels above the bottom edge.
				canvas.drawText(mLabel, tx, mHeight - 60
						* CardWorkSpace.screenRate, textPaint);

				bitmapLoaded(newBitmap);
				System.out.println(mUniqueName + "use "
						+ (System.currentTimeMillis() - start) + "ms...");
			}

			@Override
			protected void unloadBitmap(Bitmap bitmap) {
				bitmap.recycle();
			}
		};
		ImageElement imgFilleElement = new ImageElement(mContext);
		imgFilleElement.setImage(bgImage);

		mFrameElement = new FrameElement(imgFilleElement);
		// The frame starts at the card's own bounds.
		mFrameElement.setFrameLeftTopRightBottom(0, 0, mWidth, mHeight);

		// Each edge has its own 0.3 s linear transition, so all four edges animate together.
		mFrameElement.setFrameLeftAnimation(newFrameTransition());
		mFrameElement.setFrameBottomAnimation(newFrameTransition());
		mFrameElement.setFrameTopAnimation(newFrameTransition());
		mFrameElement.setFrameRightAnimation(newFrameTransition());

		mStackElement.addChildLast(mFrameElement);
		return mStackElement;
	}

	@Override
	public void onSelect() {
		mSelected = true;
		// Example: 470 by 540 with growth 30 and 34 gives -30, -34, 500, 574.
		mFrameElement.setFrameLeftTopRightBottom(-mIncWidthSize,
				-mIncHeightSize, mWidth + mIncWidthSize, mHeight
						+ mIncHeightSize);
		if (mCardSelectChangeListener != null) {
			mCardSelectChangeListener.onSelect();
		}
	}

	@Override
	public void onUnSelect() {
		mSelected = false;
		// Shrinks back to the card's own bounds.
		mFrameElement.setFrameLeftTopRightBottom(0, 0, mWidth, mHeight);
		if (mCardSelectChangeListener != null) {
			mCardSelectChangeListener.onUnSelected();
		}
	}

	@Override
	public int getIncWidthSize() {
		return mIncWidthSize;
	}

	@Override
	public int getIncHeightSize() {
		return mIncHeightSize;
	}

	/**
	 * A new transition per call, so edges never share one; it does nothing when finished.
	 */
	private Transition newFrameTransition() {
		Transition t = new Transition(mContext) {
			@Override
			protected void onFinish() {
			}
		};
		t.setDuration(0.3f);
		t.setTiming(Transition.Timing.LINEAR);

		return t;
	}

	@Override
	public void setCardSelectChangedListener(
			CardSelectedChangeListener cardSelectListener) {
		this.mCardSelectChangeListener = cardSelectListener;
	}

	@Override
	public CardSelectedChangeListener getCardSelectChangedListener() {
		return mCardSelectChangeListener;
	}

	/**
	 * Only forwards to the listener, if one is set.
	 */
	@Override
	public void onEnter() {
		if (mCardSelectChangeListener != null) {
			mCardSelectChangeListener.onEnter();
		}
	}
}
