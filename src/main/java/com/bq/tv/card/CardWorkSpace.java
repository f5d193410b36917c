/*
 * Lays cards out on a grid of slots and moves focus between them with the D-pad. addCardToPosition
 * sizes and places each card and maps every grid cell it covers to it. refersh then stacks the
 * card elements, reselects the card at the current cell and works out how far the row scrolls per
 * column. Key presses find the neighbouring card, swap the selection, shift the root offset to
 * scroll horizontally and move the focus reticle. Cards must be added before refersh for them to
 * appear.
 */
package com.bq.tv.card;

import android.graphics.Bitmap;
import android.graphics.Rect;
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

/**
 * cardview的managerment类
 */
public abstract class CardWorkSpace extends CustomElement {
	private static final boolean DEBUG = true;
	private final static String TAG = "CardWorkSpace";

	private static final float NON_FOCUS_BRIGHTNESS = 0.56f;
	private static final float FOCUS_BRIGHTNESS = 1.0f;

	public static float screenRate = 1.0f;
	/**
	 * Cards in insertion order; refersh stacks their elements in this order.
	 */
	protected List<CardItem> mCardItems = new ArrayList<CardItem>();
	protected StackElement mStackElement;

	protected BrightnessElement mFolderBrightness;
	protected AlphaElement mFolderAlphaElement;

	/**
	 * 自动滚动的部分
	 */
	protected final FocusLayer mFocusLayer;
	protected OffsetElement mRootOffsetElement;
	protected OffsetElement mRootMoveOffsetElement;

	/**
	 * Size of one slot and the gap between slots; the width is derived from the height in the
	 * constructor.
	 */
	protected int mSoltWidth, mSoltHeight, mSoltMagrin;
	/**
	 * Running layout width and column count, grown in buildCardItem only by cards that start at or
	 * past the current column count.
	 */
	protected int workspaceWidth = 0, workspaceColumn = 0;
	/**
	 * Grid cell the focus sits on; key handling steps it cell by cell and puts it back when no
	 * card is found.
	 */
	protected int mCurrentRow = 0, mCurrentColumn = 0;

	protected int mScreenWidth;
	protected int mWorkspaceOffsetSize;
	protected int mPerCardOffsetSize;
	protected int mInitialOffsetX;
	protected int mInitialOffsetY;
	protected CardItem mCurrentCard = null;

	// key: row * 32 + column
	protected Map<Integer, CardItem> mCardMap = new HashMap<Integer, CardItem>();

	/**
	 * Called from the constructor, before subclass field initialisers run, so an implementation
	 * can rely only on state this constructor has already set.
	 */
	protected abstract FocusLayer buildFocusLayer();

	public CardWorkSpace(QingyuContext qingyuctx, int baseHight,
			int elementMagrin, int screenMaxWidth, int initialOffsetx,
			int inititalOffsety) {
		super(qingyuctx);

		mInitialOffsetX = initialOffsetx;
		mInitialOffsetY = inititalOffsety;

		mScreenWidth = screenMaxWidth;
		mSoltMagrin = elementMagrin;
		mSoltHeight = baseHight;
		// Example: height 270 and margin 30 give (480 - 30) / 2 = 225, so two slots plus one
		// margin span a 16:9 width of one slot height.
		mSoltWidth = (mSoltHeight * 16 / 9 - mSoltMagrin) / 2;
		// Element chain built inside out: the stack, the root offset that scrolls the row, a
		// second offset, alpha, then brightness. Only the outermost element is attached to this
		// one, at the end.
		mStackElement = new StackElement(context());
		mRootOffsetElement = new OffsetElement(mStackElement);
		mRootMoveOffsetElement = new OffsetElement(mRootOffsetElement);
		mFolderAlphaElement = new AlphaElement(mRootMoveOffsetElement);
		mFolderAlphaElement.setAlphaAnimation(getTransition(null));
		mFolderBrightness = new BrightnessElement(mFolderAlphaElement);

		mRootOffsetElement.setOffsetX(initialOffsetx);
		mRootOffsetElement.setOffsetY(inititalOffsety);

		mFolderAlphaElement.setAlpha(1.0f);
		mFolderBrightness.setBrightness(FOCUS_BRIGHTNESS);
		// The initial offset is set above, before this 0.4 s animation is attached; later
		// key-driven changes go through it.
		mRootOffsetElement.setOffsetXAnimation(getTransition(null));
		mFocusLayer = buildFocusLayer();
		mFocusLayer.setReticleVisible(true);
		mFocusLayer.setAnimationEnabled(true);

		addCustomChildLast(mFolderBrightness);
	}

	/**
	 * 刷新整个WorkSpace
	 */
	public void refersh() {
		// Rebuilds the stack from scratch, so a card that was replaced loses its old element.
		mStackElement.removeAllChildren();
		for (int i = 0; i < mCardItems.size(); i++) {
			CardItem ci = mCardItems.get(i);
			mStackElement.addChildLast(ci.offsetElement);
		}

		// With no card covering (mCurrentRow, mCurrentColumn), such as on the search bar's row,
		// nothing is focused and the reticle stays where it is.
		mCurrentCard = mCardMap
				.get(getCardUnique(mCurrentRow, mCurrentColumn));
		// Moves the current card's element to the end of the stack and calls its onSelect.
		selectCard(mCurrentCard, null);
		// Example: width 3000, screen 1920, offset 60 gives 1200; with 6 columns each step scrolls
		// 200. Cards that fit on the screen, or no cards, don't scroll.
		mWorkspaceOffsetSize = Math.max(0, workspaceWidth - mScreenWidth + mInitialOffsetX
				+ mInitialOffsetX);
		mPerCardOffsetSize = workspaceColumn == 0 ? 0 : mWorkspaceOffsetSize / workspaceColumn;
		if (mCurrentCard != null) {
			// Only with a current card, since scrollFocusLayer reads its position and size.
			scrollFocusLayer();
		}
	}

	/**
	 * The card is sized and mapped at once but is shown only after refersh. Its x position comes
	 * from the running layout width, so cards go in left to right.
	 */
	public void addCardToPosition(Card card, int row, int column) {
		CardItem ci = buildCardItem(card, row, column);
		// Matching is by unique name (see CardItem.equals), so re-adding a card moves its entry to
		// the end of the list.
		if (mCardItems.contains(ci)) {
			mCardItems.remove(ci);
		}
		mCardItems.add(ci);
	}

	/**
	 * 菜单定位
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CardItem cs = null;
		// Without a focused card no key is consumed.
		if (mCurrentCard == null) {
			return false;
		}

		int oldColumnOffset = 0;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			boolean handler = false;
			// Steps past cells still covered by the current card, so a card spanning several rows
			// is left in one press. Rows above 0 give negative keys, which find no card.
			do {
				mCurrentRow--;
				cs = mCardMap.get(getCardUnique(mCurrentRow, mCurrentColumn));
			} while (mCurrentCard == cs);

			if (cs != null) {
				selectCard(cs, mCurrentCard);
				handler = true;
			} else {
				mCurrentRow++;
				handler = false;
			}

			// 对元素定位
			oldColumnOffset = 0;
			// Aligns the scroll to the right edge of the now-current card, except in column 0.
			// Example: 200 per column and a card at column 2 spanning 2 give 800, so offset X is
			// 60 - 800 = -740.
			if (mCurrentCard.columnStartIndex != 0) {
				oldColumnOffset = (mCurrentCard.columnStartIndex + mCurrentCard.card
						.getColumnSize()) * mPerCardOffsetSize;
			}

			if (mInitialOffsetX - oldColumnOffset != mRootOffsetElement
					.offsetX()) {
				mRootOffsetElement.setOffsetX(mInitialOffsetX - oldColumnOffset);
			}

			// 对选择框的定位
			scrollFocusLayer();
			return handler;
		case KeyEvent.KEYCODE_DPAD_DOWN:

			// Moving down leaves the horizontal scroll as it is.
			do {
				mCurrentRow++;
				cs = mCardMap.get(getCardUnique(mCurrentRow, mCurrentColumn));
			} while (mCurrentCard == cs);

			if (cs != null) {
				selectCard(cs, mCurrentCard);
			} else {
				mCurrentRow--;
				return false;
			}

			// 对选择框的定位
			scrollFocusLayer();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:

			// A negative column yields a null key, which finds no card, so the loop stops at the
			// left edge.
			do {
				mCurrentColumn--;
				cs = mCardMap.get(getCardUnique(mCurrentRow, mCurrentColumn));
			} while (mCurrentCard == cs);

			if (cs != null) {
				selectCard(cs, mCurrentCard);
			} else {
				mCurrentColumn++;
				return false;
			}

			// 对元素定位
			oldColumnOffset = cs.columnStartIndex * mPerCardOffsetSize;
			mRootOffsetElement.setOffsetX(mInitialOffsetX - oldColumnOffset);

			// 对选择框的定位
			scrollFocusLayer();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:

			do {
				mCurrentColumn++;
				cs = mCardMap.get(getCardUnique(mCurrentRow, mCurrentColumn));
			} while (mCurrentCard == cs);

			if (cs != null) {
				selectCard(cs, mCurrentCard);
			} else {
				mCurrentColumn--;
				return false;
			}

			// 对元素定位
			oldColumnOffset = (cs.columnStartIndex + cs.card.getColumnSize())
					* mPerCardOffsetSize;
			mRootOffsetElement.setOffsetX(mInitialOffsetX - oldColumnOffset);

			// 对选择框的定位
			scrollFocusLayer();
			return true;
		case KeyEvent.KEYCODE_ENTER:
			if (mCurrentCard != null) {
				mCurrentCard.card.onEnter();
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * 通过cardwkpce获取组织框大小
	 * 
	 * @param card
	 *            要查询的card
	 * @return card所占的矩形框, 找不到时返回null
	 */
	public Rect getRealSize(Card card) {
		if (card == null)
			return null;

		CardItem cs = null;
		// Matches by identity, not by unique name.
		for (CardItem ci : mCardItems) {
			if (ci.card == card) {
				cs = ci;
				break;
			}
		}

		if (cs != null) {
			Rect rect = new Rect();

			int widthMagin = 0;
			int heightMagin = 0;
			// Only the focused card is enlarged by its Inc sizes on each side. The rectangle uses
			// the initial offset, not the current scroll. Example: initial (60, 40), card at (255,
			// 300), size 225x270, Inc 10/8, focused: (305, 332) to (550, 618).
			if (mCurrentCard == cs) {
				widthMagin = cs.card.getIncWidthSize();
				heightMagin = cs.card.getIncHeightSize();
			}

			rect.left = mInitialOffsetX + cs.offsetX - widthMagin;
			rect.top = mInitialOffsetY + cs.offsetY - heightMagin;
			rect.right = rect.left + cs.itemWidth + 2 * widthMagin;
			rect.bottom = rect.top + cs.itemHeight + 2 * heightMagin;
			if (DEBUG) {
				Log.d(TAG, "getRealSize:" + rect.toString());
			}

			return rect;
		}

		return null;
	}

	/**
	 * 激活当前的element
	 * 
	 * @param cs
	 */
	protected void selectCard(CardItem cs, CardItem oldCardItem) {
		if (oldCardItem != null) {
			oldCardItem.unselect();
		}

		if (cs != null) {
			// Removing and re-adding puts the element after its neighbours in the stack.
			mStackElement.removeChild(cs.offsetElement);
			mStackElement.addChildLast(cs.offsetElement);
			cs.select();
		}
		mCurrentCard = cs;
	}

	/**
	 * cardItem 的数据结构
	 */
	protected class CardItem {
		public Card card;
		public int rowStartIndex;
		public int columnStartIndex;
		public int offsetX;
		public int offsetY;
		public int itemWidth;
		public int itemHeight;
		public OffsetElement offsetElement;

		public void select() {
			card.onSelect();
		}

		public void unselect() {
			card.onUnSelect();
		}

		/**
		 * Items are equal when their cards share a unique name; addCardToPosition relies on this
		 * to replace a card.
		 */
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}

			if (o instanceof CardItem) {
				if (o == this) {
					return true;
				}
				CardItem ci = (CardItem) o;
				return ci.card.getUniqueName().equals(this.card.getUniqueName());
			}

			return false;
		}
	}

	/**
	 * 生成cardItem的函数
	 */
	private CardItem buildCardItem(Card card, int rowIndex, int columnIndex) {
		CardItem ci = new CardItem();
		ci.card = card;
		ci.rowStartIndex = rowIndex;
		ci.columnStartIndex = columnIndex;

		// Every covered cell points to this item, so navigation finds it from any of them; a later
		// card on the same cells overwrites them.
		for (int i = 0; i < card.getRowSize(); i++) {
			for (int j = 0; j < card.getColumnSize(); j++) {
				mCardMap.put(getCardUnique(i + rowIndex, j + columnIndex), ci);
			}
		}

		// A custom width above zero wins; otherwise 2 columns with slot 225 and margin 30 give 2 *
		// 225 + 30 = 480.
		if (card.getCustomWidth() <= 0) {
			if (card.getColumnSize() > 1) {
				ci.itemWidth = card.getColumnSize() * mSoltWidth
						+ (card.getColumnSize() - 1) * mSoltMagrin;
			} else {
				ci.itemWidth = mSoltWidth;
			}
		} else {
			ci.itemWidth = card.getCustomWidth();
		}

		// Example: 2 rows with slot height 270 and margin 30 give 570.
		ci.itemHeight = card.getRowSize() * mSoltHeight
				+ (card.getRowSize() - 1) * mSoltMagrin;
		// Example with slot 225, margin 30: the first card at column 0 gets x = 0 and, at width
		// 480, grows the layout to 510 and 2 columns. A later card at column 1 gets 510 - 1 * 255
		// = 255, and one at column 2 gets 510.
		ci.offsetX = workspaceWidth - (workspaceColumn - ci.columnStartIndex)
				* (mSoltWidth + mSoltMagrin);
		// A card starting inside already counted columns doesn't widen the layout.
		if (ci.columnStartIndex + 1 > workspaceColumn) {
			workspaceWidth = workspaceWidth + ci.itemWidth + mSoltMagrin;
			workspaceColumn = workspaceColumn + ci.card.getColumnSize();
		}

		// Example: row 1 with height 270 and margin 30 gives y = 300.
		ci.offsetY = ci.rowStartIndex * (mSoltHeight + mSoltMagrin);

		if (DEBUG) {
			Log.d(TAG,
					"card(" + card.getUniqueName() + ") itemwidth="
							+ ci.itemWidth + ", itemHeight=" + ci.itemHeight
							+ ",offsetX=" + ci.offsetX + ",offsetY="
							+ ci.offsetY + ",workspaceC:" + workspaceColumn
							+ ",workspaceW:" + workspaceWidth
							+ "columnStartIndex=" + ci.columnStartIndex);
		}

		ci.offsetElement = new OffsetElement(context());
		ci.offsetElement.setOffsetX(ci.offsetX);
		ci.offsetElement.setOffsetY(ci.offsetY);
		// initCard runs with the final size before getBackground is read, so the background is
		// built before it is wrapped.
		ci.card.initCard(context(), ci.itemWidth, ci.itemHeight);
		ci.offsetElement.setChild(ci.card.getBackground());

		return ci;
	}

	protected Integer getCardUnique(int row, int column) {
		// Keys are distinct only while columns stay in 0..31. For example, (0, 32) and (1, 0) both
		// give 32. Left of column 0 there is no cell.
		if (column < 0) {
			return null;
		}
		return row * 32 + column;
	}

	/**
	 * 定位选择框
	 */
	protected void scrollFocusLayer() {
		// Spans the card's scrolled x position, which adds both root offsets, and its y from the
		// initial offset. It is grown by the Inc sizes and inset 10 pixels. Example: offsets 0 and
		// -540, card x 765, width 225, Inc 10 give left 215 and right 450.
		mFocusLayer.setReticleLeftTopRightBottom(mRootMoveOffsetElement
				.offsetX()
				+ mRootOffsetElement.offsetX()
				+ mCurrentCard.offsetX
				- mCurrentCard.card.getIncWidthSize() + 10, mInitialOffsetY
				+ mCurrentCard.offsetY - mCurrentCard.card.getIncHeightSize()
				+ 10, mRootMoveOffsetElement.offsetX()
				+ mRootOffsetElement.offsetX() + mCurrentCard.offsetX
				+ mCurrentCard.itemWidth + mCurrentCard.card.getIncWidthSize()
				- 10, mInitialOffsetY + mCurrentCard.offsetY
				+ mCurrentCard.itemHeight + mCurrentCard.card.getIncHeightSize()
				- 10);
	}

	/**
	 * A 0.4 s ease-in-out transition that runs the runnable, if given, when it finishes.
	 */
	private Transition getTransition(final Runnable runnable) {
		Transition transition = new Transition(context()) {
			protected void onFinish() {
				if (runnable != null)
					runnable.run();
			}
		};
		transition.setDuration(0.4f);
		transition.setTiming(Transition.Timing.EASE_IN_OUT);

		return transition;
	}

	/**
	 * Decodes the drawable at width x height inside startLoadingBitmap and hands it over at once,
	 * so there is nothing to cancel; unloading recycles the bitmap.
	 */
	protected RawImageElement getImgByDrawable(final int drawableId,
			final int width, final int height) {
		Image img = new Image(context()) {

			@Override
			protected void cancelLoadingBitmap() {
			}

			@Override
			protected void startLoadingBitmap() {
				Bitmap bp = Images.FromDrawable
						.drawableToBitmap(
								context().androidContext()
										.getResources()
										.getDrawable(drawableId), width, height);
				bitmapLoaded(bp);
			}

			@Override
			protected void unloadBitmap(Bitmap bitmap) {
				bitmap.recycle();
			}
		};
		RawImageElement rie = new RawImageElement(context());
		rie.setImage(img);
		return rie;
	}
}
