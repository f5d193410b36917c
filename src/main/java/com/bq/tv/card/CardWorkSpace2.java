/*
 * Lays out cards on a grid of fixed-size slots, scrolls the card row sideways as D-pad focus
 * moves, and draws a focus reticle around the focused card or a search bar. addCardToPosition
 * sizes and places each card through buildCardItem, which also records every grid cell the card
 * covers and grows the workspace width. refersh must then run: it rebuilds the stack of card
 * elements, selects the card at the current cell and computes the scroll amount per column.
 * onKeyDown walks that cell map, moves selection, raises the chosen card to the top of the stack,
 * shifts the root offset and moves the reticle.
 */
package com.bq.tv.card;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;

import com.bq.tv.libraries.qingyu.AlphaElement;
import com.bq.tv.libraries.qingyu.BrightnessElement;
import com.bq.tv.libraries.qingyu.CustomElement;
import com.bq.tv.libraries.qingyu.Image;
import com.bq.tv.libraries.qingyu.Images;
import com.bq.tv.libraries.qingyu.OffsetElement;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.bq.tv.libraries.qingyu.RawImageElement;
import com.bq.tv.libraries.qingyu.StackElement;
import com.bq.tv.libraries.qingyu.Transition;
import com.bq.tv.traxex.basics.FocusLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardWorkSpace2 extends CustomElement {

	private static final String TAG = "CardWorkSpace";
	private static final boolean DEBUG = true;
	/**
	 * Draw order of the cards; a card re-added under the same unique name is moved to the end, so
	 * it covers overlapping cards.
	 */
	private List<CardItem> mCardItems = new ArrayList<CardWorkSpace2.CardItem>();
	private StackElement mStackElement;
	private OffsetElement mRootOffsetElement;
	private FocusLayer mFocusLayer;
	private AlphaElement mFolderAlphaElement;
	private BrightnessElement mFolderBrightness;
	/**
	 * Grow only in buildCardItem, when a card starts at or past the current column count.
	 */
	private int workspaceWidth = 0;
	private int workspaceColumn = 0;
	/**
	 * Slot height and margin come from the constructor; slot width is derived from them.
	 */
	private int mSoltWidth, mSoltHeight, mSoltMagrin;
	private int mInitialOffsetX;
	/**
	 * Grid cell of the focus, not a card index; row 2 stands for the search bar in onKeyDown.
	 */
	private int mCurrentRow = 0;
	private int mCurrentColumn = 0;
	/**
	 * Stays null until refersh finds a card at the current cell; onKeyDown ignores keys until
	 * then.
	 */
	private CardItem mCurrentCard = null;
	// 实际屏幕尺寸
	public static float screenRate = 1;
	private static final float NON_FOCUS_BRIGHTNESS = 0.56f;
	private static final float FOCUS_BRIGHTNESS = 1.0f;

	private int mScreenWidth;

	// 工作区实际的偏移量
	private int mWorkspaceOffsetSize;
	// 工作区没移动一列卡片需要移动的量
	private int mPerCardOffsetSize;
	private OffsetElement mSearchElement;
	/**
	 * Maps getCardUnique keys to the item covering that cell; a multi-cell card appears under
	 * several keys, and a later card overwrites shared cells.
	 */
	private Map<Integer, CardItem> mCardMap = new HashMap<Integer, CardWorkSpace2.CardItem>();

	public CardWorkSpace2(QingyuContext context, int baseHight, int magrin,
			int screenWidth, int initialOffsetx) {
		super(context);
		this.mInitialOffsetX = initialOffsetx;
		this.mScreenWidth = screenWidth;
		this.mSoltMagrin = magrin;
		this.mSoltHeight = baseHight;
		// 16:9, align top
		this.mSoltWidth = (mSoltHeight * 16 / 9 - magrin) / 2;
		mStackElement = new StackElement(context());

		mRootOffsetElement = new OffsetElement(mStackElement);
		mFolderAlphaElement = new AlphaElement(mRootOffsetElement);
		mFolderAlphaElement.setAlphaAnimation(getTransition(null));
		mFolderBrightness = new BrightnessElement(mFolderAlphaElement);
		mRootOffsetElement.setOffsetX(initialOffsetx);
		mFolderAlphaElement.setAlpha(1.0f);
		mFolderBrightness.setBrightness(FOCUS_BRIGHTNESS);
		mRootOffsetElement.setOffsetXAnimation(getTransition(null));

		mFocusLayer = buildFocusLayer();
		mFocusLayer.setReticleVisible(true);
		mFocusLayer.setAnimationEnabled(true);

		// 添加搜索图标
		mSearchElement = new OffsetElement(getImgByDrawable(
				R.drawable.my_card_bg_searchbar, (int) (492 * screenRate),
				(int) (78 * screenRate)));
		// 距离屏幕左边的距离
		mSearchElement.setOffsetX((int) (60 * screenRate));
		// 这是距离屏幕顶部的距离，注意和RootOffsetElement的y区分开。因为RootOffsetElement移动的时候是整行卡片移动，而searchElement的移动是随着屏幕移动的
		mSearchElement.setOffsetY((int) (688 * screenRate));
		mFolderAlphaElement.addChildLast(mSearchElement);

		// The focus layer is added after the search bar, so it follows it in child order.
		mFolderAlphaElement.addChildLast(mFocusLayer);

		// Only the brightness element is attached; the alpha, root offset and stack elements hang
		// beneath it.
		addCustomChildLast(mFolderBrightness);

	}

	public void addCardToPosition(Card card, int rowStartIndex, int columnStartIndex) {
		// Cells are registered and the workspace grows before the duplicate check, so re-adding a
		// card still runs this step.
		CardItem item = buildCardItem(card, rowStartIndex, columnStartIndex);
		// 先移除后面的，让后面的覆盖前面重叠的图标
		if (mCardItems.contains(item)) {
			mCardItems.remove(item);
		}
		mCardItems.add(item);
	}

	/**
	 * 根据已添加的行列刷新整个界面
	 */
	public void refersh() {
		// Rebuilds the children from list order, so cards added later sit above earlier ones.
		mStackElement.removeAllChildren();
		for (int i = 0; i < mCardItems.size(); i++) {
			CardItem cardItem = mCardItems.get(i);
			mStackElement.addChildLast(cardItem.offsetElement);
		}

		// An empty focused cell, such as the search bar's row, keeps the card focused before it
		// and the reticle where it is; with no card at all, nothing is focused.
		CardItem focused = mCardMap.get(getCardUnique(mCurrentRow, mCurrentColumn));
		if (focused != null) {
			mCurrentCard = focused;
			// Removing and re-adding the focused card makes it the last child, keeping it above
			// its neighbours.
			mStackElement.removeChild(mCurrentCard.offsetElement);
			mStackElement.addChildLast(mCurrentCard.offsetElement);
			mCurrentCard.select();
			scrollFocusLayer();
		}
		// Only the initial offset is doubled. Example: width 3000, screen 1920 and offset 60 give
		// 1200; over 12 columns that is 100 per column. Cards that fit on the screen don't scroll.
		mWorkspaceOffsetSize = Math.max(0, workspaceWidth - mScreenWidth + mInitialOffsetX
				* 2);
		// Guards the division when no card has been added.
		mPerCardOffsetSize = workspaceColumn == 0 ? 0 : mWorkspaceOffsetSize / workspaceColumn;
	}

	/**
	 * Returns false with no focused card or for keys other than the four D-pad directions; each
	 * direction returns true even when focus does not move.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		CardItem toSelectItem = null;
		if (mCurrentCard == null) {
			return false;
		}
		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_UP: {
			// Row 2 is the search bar; going up restores the card that was kept as mCurrentCard
			// when focus left it.
			if (mCurrentRow == 2) {
				mCurrentRow--;
				mStackElement.removeChild(mCurrentCard.offsetElement);
				mStackElement.addChildLast(mCurrentCard.offsetElement);
				mCurrentCard.select();
			} else {
				// Steps up until the cell holds a different item or none, so the extra rows of a
				// tall card are skipped.
				while (true) {
					mCurrentRow--;
					toSelectItem = mCardMap.get(getCardUnique(mCurrentRow,
							mCurrentColumn));
					if (mCurrentCard != toSelectItem)
						break;
				}
				if (toSelectItem != null) {
					mCurrentCard.unselect();
					mStackElement.removeChild(toSelectItem.offsetElement);
					mStackElement.addChildLast(toSelectItem.offsetElement);
					toSelectItem.select();
					mCurrentCard = toSelectItem;
				} else {
					mCurrentRow++;
				}
			}

			// Cards in column 0 return the row to its initial offset; others scroll by their end
			// column. Example: start 3, size 2, 100 per column and initial 60 give 500 and an
			// offset of -440.
			int offsetX = 0;
			if (mCurrentCard.columnStartIndex != 0) {
				offsetX = (mCurrentCard.columnStartIndex + mCurrentCard.card
						.getColumnSize()) * mPerCardOffsetSize;
			}
			if ((mInitialOffsetX - offsetX) != mRootOffsetElement.offsetX()) {
				mRootOffsetElement.setOffsetX(mInitialOffsetX - offsetX);
			}
			// Runs after the offset is set, since the reticle position is read from the root
			// offset.
			scrollFocusLayer();
			return true;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {

			// Same walk as going up, but toward higher rows.
			while (true) {
				mCurrentRow++;
				toSelectItem = mCardMap.get(getCardUnique(mCurrentRow,
						mCurrentColumn));
				if (mCurrentCard != toSelectItem)
					break;
			}
			if (toSelectItem != null) {
				mCurrentCard.unselect();
				mStackElement.removeChild(toSelectItem.offsetElement);
				mStackElement.addChildLast(toSelectItem.offsetElement);
				toSelectItem.select();
				mCurrentCard = toSelectItem;
				scrollFocusLayer();
			} else {
				// No card below. Past row 1 focus moves to the search bar: the reticle is drawn
				// 8 px inside the bar's size, and the row is clamped to 2.
				if (mCurrentRow >= 2) {
					mCurrentCard.unselect();
					mFocusLayer
							.setReticleLeftTopRightBottom(
									mSearchElement.offsetX() + 8,
									mSearchElement.offsetY() + 8,
									mSearchElement.offsetX()
											+ (int) (492 * screenRate) - 8,
									mSearchElement.offsetY()
											+ (int) (78 * screenRate) - 8);
					// mCurrentCard is left pointing at the unselected card, which going up from
					// row 2 selects again.
					mCurrentRow = 2;
				} else {
					// No card below and the search bar is not reached, so the row is put back.
					mCurrentRow--;
				}
			}
			return true;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			// getCardUnique gives a null key left of column 0, and the map has no entry for it, so
			// the walk ends there.
			while (true) {
				mCurrentColumn--;
				toSelectItem = mCardMap.get(getCardUnique(mCurrentRow,
						mCurrentColumn));
				if (mCurrentCard != toSelectItem)
					break;
			}

			if (toSelectItem != null) {
				mCurrentCard.unselect();

				mStackElement.removeChild(toSelectItem.offsetElement);
				mStackElement.addChildLast(toSelectItem.offsetElement);
				toSelectItem.select();
				// Going left scrolls by the card's start column. Example: start 2, 100 per column
				// and initial 60 give an offset of -140.
				int offsetX = toSelectItem.columnStartIndex
						* mPerCardOffsetSize;

				mRootOffsetElement.setOffsetX(mInitialOffsetX - offsetX);
				mCurrentCard = toSelectItem;
				scrollFocusLayer();
			} else {
				mCurrentColumn++;
			}
			return true;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			// Past the last registered column the lookup finds nothing and the column is put back.
			while (true) {
				mCurrentColumn++;
				toSelectItem = mCardMap.get(getCardUnique(mCurrentRow,
						mCurrentColumn));
				if (mCurrentCard != toSelectItem)
					break;
			}

			if (toSelectItem != null) {
				mCurrentCard.unselect();

				mStackElement.removeChild(toSelectItem.offsetElement);
				mStackElement.addChildLast(toSelectItem.offsetElement);
				toSelectItem.select();

				// Going right scrolls by the end column, so a card is scrolled further when
				// reached from the left than from the right. Example: start 2, size 2, 100 per
				// column give 400.
				int offsetX = (toSelectItem.columnStartIndex + toSelectItem.card
						.getColumnSize()) * mPerCardOffsetSize;

				mRootOffsetElement.setOffsetX(mInitialOffsetX - offsetX);

				mCurrentCard = toSelectItem;
				scrollFocusLayer();
			} else {
				mCurrentColumn--;
			}
			return true;
		}
		}
		return false;
	}

	/**
	 * A card placed on the grid: its start cell, its pixel position inside the scrolled row, its
	 * pixel size and the element that positions its background.
	 */
	private class CardItem {
		private Card card;
		private int rowStartIndex;
		private int columnStartIndex;
		private int offsetX;
		private int offsetY;
		private int itemWidth;
		private int itemHeight;
		private OffsetElement offsetElement;

		public void select() {
			card.onSelect();
		}

		public void unselect() {
			card.onUnSelect();
		}

		/**
		 * Items are equal when their cards share a unique name, which lets addCardToPosition
		 * replace a card re-added at another position.
		 */
		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof CardItem) {
				if (o == this) {
					return true;
				}

				CardItem item = (CardItem) o;
				return item.card.getUniqueName().equals(card.getUniqueName());
			}
			return false;
		}
	}

	private CardItem buildCardItem(Card card, int rowIndex, int columnIndex) {
		CardItem item = new CardItem();
		item.card = card;
		item.rowStartIndex = rowIndex;
		item.columnStartIndex = columnIndex;
		// Registers every covered cell; with rows 1 and columns 2 at (0, 3), keys 3 and 4 point to
		// this item.
		for (int i = 0; i < card.getRowSize(); i++) {
			for (int j = 0; j < card.getColumnSize(); j++) {
				mCardMap.put(getCardUnique(i + rowIndex, j + columnIndex), item);
			}
		}
		// A positive custom width wins; otherwise the width spans the columns and the gaps between
		// them. Example: slot 470, margin 20, two columns give 960.
		if (card.getCustomWidth() <= 0) {
			if (card.getColumnSize() > 1) {
				item.itemWidth = card.getColumnSize() * mSoltWidth
						+ (card.getColumnSize() - 1) * mSoltMagrin;
			} else {
				item.itemWidth = mSoltWidth;
			}
		} else {
			item.itemWidth = card.getCustomWidth();
		}
		// Example: two rows of 540 with margin 20 give 1100.
		item.itemHeight = card.getRowSize() * mSoltHeight
				+ (card.getRowSize() - 1) * mSoltMagrin;
		// 靠右边对齐
		item.offsetX = (workspaceWidth - (workspaceColumn - item.columnStartIndex)
				* (mSoltWidth + mSoltMagrin));

		// A card starting in a column already counted, such as a second-row card, does not widen
		// the workspace.
		if (item.columnStartIndex + 1 > workspaceColumn) {
			workspaceWidth += (item.itemWidth + mSoltMagrin);
			workspaceColumn += item.card.getColumnSize();
		}

		// Example: row 1 with slot 540 and margin 20 gives 560; rows never scroll vertically.
		item.offsetY = item.rowStartIndex * (mSoltHeight + mSoltMagrin);

		Log.d(TAG, "card(" + card.getUniqueName() + ") itemwidth="
				+ item.itemWidth + ", itemHeight=" + item.itemHeight
				+ ",offsetX=" + item.offsetX + ",offsetY=" + item.offsetY
				+ ",workspaceC:" + workspaceColumn + ",workspaceW:"
				+ workspaceWidth + "columnStartIndex="
				+ item.columnStartIndex);

		item.offsetElement = new OffsetElement(context());
		item.offsetElement.setOffsetX(item.offsetX);
		item.offsetElement.setOffsetY(item.offsetY);

		// The card gets its size before its background element is requested.
		item.card.initCard(context(), item.itemWidth, item.itemHeight);
		item.offsetElement.setChild(item.card.getBackground());
		return item;
	}

	private Integer getCardUnique(int row, int column) {
		// Keys stay distinct only while columns are 0..31. Left of column 0 there is no cell.
		if (column < 0) {
			return null;
		}
		// Example: row 2, column 5 gives 69.
		return row * 32 + column;
	}

	private void scrollFocusLayer() {
		// Adds the root offset to place the reticle on screen horizontally, grows it by the card's
		// select growth and pulls each edge in 8 px. Example: root -440, card x 980, growth 30
		// gives a left edge of 518.
		mFocusLayer.setReticleLeftTopRightBottom(mRootOffsetElement.offsetX()
				+ mCurrentCard.offsetX
				- mCurrentCard.card.getIncWidthSize() + 8,
				mCurrentCard.offsetY - mCurrentCard.card.getIncHeightSize() + 8,
				mRootOffsetElement.offsetX() + mCurrentCard.offsetX
						+ mCurrentCard.itemWidth
						+ mCurrentCard.card.getIncWidthSize() - 8,
				mCurrentCard.offsetY + mCurrentCard.itemHeight
						+ mCurrentCard.card.getIncHeightSize() - 8

		);
	}

	/**
	 * A 0.4 s ease-in-out transition that runs the given runnable when it finishes, if one is
	 * given.
	 */
	private Transition getTransition(final Runnable runnable) {
		Transition t = new Transition(context()) {
			@Override
			protected void onFinish() {
				if (runnable != null) {
					runnable.run();
				}
			}
		};

		t.setDuration(0.4f);
		t.setTiming(Transition.Timing.EASE_IN_OUT);

		return t;
	}

	// 选中的图片
	private FocusLayer buildFocusLayer() {
		// Corner size comes from a dimension resource, in pixels.
		int cornerSize = context().androidContext().getResources()
				.getDimensionPixelSize(R.dimen.focus_layer_corner_big);
		FocusLayer l = new FocusLayer(context(),
				R.drawable.my_card_bg_focuselayer, cornerSize, true) {

			protected void onAnimationFinish() {
			}
		};

		return l;
	}

	/**
	 * Wraps a drawable as an image element rendered at the given pixel size.
	 */
	private RawImageElement getImgByDrawable(final int drawableId,
			final int width, final int height) {
		Image image = new Image(context()) {

			@Override
			protected void cancelLoadingBitmap() {
			}

			@Override
			protected void startLoadingBitmap() {
				// Rasterizes the drawable at the requested size and hands the bitmap over at once.
				Drawable mBgDrawable = context().androidContext().getResources()
						.getDrawable(drawableId);
				Bitmap bitmap = Images.FromDrawable.drawableToBitmap(
						mBgDrawable, width, height);
				bitmapLoaded(bitmap);
			}

			@Override
			protected void unloadBitmap(Bitmap bitmap) {
				// The loaded bitmap is recycled when the image unloads it.
				bitmap.recycle();
			}
		};
		RawImageElement imgFilleElement = new RawImageElement(context());
		imgFilleElement.setImage(image);

		return imgFilleElement;
	}
}
