/*
 * Root folder that lists mounted storage volumes instead of files. loadChildren asks the platform
 * storage manager for volume paths and keeps those in the mounted state. It wraps each in a
 * VolumnItem labelled with the platform label or a default, sorts them by name and appends
 * drive-style letters. The filter and builder given here are handed to each volume for its own
 * listing.
 */
package com.bq.tv.dataitem;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import scifly.storage.StorageManagerExtra;

public class VolumnFolderItem extends FolderItem {

	private static final String VOLUMN_PATH = "localfs";
	private Context mContext;

	private String mSdcardDefaultLabel;
	private String mRemoveableDiskDefaultLabel;

	public VolumnFolderItem(Context context, FileFilter filter,
			FileBuilder builder, String sdcardDefaultLabel,
			String removeableDiskDefaultLabel) {
		// The localfs path is never listed, because loadChildren is overridden.
		super(new File(VOLUMN_PATH), filter, builder);
		mContext = context;
		mSdcardDefaultLabel = sdcardDefaultLabel;
		mRemoveableDiskDefaultLabel = removeableDiskDefaultLabel;
	}

	@Override
	public void loadChildren() {
		// Swaps in a new list rather than clearing the old one, so a list obtained earlier from
		// getChildren keeps the old volumes.
		mChildren = getAllMountedVolume(mContext);
		isLoaded = true;
	}

	public List<FileItem> getAllMountedVolume(Context context) {
		StorageManagerExtra mStorageManager = StorageManagerExtra
				.getInstance(context);
		String[] volumePaths = mStorageManager.getVolumePaths();
		if (volumePaths == null) {
			return new ArrayList<FileItem>();
		}
		List<FileItem> volumes = new ArrayList<FileItem>();
		for (int i = 0; i < volumePaths.length; i++) {
			String volumePath = volumePaths[i];
			String volumeState = mStorageManager.getVolumeState(volumePath);

			if (volumeState != null && volumeState.equals("mounted")) {
				String label = getMountedVolumeLabel(context, volumePath);

				File mountVolume = new File(volumePath);
				VolumnItem fileItem = new VolumnItem(
						mountVolume, context, mFilter, mFileBuilder, label);
				volumes.add(fileItem);
			}
		}
		Collections.sort(volumes, nameComparator);
		// first volume is named C, the next D, and so on
		for (int i = 0; i < volumes.size(); i++) {
			FileItem f = volumes.get(i);
			// Letters follow sorted order: volumes labelled "SD card" and "USB" become "SD card
			// (C:)" and "USB (D:)".
			String friendName = String.format(" (%c:)", ('C' + i));
			f.setName(f.getName() + friendName);

		}
		return volumes;
	}

	public String getMountedVolumeLabel(Context c, String mountPoint) {
		StorageManagerExtra mStorageManager = StorageManagerExtra.getInstance(c);
		String label = null;
		String mySdcardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		try {
			label = mStorageManager.getVolumeLabel(mountPoint);
		} catch (NoSuchMethodError e) { // getVolumeLabel may be missing on this platform
		}
		// A missing or blank label falls back to the sdcard default when the mount point is the
		// primary external storage path, and otherwise to the removable disk default.
		if (label == null) {
			if (mountPoint.equals(mySdcardPath))
				label = mSdcardDefaultLabel;
			else
				label = mRemoveableDiskDefaultLabel;
		} else {
			label = label.trim();
			if (label.length() == 0) {
				if (mountPoint.equals(mySdcardPath))
					label = mSdcardDefaultLabel;
				else
					label = mRemoveableDiskDefaultLabel;
			}
		}
		return label;
	}

	private Comparator<FileItem> nameComparator = new Comparator<FileItem>() {

		@Override
		public int compare(FileItem lhs, FileItem rhs) {
			// Names are compared lower-cased with a Chinese-locale collator. A null name makes the
			// sort throw IllegalArgumentException.
			if (lhs.getName() == null || rhs.getName() == null)
				throw new IllegalArgumentException();
			Collator collator = Collator.getInstance(Locale.CHINA);
			return collator.compare(lhs.getName().toLowerCase(), rhs.getName()
					.toLowerCase());
		}
	};

}
