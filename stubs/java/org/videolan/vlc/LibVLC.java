/*
 * Stand-in for org.videolan.vlc.LibVLC, the native media library, which no registry serves. Only
 * the thumbnail grab the program calls: it hands on to JCodec, which decodes a frame of an H.264
 * MP4 in pure Java.
 */
package org.videolan.vlc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.nio.ByteBuffer;

public class LibVLC {

	private static LibVLC sInstance;

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null) {
			sInstance = new LibVLC();
		}
		return sInstance;
	}

	/**
	 * The first frame of the video at mrl (a file:// location) scaled to width x height, as
	 * width * height * 4 bytes in the order that an ARGB_8888 bitmap of this host keeps its pixels;
	 * null when the file gives no frame.
	 */
	public byte[] getThumbnail(String mrl, int width, int height) {
		Picture frame;
		// Any file that JCodec cannot open or decode gives null here, even where the native VLC
		// library, which reads many more formats, would return a thumbnail.
		try {
			frame = FrameGrab.getFrameFromFile(new File(Uri.parse(mrl).getPath()), 0);
		} catch (Exception e) {
			return null;
		}
		if (frame == null) {
			return null;
		}
		Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
		// JCodec keeps each sample as a signed byte, the value less 128.
		byte[] samples = rgb.getPlaneData(0);
		int frameWidth = frame.getCroppedWidth(), frameHeight = frame.getCroppedHeight();
		int[] colors = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int from = ((frame.getStartY() + y * frameHeight / height) * rgb.getWidth()
						+ frame.getStartX() + x * frameWidth / width) * 3;
				colors[y * width + x] = Color.rgb(samples[from] + 128, samples[from + 1] + 128,
						samples[from + 2] + 128);
			}
		}
		// The bitmap itself lays the colours out, so no machine's byte order is assumed.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(colors, 0, width, 0, 0, width, height);
		byte[] pixels = new byte[width * height * 4];
		bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
		bitmap.recycle();
		return pixels;
	}
}
