/*
 * A card workspace with a search bar under the cards that can take D-pad focus. It moves focus
 * between the cards and the bar by changing the inherited row, current card and reticle directly,
 * and passes every other key to the superclass. Pressing down from row 1 or later clears card
 * focus and puts the reticle on the bar. Pressing up from the bar focuses the card at row 1 in the
 * kept column.
 */
package com.bq.tv.card;

import android.view.KeyEvent;

import com.bq.tv.libraries.qingyu.OffsetElement;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.bq.tv.traxex.basics.FocusLayer;

public class MyCardWorkSpace extends CardWorkSpace {
	private OffsetElement mSearchElement;

	public MyCardWorkSpace(QingyuContext context, int baseHight, int magrin,
			int screenWidth, int initialOffsetx, int initialOffsety) {
		super(context, baseHight, magrin, screenWidth, initialOffsetx,
				initialOffsety);
		mSearchElement = new OffsetElement(getImgByDrawable(
				R.drawable.my_card_bg_searchbar, (int) (492 * screenRate),
				(int) (78 * screenRate)));
		// 距离屏幕左边的距离
		mSearchElement.setOffsetX((int) (60 * screenRate));
		// 这是距离屏幕顶部的距离，注意和RootOffsetElement的y区分开。因为RootOffsetElement移动的时候是整行卡片移动，而searchElement的移动是随着屏幕移动的
		mSearchElement.setOffsetY((int) (888 * screenRate));
		mFolderAlphaElement.addChildLast(mSearchElement);
		// Added after the search bar, so the reticle follows it in child order.
		mFolderAlphaElement.addChildLast(mFocusLayer);
	}

	@Override
	protected FocusLayer buildFocusLayer() {
		int cornerSize = context().androidContext().getResources()
				.getDimensionPixelSize(R.dimen.focus_layer_corner_big);
		return new FocusLayer(context(),
				R.drawable.my_card_bg_focuselayer, cornerSize, true) {

			protected void onAnimationFinish() {
			}
		};
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean isHandler = false;
		if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Any row from 1 down jumps straight to the bar, even if a card lies below.
			if (mCurrentRow >= 1) {
				mCurrentRow = 2;
				if (mCurrentCard != null) {
					mCurrentCard.unselect();
				}
				mCurrentCard = null;
				// The reticle is inset 8 px from the bar. Example: with scale 1 it spans 68, 896
				// to 544, 958.
				mFocusLayer
						.setReticleLeftTopRightBottom(
								mSearchElement.offsetX() + 8,
								mSearchElement.offsetY() + 8,
								mSearchElement.offsetX()
										+ (int) (492 * screenRate) - 8,
								mSearchElement.offsetY()
										+ (int) (78 * screenRate) - 8);
				isHandler = true;
			} else {
				isHandler = super.onKeyDown(keycode, event);
			}
		} else if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
			// The current card was cleared going down, so the card at row 1 in the kept column is
			// found from the cell map, raised to the top and selected.
			if (mCurrentRow == 2) {
				mCurrentRow--;
				CardItem toSelectItem = mCardMap.get(getCardUnique(mCurrentRow,
						mCurrentColumn));
				mStackElement.removeChild(toSelectItem.offsetElement);
				mStackElement.addChildLast(toSelectItem.offsetElement);
				toSelectItem.select();
				mCurrentCard = toSelectItem;
				scrollFocusLayer();
				isHandler = true;
			} else {
				isHandler = super.onKeyDown(keycode, event);
			}
		} else {
			isHandler = super.onKeyDown(keycode, event);
		}

		return isHandler;
	}

}
