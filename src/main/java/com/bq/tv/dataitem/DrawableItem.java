package com.bq.tv.dataitem;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bq.tv.libraries.qingyu.Images;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Set;

/**
 * DataItem to express an resource drawable resource
 * 
 * 
 */
public class DrawableItem extends FileItem {

	protected static final String schema_prix = "drawable://";

	private final HashMap<String, Bitmap> mBitmaps = Maps.newHashMap();

	private int mDrawableItemId;

	public int getDrawableItemId() {
		return mDrawableItemId;
	}

	public DrawableItem(Uri fileUri, FileType fileType, String fileName) {
		super(fileUri, fileType, fileName);
		mDrawableItemId = Integer.parseInt(fileUri.getAuthority());
	}

	public static DrawableItem buildDrawableItem(int drawAbleId, String fileName) {
		return new DrawableItem(Uri.parse(schema_prix
				+ drawAbleId), FileType.PHOTO, fileName);
	}

	@Override
	public Bitmap loadBitmap(QingyuContext context, int width, int height) {
		return loadBitmap(context, width, height, Bitmap.Config.RGB_565);
	}
	
	@Override
	public Bitmap loadBitmap(QingyuContext context, int width, int height,
			Bitmap.Config config) {
		// Keyed by size alone, e.g. 200 by 100 gives "200:100", so a later call with the same size
		// returns the bitmap built first.
		String size = String.valueOf(width) + ":" + String.valueOf(height);
		Bitmap cache = mBitmaps.get(size);
		if (cache == null) {
			Drawable dr = context.androidContext().getResources()
					.getDrawable(mDrawableItemId);
			cache = Images.FromDrawable.drawableToBitmap(dr, width, height, config);
			mBitmaps.put(size, cache);
		}
		return cache;
	}

	/**
	 * Recycles every cached bitmap and empties the cache, so later loads render fresh bitmaps.
	 */
	@Override
	public void destroy() {
		Set<String> sets = mBitmaps.keySet();
		if (sets != null) {
			for (String key : sets) {
				mBitmaps.get(key).recycle();
			}
			mBitmaps.clear();
		}
	}

}
