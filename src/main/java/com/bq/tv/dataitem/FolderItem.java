/*
 * Folder node whose children are built on demand. loadChildren lists the directory through the
 * filter and turns each file into an item with the builder. It passes its own volume down to
 * folder and media children, so thumbnails and nested folders stay tied to the same volume.
 */
package com.bq.tv.dataitem;

import android.net.Uri;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FolderItem extends FileItem {

	private static final String URL_PRIX = "file://";

	protected List<FileItem> mChildren = new ArrayList<FileItem>();

	protected File mFile;
	protected boolean isLoaded = false;

	protected FileFilter mFilter;
	protected FileBuilder mFileBuilder;

	private VolumnItem mVolumeItem = null;

	public FolderItem(File file, FileFilter filter, FileBuilder builder) {
		super(Uri.parse(URL_PRIX + file.getAbsolutePath()), FileType.FOLDER,
				file.getName());
		mFile = file;
		mFilter = filter;
		mFileBuilder = builder;
	}

	public FolderItem(File file, FileFilter filter, FileBuilder builder,
			String name) {
		super(Uri.parse(URL_PRIX + file.getAbsolutePath()), FileType.FOLDER,
				name);
		mFile = file;
		mFilter = filter;
		mFileBuilder = builder;
	}

	public void setVolume(VolumnItem item) {
		mVolumeItem = item;
	}

	public VolumnItem getVolumnItem() {
		return mVolumeItem;
	}

	public void loadChildren() {
		mChildren.clear();
		// listFiles returns null when the path is not a readable directory. The children then stay
		// empty, yet the folder is still marked loaded.
		File[] childFiles = mFile.listFiles(mFilter);
		if (childFiles != null) {
			for (File f : childFiles) {
				FileItem childItem = mFileBuilder.buildItem(f);
				if (childItem != null) {
					mChildren.add(childItem);

					if (childItem instanceof FolderItem) {
						FolderItem folderItem = (FolderItem) childItem;
						folderItem.setVolume(mVolumeItem);
					} else if (childItem instanceof CacheMediaItem) {
						CacheMediaItem mediaItem = (CacheMediaItem) childItem;
						mediaItem.setVolume(mVolumeItem);
					}

				}
			}
		}
		isLoaded = true;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Returns the live list, which the next loadChildren clears and refills.
	 */
	public List<FileItem> getChildren() {
		return mChildren;
	}

	public Iterator<FileItem> iterator() {
		return mChildren.iterator();
	}

	public int getChildrenSize() {
		return mChildren.size();
	}

}
