/*
 * Exercises the folder tree under Robolectric, where a VolumnItem over a temporary directory lists
 * its children through a FileFilter and a FileBuilder. Folders list their own children when
 * loaded, and every item reaches back to the volume it came from. The second test registers shadow
 * storage volumes and checks that VolumnFolderItem keeps only mounted ones, orders them and names
 * each with a label and a drive letter.
 */
package com.bq.tv.dataitem;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.bq.tv.dataitem.FileItem.FileType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderItemTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void listingAppliesFilterAndBuilderAndHandsTheVolumeDown() throws Exception {
		File root = temp.newFolder("volume");
		new File(root, "notes.txt").createNewFile();
		new File(root, "skip.jpg").createNewFile();
		File album = new File(root, "album");
		album.mkdir();
		new File(album, "a.jpg").createNewFile();
		new File(album, "b.txt").createNewFile();

		// The same filter serves the volume and, through the builder, every folder under it:
		// folders always pass, and among files only .jpg names do, so notes.txt is dropped.
		final FileFilter folderOrJpeg = new FileFilter() {
			public boolean accept(File file) {
				// Hidden files, such as the thumbnail caches' folder, are left out.
				return !file.isHidden() && (file.isDirectory() || file.getName().endsWith(".jpg"));
			}
		};
		// The builder leaves skip.jpg out.
		FileBuilder builder = new FileBuilder() {
			public FileItem buildItem(File file) {
				if (file.isDirectory()) {
					return new FolderItem(file, folderOrJpeg, this);
				}
				// A null from the builder drops a file that the filter let through, so of the
				// root's three entries only album remains, as the count of 1 below expects.
				return file.getName().startsWith("skip") ? null
						: new CacheMediaItem(file, FileType.PHOTO);
			}
		};
		VolumnItem volume = new VolumnItem(root, context, folderOrJpeg, builder, "volume");
		volume.loadChildren();

		assertEquals(1, volume.getChildrenSize());
		FolderItem folder = (FolderItem) volume.getChildren().get(0);
		assertEquals("album", folder.getName());
		assertSame(volume, folder.getVolumnItem());
		// The folder's own children are read by its own loadChildren; of a.jpg and b.txt the
		// filter keeps only a.jpg.
		folder.loadChildren();
		assertEquals(1, folder.getChildrenSize());
		CacheMediaItem photo = (CacheMediaItem) folder.getChildren().get(0);
		assertEquals("a.jpg", photo.getName());
		// The builder creates the photo without any volume, yet the photo two levels down must
		// report the same VolumnItem, so the volume has to reach it through the FolderItem.
		assertSame(volume, photo.getVolumeItem());
	}

	@Test
	public void volumesAreTheMountedOnesSortedAndLettered() throws Exception {
		StorageManager storage = context.getSystemService(StorageManager.class);
		File usb = temp.newFolder("usb");
		File sdcard = Environment.getExternalStorageDirectory();
		sdcard.mkdirs();
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", usb, " ",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("gone",
				temp.newFolder("gone"), "Gone", Process.myUserHandle(),
				Environment.MEDIA_UNMOUNTED).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sdcard", sdcard, "",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());

		// The last two strings come back as the names of the SD card and the USB disk in the
		// checks below.
		VolumnFolderItem root = new VolumnFolderItem(context, null, null, "SD card", "USB disk");
		root.loadChildren();
		List<FileItem> volumes = root.getChildren();

		// Of three volumes the unmounted one is dropped, and the SD card, though added last, comes
		// first and takes C:, leaving D: for the USB disk with its blank description.
		assertEquals(2, volumes.size());
		assertEquals("SD card (C:)", volumes.get(0).getName());
		assertEquals("USB disk (D:)", volumes.get(1).getName());
		assertEquals(sdcard.getAbsolutePath(), ((VolumnItem) volumes.get(0)).getVolumePath());
		assertTrue(volumes.get(1) instanceof VolumnItem);
	}
}
