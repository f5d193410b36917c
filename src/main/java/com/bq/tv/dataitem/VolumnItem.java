/*
 * Root folder of one mounted volume that owns the thumbnail cache service for that volume path.
 * Media and folders loaded under it point back to it, so their thumbnails resolve through this
 * cache. Children come either from the directory listing or from a media-store query that adds one
 * folder per returned row. destroy releases the cache service.
 */
package com.bq.tv.dataitem;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.util.Log;

import com.bq.tv.cache.ThumbCacheService;

import java.io.File;
import java.io.FileFilter;

public class VolumnItem extends FolderItem {
	
	private static final String TAG = "FolderViewFragment";

	private static final String[] PROJECTION_BUCKET_IN_ONE_TABLE = { 
		Images.ImageColumns.BUCKET_ID, 
		Images.ImageColumns.DATA,
		Images.ImageColumns.BUCKET_DISPLAY_NAME, 
		"count(*)"
	};

	private static final String BUCKET_GROUP_BY_IN_ONE_TABLE = "1) GROUP BY (1";

	private String mVolumePath = null;
	private Context mContext;


	private ThumbCacheService mThumbCacheService;

	public VolumnItem(File file, Context context, FileFilter filter,
			FileBuilder builder, String name) {
		super(file, filter, builder, name);
		mVolumePath = file.getAbsolutePath();
		mContext = context;
		// One cache service is created per volume, for the volume's absolute path.
		mThumbCacheService = ThumbCacheService.createThumbCacheService(mContext,
				mVolumePath);
	}

	@Override
	public void loadChildren() {
		mChildren.clear();
		File[] childFiles = mFile.listFiles(mFilter);
		if (childFiles != null) {
			for (File f : childFiles) {
				FileItem childItem = mFileBuilder.buildItem(f);
				if (childItem != null) {
					mChildren.add(childItem);

					if (childItem instanceof FolderItem) {
						FolderItem folderItem = (FolderItem) childItem;
						// Unlike FolderItem, children point at this volume itself rather than at a
						// volume passed down.
						folderItem.setVolume(this);
					} else if (childItem instanceof CacheMediaItem) {
						CacheMediaItem mediaItem = (CacheMediaItem) childItem;
						mediaItem.setVolume(this);
					}

				}
			}
		}
		isLoaded = true;
	}
	
	/**
	 * Leaves isLoaded unchanged, unlike loadChildren.
	 */
	public void loadChildrenFromDatabase(Uri contentUri, String selection) {
		mChildren.clear();
		// The caller supplies the content URI and selection. Rows come back ordered by bucket
		// display name, ascending.
		Cursor cursor = mContext.getContentResolver().query(contentUri, PROJECTION_BUCKET_IN_ONE_TABLE, selection, null,
				Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(Images.ImageColumns.BUCKET_DISPLAY_NAME));
				String bucketData = cursor.getString(cursor.getColumnIndexOrThrow(Images.ImageColumns.DATA));
				// The bucket folder is the DATA path up to its last slash, e.g.
				// /mnt/usb/Photos/a.jpg gives /mnt/usb/Photos.
				int lastSlashPos = bucketData.lastIndexOf("/");
				String bucketPath = bucketData.substring(0, lastSlashPos);
				Log.i(TAG, "bucket_display_name: " + bucketName + ", bucketPath: " + bucketPath);
				FileItem extItem = mFileBuilder.buildItem(new File(bucketPath));
				if (extItem != null) {
					mChildren.add(extItem);
					if (extItem instanceof FolderItem) {
						FolderItem folderItem = (FolderItem) extItem;
						folderItem.setVolume(this);
					} else if (extItem instanceof CacheMediaItem) {
						CacheMediaItem mediaItem = (CacheMediaItem) extItem;
						mediaItem.setVolume(this);
					}
				}
			}
			cursor.close();
		}
	}
	
	public ThumbCacheService getThumbCacheService() {
		return mThumbCacheService;
	}

	public String getVolumePath() {
		return mVolumePath;
	}

	public Context getContext() {
		return mContext;
	}
	
	@Override
	public void destroy() {
		// Releases only the thumbnail cache service; children are not destroyed here.
		mThumbCacheService.destroy();
	}

}
