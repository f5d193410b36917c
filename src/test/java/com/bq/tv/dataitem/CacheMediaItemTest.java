/*
 * Builds real media files in a temporary volume and asks CacheMediaItem for 160 by 120 thumbnails.
 * These are a scaled photo, a frame of an encoded video, an MP3's embedded album art, and an APK's
 * icon centred on black. The photo test also shows a thumbnail kept across items until the file's
 * modification time changes. The video and music tests check that a file with nothing usable gives
 * null.
 */
package com.bq.tv.dataitem;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bq.tv.dataitem.FileItem.FileType;
import com.bq.tv.libraries.qingyu.Qingyu;
import com.bq.tv.libraries.qingyu.QingyuContext;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Thumbnails of media files through a volume's cache service, as the program asks for them. */
@RunWith(RobolectricTestRunner.class)
public class CacheMediaItemTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private QingyuContext context;
	private File volume;

	@Before
	public void setUp() throws IOException {
		context = new Qingyu(RuntimeEnvironment.getApplication()).context();
		volume = temp.newFolder("volume");
	}

	/** The volume's child of that name, built as a CacheMediaItem of the type. */
	private CacheMediaItem item(String name, final FileType type) {
		// Each call makes a fresh VolumnItem that lists the folder again, so every lookup sees the
		// files as they are now. Directories map to null.
		VolumnItem volumnItem = new VolumnItem(volume, RuntimeEnvironment.getApplication(),
				null, new FileBuilder() {
					public FileItem buildItem(File childFile) {
						return childFile.isFile() ? new CacheMediaItem(childFile, type) : null;
					}
				}, "volume");
		volumnItem.loadChildren();
		for (FileItem child : volumnItem.getChildren()) {
			if (child.getName().equals(name)) {
				return (CacheMediaItem) child;
			}
		}
		// A name that is not in the listing fails the test at once.
		throw new AssertionError(name);
	}

	private static byte[] jpeg(int color) {
		// 400 by 300 has the 4:3 shape of the 160 by 120 thumbnail.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	/** The thumbnail's size, and its middle close to the colour. */
	private static void assertThumbnail(int color, Bitmap bitmap) {
		assertEquals(160, bitmap.getWidth());
		assertEquals(120, bitmap.getHeight());
		// Only the middle pixel is checked, within 40 per channel, because JPEG and video
		// compression shift colours.
		int middle = bitmap.getPixel(80, 60);
		assertTrue(Integer.toHexString(middle),
				Math.abs(Color.red(middle) - Color.red(color)) < 40
						&& Math.abs(Color.green(middle) - Color.green(color)) < 40
						&& Math.abs(Color.blue(middle) - Color.blue(color)) < 40);
	}

	@Test
	public void photoThumbnailIsCachedUntilTheFileChanges() throws IOException {
		File photo = new File(volume, "photo.jpg");
		write(photo, jpeg(Color.RED));
		// The file time is fixed, so a rewrite can set the same time again.
		photo.setLastModified(1000000000000L);
		assertThumbnail(Color.RED, item("photo.jpg", FileType.PHOTO).loadBitmap(context, 160, 120));

		// New content with the same file time: the cached thumbnail is given.
		write(photo, jpeg(Color.BLUE));
		photo.setLastModified(1000000000000L);
		// Still red: the content changed but the file time did not, so the stored thumbnail is
		// given.
		assertThumbnail(Color.RED, item("photo.jpg", FileType.PHOTO).loadBitmap(context, 160, 120));

		// A later file time rebuilds it.
		photo.setLastModified(1000000060000L);
		// Set 60000 ms later, so the new blue content is read.
		assertThumbnail(Color.BLUE, item("photo.jpg", FileType.PHOTO).loadBitmap(context, 160, 120));
	}

	@Test
	public void videoThumbnailIsAFrameOfTheVideo() throws IOException {
		SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(
				new File(volume, "clip.mp4"), 25);
		Picture frame = Picture.create(64, 48, ColorSpace.RGB);
		byte[] rgb = frame.getPlaneData(0);
		for (int i = 0; i < rgb.length; i += 3) {
			// JCodec keeps samples less 128: this is (220, 40, 40), so a red-blue swap shows.
			rgb[i] = 220 - 128;
			rgb[i + 1] = 40 - 128;
			rgb[i + 2] = 40 - 128;
		}
		// Three identical frames at 25 frames per second.
		for (int i = 0; i < 3; i++) {
			encoder.encodeNativeFrame(frame);
		}
		encoder.finish();
		assertThumbnail(Color.rgb(220, 40, 40),
				item("clip.mp4", FileType.VIDEO).loadBitmap(context, 160, 120));

		// A file with no frame to give has no thumbnail.
		write(new File(volume, "broken.mp4"), new byte[] {1, 2, 3, 4});
		assertNull(item("broken.mp4", FileType.VIDEO).loadBitmap(context, 160, 120));
	}

	@Test
	public void musicThumbnailIsTheAlbumArt() throws Exception {
		// Twenty frames of an MPEG-1 layer III stream, 128 kbit/s at 44.1 kHz: 417 bytes each.
		byte[] stream = new byte[20 * 417];
		// Each 417-byte frame starts with the same four header bytes and is zero after them.
		for (int i = 0; i < stream.length; i += 417) {
			stream[i] = (byte) 0xFF;
			stream[i + 1] = (byte) 0xFB;
			stream[i + 2] = (byte) 0x90;
			stream[i + 3] = (byte) 0x64;
		}
		File plain = new File(volume, "plain.mp3");
		write(plain, stream);
		// Mp3File parses the tagless stream, and save writes it again under another name with the
		// ID3v2 tag.
		Mp3File mp3 = new Mp3File(plain.getPath());
		ID3v24Tag tag = new ID3v24Tag();
		tag.setAlbumImage(jpeg(Color.YELLOW), "image/jpeg");
		mp3.setId3v2Tag(tag);
		mp3.save(new File(volume, "song.mp3").getPath());

		assertThumbnail(Color.YELLOW, item("song.mp3", FileType.MUSIC).loadBitmap(context, 160, 120));
		// Without a tag, or with a picture that can't be decoded, there is no album art.
		assertNull(item("plain.mp3", FileType.MUSIC).loadBitmap(context, 160, 120));
		// The same tag object is still attached to mp3, so changing its image and saving again
		// writes the undecodable picture.
		tag.setAlbumImage(new byte[] {1, 2, 3, 4}, "image/jpeg");
		mp3.save(new File(volume, "broken.mp3").getPath());
		assertNull(item("broken.mp3", FileType.MUSIC).loadBitmap(context, 160, 120));
	}

	/** Builds the volume's APK of that name with aapt, its icon the file given. */
	private void apk(String name, String iconFile, byte[] icon) throws Exception {
		File project = temp.newFolder(name);
		// The package name is built from the icon file's name with dots replaced, so each APK gets
		// its own package.
		write(new File(project, "AndroidManifest.xml"), ("<manifest xmlns:android="
				+ "\"http://schemas.android.com/apk/res/android\" package=\"com.example." + iconFile
				.replace('.', '_') + "\">"
				+ "<application android:icon=\"@drawable/icon\"/></manifest>").getBytes("UTF-8"));
		File drawable = new File(project, "res/drawable");
		drawable.mkdirs();
		write(new File(drawable, iconFile), icon);
		// Runs the aapt tool found on the PATH. -f overwrites, -M gives the manifest, -S the res
		// folder above drawable, -I the framework resources linked against, and -F the APK written
		// into the volume. Its output goes to the test's console.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M",
				project + "/AndroidManifest.xml", "-S", drawable.getParent(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F",
				new File(volume, name).getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
	}

	/** The 48x48 icon in the middle of 160x120, with black around it. */
	private static void assertIcon(Bitmap thumbnail) {
		assertThumbnail(Color.GREEN, thumbnail);
		// (160 - 48) / 2 = 56 and (120 - 48) / 2 = 36 are the icon's first column and row, and 103
		// and 83 its last. The pixel just left of the icon and the one just below it must be
		// black.
		assertEquals(Color.GREEN, thumbnail.getPixel(56, 36));
		assertEquals(Color.GREEN, thumbnail.getPixel(103, 83));
		assertEquals(Color.BLACK, thumbnail.getPixel(55, 60));
		assertEquals(Color.BLACK, thumbnail.getPixel(80, 84));
	}

	@Test
	public void apkThumbnailIsItsIcon() throws Exception {
		// A solid green 48 by 48 PNG, so every pixel of the icon is exactly green.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		apk("app.apk", "icon.png", png.toByteArray());
		assertIcon(item("app.apk", FileType.APK).loadBitmap(context, 160, 120));

		// A vector icon is drawn at its size.
		apk("vector.apk", "icon.xml", ("<vector xmlns:android=\"http://schemas.android.com/apk/"
				+ "res/android\" android:width=\"48dp\" android:height=\"48dp\" android:"
				+ "viewportWidth=\"48\" android:viewportHeight=\"48\"><path android:fillColor="
				+ "\"#FF00FF00\" android:pathData=\"M0,0h48v48h-48z\"/></vector>").getBytes("UTF-8"));
		// The path fills the whole 48 by 48 viewport with opaque green, so the same checks as for
		// the PNG apply.
		assertIcon(item("vector.apk", FileType.APK).loadBitmap(context, 160, 120));
	}
}
