/*
 * File-backed media item whose thumbnail comes from the thumbnail cache of the volume it belongs
 * to. The volume is given at construction or later through setVolume, as FolderItem and VolumnItem
 * do when they list their children.
 */
package com.bq.tv.dataitem;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bq.tv.cache.ThumbCacheService;
import com.bq.tv.libraries.qingyu.QingyuContext;

import java.io.File;

/**
 * DataItem for media (video, photo) file with cached thumbnail
 * 
 */
public class CacheMediaItem extends FileItem {

	private VolumnItem volumeItem;

	public CacheMediaItem(File file, FileType fileType, VolumnItem volumeItem) {
		super(Uri.fromFile(file), fileType, file.getName());
		this.volumeItem = volumeItem;
	}

	public CacheMediaItem(File file, FileType fileType) {
		super(Uri.fromFile(file), fileType, file.getName());
	}

	/**
	 * Requires a volume to be set: both the cache service and the volume path passed to
	 * queryThumbnail come from volumeItem.
	 */
	@Override
	public Bitmap loadBitmap(QingyuContext context, int width, int height) {
		ThumbCacheService thumbCacheService = volumeItem.getThumbCacheService();
		return thumbCacheService.queryThumbnail(context.androidContext(), this,
				width, height, volumeItem.getVolumePath());
	}

	public void setVolume(VolumnItem item) {
		this.volumeItem = item;

	}

	public VolumnItem getVolumeItem() {
		return volumeItem;
	}

}
