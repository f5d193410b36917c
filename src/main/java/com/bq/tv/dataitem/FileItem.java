/*
 * Holds a media item's uri, type and display name. The uri and type are fixed at construction and
 * only the name can change. Subclasses supply pictures by overriding the three-argument loadBitmap
 * and release what they hold in destroy.
 */
package com.bq.tv.dataitem;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bq.tv.libraries.qingyu.QingyuContext;

/**
 * Base of the data items: a file, folder, volume or resource drawable, with its uri, type and
 * display name.
 */
public class FileItem {

	public enum FileType {
		/**
		 * Each home-screen card is built for one of these constants and named by the constant's
		 * name.
		 */
		PHOTO, VIDEO, MUSIC, APK, FOLDER
	}

	private final Uri mUri;
	private final FileType mFileType;
	private String mName;

	public FileItem(Uri uri, FileType fileType, String name) {
		mUri = uri;
		mFileType = fileType;
		mName = name;
	}

	public Uri getUri() {
		return mUri;
	}

	public FileType getFileType() {
		return mFileType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * The item's picture at the given size. An item with no picture of its own, such as a folder,
	 * gives null.
	 */
	public Bitmap loadBitmap(QingyuContext context, int width, int height) {
		return null;
	}

	/**
	 * Items that do not care about the config give what the three-argument form gives.
	 */
	public Bitmap loadBitmap(QingyuContext context, int width, int height,
			Bitmap.Config config) {
		// A subclass that overrides only the three-argument form serves both calls.
		return loadBitmap(context, width, height);
	}

	/**
	 * Releases what the item holds. Nothing by default.
	 */
	public void destroy() {
	}
}
