/*
 * Builds the home screen when the activity is created. It scales the workspace's sizes from a
 * 1920-pixel-wide design to the real screen width and places one card per FileType. It then lays
 * the cards out, shows them, and gives key presses to the workspace before the activity's own
 * handling.
 */
package com.bq.tv.card;

import android.os.Bundle;
import android.view.KeyEvent;

import com.bq.tv.dataitem.FileItem.FileType;
import com.bq.tv.libraries.qingyu.QingyuActivity;

/**
 * The home screen: the card workspace with a card for each kind of media, moved through with the
 * remote's D-pad.
 */
public class HomeActivity extends QingyuActivity {

	MyCardWorkSpace mWorkSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Stored statically before the workspace is built. At 1280 pixels wide the rate is 0.667,
		// so the 340-pixel rows become 226 after the int cast.
		CardWorkSpace.screenRate = screenWidth / 1920f;
		float rate = CardWorkSpace.screenRate;
		mWorkSpace = new MyCardWorkSpace(QingyuContext(), (int) (340 * rate),
				(int) (20 * rate), screenWidth, (int) (60 * rate), (int) (150 * rate));
		// In column order, with a card covering row 1 in every column.
		mWorkSpace.addCardToPosition(card(FileType.VIDEO, 2, 2,
				R.drawable.card_bg_video, R.string.card_video), 0, 0);
		mWorkSpace.addCardToPosition(card(FileType.PHOTO, 1, 2,
				R.drawable.card_bg_photo, R.string.card_photo), 0, 2);
		mWorkSpace.addCardToPosition(card(FileType.MUSIC, 1, 2,
				R.drawable.card_bg_music, R.string.card_music), 1, 2);
		mWorkSpace.addCardToPosition(card(FileType.APK, 2, 1,
				R.drawable.card_bg_apps, R.string.card_apps), 0, 4);
		mWorkSpace.addCardToPosition(card(FileType.FOLDER, 2, 2,
				R.drawable.card_bg_folders, R.string.card_folders), 0, 5);
		// Lays the added cards out. It comes after every addCardToPosition and before the
		// workspace is shown.
		mWorkSpace.refersh();
		Qingyu().setContentElement(mWorkSpace);
	}

	private Card card(FileType type, int rowSize, int columnSize, int drawableId,
			int titleId) {
		// The card's unique name is the enum constant's name, such as VIDEO, which is how the
		// tests tell which card is focused.
		return new SimpleCard(type.name(), rowSize, columnSize,
				getResources().getDrawable(drawableId), getString(titleId));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mWorkSpace.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
