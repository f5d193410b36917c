/*
 * Builds, stores and decodes thumbnails for media files, keeping one instance per storage volume
 * in a static map, each with three disk caches for photos, videos and music. A query picks the
 * cache by file type and keys it by the hash of the file's path relative to the volume. On a miss
 * it decodes the source (a sampled image decode, a LibVLC frame or embedded album art), fits it
 * into the requested box and stores a 12-byte header followed by a JPEG. Decoding a hit skips that
 * header. APK icons in a query bypass the caches. The factory loads the cache indexes through
 * start before handing out an instance.
 */
package com.bq.tv.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.bq.tv.dataitem.FileItem;
import com.bq.tv.dataitem.FileItem.FileType;
import com.bq.tv.libraries.qingyu.Images;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.LibVLC;
import org.videolan.vlc.LibVlcException;
import org.videolan.vlc.Util;

public class ThumbCacheService {

	private static final String TAG = "ThumbCacheService";

	/**
	 * Header written before each cached image: an 8-byte long key and two 2-byte shorts; decoding
	 * starts at this offset so the header is never fed to the JPEG decoder.
	 */
	private static final int CACHE_HEADER_SIZE = 12;
	/**
	 * Keyed by volume path, so every caller asking for the same volume shares one service and its
	 * three caches.
	 */
	private static final Map<String, ThumbCacheService> sVolumnThumbCacheService = new HashMap<String, ThumbCacheService>();

	/**
	 * Each cache lives under the volume path in its own named directory; MUSIC uses albumCache,
	 * PHOTO uses thumbnailCache and VIDEO uses videoThumbnailCache.
	 */
	public final DiskCache albumCache;
	public final DiskCache thumbnailCache;
	public final DiskCache videoThumbnailCache;
	
	/**
	 * Read only by getApkIcon to reach the package manager; the context passed to queryThumbnail
	 * is not used for that.
	 */
	private Context mContext;

	/**
	 * A registered instance is reused, and start runs again only when at least one of its three
	 * indexes reports not loaded; a new instance is started before it is put in the map.
	 */
	public static ThumbCacheService createThumbCacheService(Context context,
			String volumePath) {
		ThumbCacheService ts = sVolumnThumbCacheService.get(volumePath);
		if (ts != null) {
			if (!ts.isCacheReady()) {
				ts.start();
			}
			return ts;
		}
		ts = new ThumbCacheService(context, volumePath);
		ts.start();
		sVolumnThumbCacheService.put(volumePath, ts);
		return ts;
	}

	/**
	 * The entry stays in the map, so a later createThumbCacheService call for the same path
	 * returns this same object and restarts it only if isCacheReady reports false.
	 */
	public static void destroyThumbCacheServiceWhenException(String volumePath) {
		ThumbCacheService ts = sVolumnThumbCacheService.get(volumePath);
		if(ts != null){
			Log.i(TAG, "volumePath: "+volumePath);
			ts.destroyWhenException();
		}
	}

	private ThumbCacheService(Context context, String volumePath) {
		mContext = context;
		albumCache = new DiskCache(volumePath, "local-album-cache");
		thumbnailCache = new DiskCache(volumePath, "local-image-thumbs");
		videoThumbnailCache = new DiskCache(volumePath, "local-video-thumbs");
	}

	/**
	 * True only when all three caches report a loaded index.
	 */
	private final boolean isCacheReady() {
		if (albumCache.isIndexLoaded()
				&& videoThumbnailCache.isIndexLoaded()
				&& thumbnailCache.isIndexLoaded()) {
			return true;
		}
		return false;
	}

	/**
	 * The file's modification time becomes the timestamp handed to the cache get and put;
	 * java.io.File gives 0 when the file is missing or unreadable. An APK returns its icon before
	 * any key or cache is touched.
	 */
	public final Bitmap queryThumbnail(Context context,
			FileItem fileItem, int widthWanted, int heightWanted,
			String volumePath) {
		DiskCache cache = null;
		final FileType type = fileItem.getFileType();
		String path = fileItem.getUri().getPath();
		if (type == FileType.PHOTO) {
			cache = thumbnailCache;
		} else if (type == FileType.VIDEO) {
			cache = videoThumbnailCache;
		} else if (type == FileType.MUSIC) {
			cache = albumCache;
		}else if(type == FileType.APK){
			return getApkIcon(path, widthWanted, heightWanted);
		}

		final File file = new File(path);
		return queryThumbnail(context, fileItem, cache, file.lastModified(),
				widthWanted, heightWanted, volumePath);
	}

	/**
	 * Calls shutdown on all three caches regardless of index state, unlike destroy, which closes
	 * only caches whose index loaded.
	 */
	private void destroyWhenException() {
		albumCache.shutdown();
		thumbnailCache.shutdown();
		videoThumbnailCache.shutdown();
	}

	public void destroy() {
		if (albumCache.isIndexLoaded()) {
			albumCache.close();
		}
		if (thumbnailCache.isIndexLoaded()) {
			thumbnailCache.close();
		}
		if (videoThumbnailCache.isIndexLoaded()) {
			videoThumbnailCache.close();
		}
	}

	private void start() {
		albumCache.loadIndex();
		thumbnailCache.loadIndex();
		videoThumbnailCache.loadIndex();
	}

	/**
	 * Uses the same relative-path key as queryThumbnail, so the deleted entry is the one a query
	 * for this file would read; APK items and other types delete nothing.
	 */
	private void reclyeCache(FileItem fileItem, String volumePath) {
		DiskCache cache = null;
		final FileType type = fileItem.getFileType();
		if (type == FileType.PHOTO) {
			cache = thumbnailCache;
		} else if (type == FileType.VIDEO) {
			cache = videoThumbnailCache;
		} else if (type == FileType.MUSIC) {
			cache = albumCache;
		} else if (type == FileType.APK) {
			// 不回收
		}
		if (cache != null) {
			int key = calculateHashCode(fileItem.getUri().getPath(), volumePath);
			cache.delete(key);
		}
	}

	/**
	 * On a cache miss the thumbnail is built and stored, and the bytes just built are decoded
	 * directly rather than read back. A header-only entry, written when no source bitmap could be
	 * made, leaves no bytes after the 12-byte offset to decode.
	 */
	public final Bitmap queryThumbnail(Context context,
			FileItem fileItem, DiskCache cache, long timestamp,
			int widthWanted, int heightWanted, String volumePath) {
		Bitmap bitmap = null;
		int key = calculateHashCode(fileItem.getUri().getPath(), volumePath);
		byte[] data = cache.get(key, timestamp);
		if (data == null) {
			data = buildThumbnailForId(context, cache, fileItem, 
					widthWanted, heightWanted, timestamp, key);
		}
		if (data != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inScaled  = false;
			// RGB_565 stores 2 bytes per pixel, half of ARGB_8888, and the cached JPEG carries no
			// alpha anyway; inScaled false keeps the decoded size independent of screen density.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = false;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeByteArray(data, CACHE_HEADER_SIZE,
					data.length - CACHE_HEADER_SIZE ,options);
		}
		return bitmap;
	}

	/**
	 * The 1 ms sleep throws if the thread has been interrupted, so an interrupted worker returns
	 * null without decoding a source file.
	 */
	private final byte[] buildThumbnailForId(Context context, DiskCache cache,
			FileItem fileItem, int widthWanted, int heightWanted,
			long timestamp, long key) {
		try {
			Thread.sleep(1L);
			return createWantedThumbnail(cache, fileItem, widthWanted, heightWanted,
					timestamp, key);
		} catch (InterruptedException ex) {
			return null;
		}
	}

	/**
	 * Entry layout is the key as a long (an int key is sign-extended into 8 bytes), width and
	 * height as shorts, then JPEG data. When no source bitmap can be made, a header with zero
	 * width and height is stored instead of an image. Exceptions are swallowed: a failure before
	 * toByteArray returns null, a failure in put still returns the bytes.
	 */
	private byte[] createWantedThumbnail(DiskCache cache, FileItem fileItem,
			int widthWanted, int heightWanted, long timestamp, long key) {
		Bitmap bitmap = null;
		final FileType type = fileItem.getFileType();
		String path = fileItem.getUri().getPath();
		if (type == FileType.PHOTO) {
			bitmap = getImageBitmap(path, widthWanted, heightWanted);
		} else if (type == FileType.VIDEO) {
			bitmap = getVideoBitmap(path, widthWanted, heightWanted);
		}else if (type == FileType.MUSIC) {
			bitmap = getAlbumBitmap(path, widthWanted, heightWanted);
		}
		if (bitmap == null) {
			final ByteArrayOutputStream cacheOutput = new ByteArrayOutputStream(
					16384);
			final DataOutputStream dataOutput = new DataOutputStream(
					cacheOutput);
			byte[] retVal = null;
			try {
				dataOutput.writeLong(key);
				dataOutput.writeShort(0);
				dataOutput.writeShort(0);
				dataOutput.flush();
				retVal = cacheOutput.toByteArray();
				// Put calls on the same cache object from different threads are serialized on that
				// instance.
				synchronized (cache) {
					cache.put(key, retVal, timestamp);
				}
				cacheOutput.close();
			} catch (Exception ex) {
			}
			return retVal;
		}
		// Fitting happens before compression, so the stored JPEG is exactly widthWanted by
		// heightWanted, matching the sizes written in the header.
		bitmap = getWantedBitmap(bitmap, widthWanted, heightWanted);
		final ByteArrayOutputStream cacheOutput = new ByteArrayOutputStream(
				16384);
		final DataOutputStream dataOutput = new DataOutputStream(cacheOutput);
		byte[] retVal = null;
		try {
			dataOutput.writeLong(key);
			dataOutput.writeShort(widthWanted);
			dataOutput.writeShort(heightWanted);
			dataOutput.flush();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, cacheOutput);
			retVal = cacheOutput.toByteArray();
			synchronized (cache) {
				cache.put(key, retVal, timestamp);
			}
			cacheOutput.close();
			// The scaled bitmap is recycled once its JPEG bytes are held in retVal.
			bitmap.recycle();
		} catch (Exception ex) {
		}
		return retVal;
	}

	/**
	 * Unlike createWantedThumbnail, keys here are the full path's hashCode, not the
	 * volume-relative key, so these entries are not found by queryThumbnail for the same file. The
	 * header's shorts hold the crop focus point in output pixels instead of the size.
	 */
	public final byte[] createThumbnail(DiskCache cache, FileItem fileItem,
			int widthWanted, int heightWanted, long timestamp) {
		Bitmap bitmap = null;
		final FileType type = fileItem.getFileType();
		String path = fileItem.getUri().getPath();
		if (type == FileType.PHOTO) {
			bitmap = getImageBitmap(path, widthWanted, heightWanted);
		} else if (type == FileType.VIDEO) {
			bitmap = getVideoBitmap(path, widthWanted, heightWanted);
		}else if (type == FileType.MUSIC) {
			bitmap = getAlbumBitmap(path, widthWanted, heightWanted);
		}
		if (bitmap == null) {
			final ByteArrayOutputStream cacheOutput = new ByteArrayOutputStream(
					16384);
			final DataOutputStream dataOutput = new DataOutputStream(
					cacheOutput);
			byte[] retVal = null;
			try {
				dataOutput.writeLong(path.hashCode());
				dataOutput.writeShort(0);
				dataOutput.writeShort(0);
				dataOutput.flush();
				retVal = cacheOutput.toByteArray();
				synchronized (cache) {
					cache.put(path.hashCode(), retVal, timestamp);
				}
				cacheOutput.close();
			} catch (Exception ex) {
			}
			return retVal;
		}

		int mWidth = bitmap.getWidth();
		int mHeight = bitmap.getHeight();

		int mPow2Width = widthWanted;
		int mPow2Height = heightWanted;

		// A source already at the requested size is compressed as is, with zero focus values in
		// the header.
		if (mPow2Width == mWidth && mPow2Height == mHeight) {
			final ByteArrayOutputStream cacheOutput = new ByteArrayOutputStream(
					16384);
			final DataOutputStream dataOutput = new DataOutputStream(
					cacheOutput);
			byte[] retVal = null;
			try {
				dataOutput.writeLong(path.hashCode());
				dataOutput.writeShort(0);
				dataOutput.writeShort(0);
				dataOutput.flush();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, cacheOutput);
				retVal = cacheOutput.toByteArray();
				synchronized (cache) {
					cache.put(path.hashCode(), retVal, timestamp);
				}
				cacheOutput.close();
				bitmap.recycle();
			} catch (Exception ex) {
			}
			return retVal;
		}

		int focusX = mWidth / 2;
		int focusY = mHeight / 2;
		int cropX = 0, cropY = 0, cropWidth = 0, cropHeight = 0;
		float scaleFactor = 0.0f;
		// Compares aspect ratios by cross-multiplying to avoid division. Example: a 400x300 source
		// for 200x200 gives 60000 < 80000, so it is wider; cropWidth = 300, cropX = max(0, min(200
		// - 150, 100)) = 50, scaleFactor = 200/300. The header then holds (200-50)*0.667 = 100 and
		// 150*0.667 = 100, the centre of the output.
		if (mPow2Width * mHeight < heightWanted * mWidth) {
			cropWidth = (mPow2Width * mHeight) / heightWanted;
			cropX = Math.max(0, Math.min(focusX - cropWidth / 2, mWidth
					- cropWidth));
			cropY = 0;
			cropHeight = mHeight;
			scaleFactor = (float) mPow2Height / mHeight;
		} else {
			cropHeight = (mPow2Height * mWidth) / widthWanted;
			cropY = Math.max(0, Math.min(focusY - cropHeight / 2, mHeight
					- cropHeight));
			cropX = 0;
			cropWidth = mWidth;
			scaleFactor = (float) mPow2Width / mWidth;
		}

		// The cropped region is stretched onto the whole target; with matching aspect ratios this
		// is a uniform scale.
		Bitmap finalBitmap = Bitmap.createBitmap(mPow2Width, mPow2Height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(finalBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawColor(0);
		canvas.drawBitmap(bitmap, new Rect(cropX, cropY, cropX + cropWidth,
				cropY + cropHeight), new Rect(0, 0, mPow2Width, mPow2Height),
				paint);

		final ByteArrayOutputStream cacheOutput = new ByteArrayOutputStream(
				16384);
		final DataOutputStream dataOutput = new DataOutputStream(cacheOutput);
		byte[] retVal = null;
		try {
			dataOutput.writeLong(path.hashCode());
			dataOutput.writeShort((int) ((focusX - cropX) * scaleFactor));
			dataOutput.writeShort((int) ((focusY - cropY) * scaleFactor));
			dataOutput.flush();
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, cacheOutput);
			retVal = cacheOutput.toByteArray();
			synchronized (cache) {
				cache.put(path.hashCode(), retVal, timestamp);
			}
			cacheOutput.close();
			finalBitmap.recycle();
		} catch (Exception ex) {
		}
		return retVal;
	}

	/**
	 * A bounds-only decode reads the size, then the sample size is the smaller of the integer
	 * quotients. Example: 4000x3000 for 400x400 gives 10 and 7 (integer division), so 7;
	 * BitmapFactory rounds it down to a power of two, 4, giving 1000x750. A failed bounds read
	 * leaves -1 sizes, quotients of 0, and a sample size of 1.
	 */
	public Bitmap getImageBitmap(String srcPath, int width, int height) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int hh = height;
		int ww = width;
		float be1 = w / ww;
		float be2 = h / hh;
		int be = (int) (be1 > be2 ? be2 : be1);
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inJustDecodeBounds = false;
		newOpts.inPurgeable = false;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	
	/**
	 * Same as getImageBitmap but samples by the larger quotient, then stretches to exactly width
	 * by height without keeping the aspect ratio; a failed decode returns null before scaling.
	 */
	public Bitmap getImageBitmapWithAdapterMinSize(String srcPath, int width, int height) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int hh = height;
		int ww = width;
		float be1 = w / ww;
		float be2 = h / hh;
		int be = (int) (be1 > be2 ? be1 : be2);
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inJustDecodeBounds = false;
		newOpts.inPurgeable = false;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null) {
			return null;
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		return bitmap;
	}

	/**
	 * Decodes at full resolution with a sample size of 1.
	 */
	public Bitmap getImageBitmapWithRealSize(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		int be = 1;// be=1表示不缩放
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inJustDecodeBounds = false;
		newOpts.inPurgeable = false;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	
	/**
	 * LibVLC's bytes are copied as ARGB_8888 pixels of exactly widthWanted by heightWanted, so the
	 * array must hold at least width*height*4 bytes; a LibVlcException leaves it null and the
	 * method returns null.
	 */
	public Bitmap getVideoBitmap(String videoPath, int widthWanted,
			int heightWanted) {
		byte b[] = null;
		String location = Util.PathToURI(videoPath);
		try {
			b = LibVLC.getInstance().getThumbnail(location, widthWanted,
					heightWanted);
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
		if (b == null) {
			return null;
		}
		Bitmap thumbnail = Bitmap.createBitmap(widthWanted, heightWanted,
				Bitmap.Config.ARGB_8888);
		thumbnail.copyPixelsFromBuffer(ByteBuffer.wrap(b));
		// With the frame already at the requested size, getWantedBitmap here mainly converts it to
		// RGB_565.
		thumbnail = getWantedBitmap(thumbnail, widthWanted, heightWanted);
		return thumbnail;
	}
	
	private Bitmap getApkIcon(String path, int widthWanted,
			int heightWanted) {
		// A path that the package manager cannot parse as an archive gives null package info and a
		// null icon.
		final PackageManager pm = mContext.getPackageManager();
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		Bitmap b = null;
		if (pkgInfo != null) {
			final ApplicationInfo appInfo = pkgInfo.applicationInfo;
			// Pointing the source dir at the archive lets loadIcon read resources from an
			// uninstalled APK. An icon that is not a BitmapDrawable, such as a vector, adaptive or
			// layered one, is drawn at its own size.
			appInfo.publicSourceDir = path;
			Drawable d = appInfo.loadIcon(pm);
			Bitmap icon;
			if (d instanceof BitmapDrawable) {
				icon = ((BitmapDrawable) d).getBitmap();
			} else {
				icon = Images.FromDrawable.drawableToBitmap(d, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
			}
			b = getWantedBitmap(icon, widthWanted, heightWanted);
		}
		return b;
	}

	private Bitmap getAlbumBitmap(String path, int widthWanted,
			int heightWanted) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// release() declares IOException on this API level.
		try {
			try {
				retriever.setDataSource(path);
			} catch (Exception e) {
				retriever.release();
				retriever = null;
				return null;
			}
			// The retriever is released on every path before the picture is decoded; no embedded
			// picture means no album art.
			byte[] b = retriever.getEmbeddedPicture();
			if (b == null) {
				retriever.release();
				retriever = null;
				return null;
			}
			retriever.release();
			retriever = null;
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			// A picture that can't be decoded gives no album art.
			return bitmap == null ? null : getWantedBitmap(bitmap, widthWanted, heightWanted);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Fits the bitmap inside the requested box, centred, keeping its aspect ratio. Example:
	 * 300x200 into 200x200 gives maxSide 300 > 133, so scale = min(0.667, 1.0) = 0.667; the source
	 * window is 300x300, dx = 0, dy = 50, so the picture spans the full width with equal bands
	 * above and below.
	 */
	public Bitmap getWantedBitmap(Bitmap bitmap, int widthWanted,
			int heightWanted) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int maxSide = width > height ? width : height;
		float scale = 1.0f;

		// A small image (longest side at most two thirds of widthWanted, integer arithmetic:
		// 200*2/3 is 133) keeps scale 1 and is centred unscaled.
		if (maxSide > widthWanted * 2 / 3) {
			scale = Math.min((float) widthWanted / (float) width, (float) heightWanted / (float) height);
		}

		// A very small image is doubled first. Example: 50x40 into 300x300 becomes 100x80, then dx
		// = 100 and dy = 110 centre it.
		if (maxSide < heightWanted / 3) {

			Matrix matrix = new Matrix();
			matrix.postScale(2f, 2f);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			width =  bitmap.getWidth();
			height =  bitmap.getHeight();

		}

		// A window of widthWanted/scale by heightWanted/scale source pixels maps to the whole
		// output; dx and dy shift it so the picture sits in the middle.
		int dx = (int)((((float)widthWanted)/ scale - width) / 2f);
		int dy = (int)((((float)heightWanted) / scale - height) / 2f);

		Bitmap b = Bitmap.createBitmap(widthWanted, heightWanted, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawColor(0);
		canvas.drawBitmap(bitmap, new Rect(-dx, -dy, (int)(((float)widthWanted)/ scale) - dx, (int)(((float)heightWanted)/ scale) - dy), new Rect(0, 0, widthWanted, heightWanted), paint);
		return b;
	}

	/**
	 * String.replace removes every occurrence of volumePath, so "/mnt/usb1/Movies/a.mp4" with
	 * "/mnt/usb1" hashes "/Movies/a.mp4", and the same file under a different mount point gets the
	 * same key.
	 */
	private int calculateHashCode(String path, String volumePath) {
		String relativePath = path.replace(volumePath, "");
		Log.i(TAG, "path: " + path + ", volumePath: " + volumePath+", relativePath: "+relativePath);
		return relativePath.hashCode();
	}



	/**
	 * Same centre-crop and stretch as createThumbnail, returning the new RGB_565 bitmap without
	 * caching or focus data; the input bitmap is left as is.
	 */
	public Bitmap createBitmapThumb(Bitmap bitmap, int widthWanted, int heightWanted) {

		int mWidth = bitmap.getWidth();
		int mHeight = bitmap.getHeight();

		int mPow2Width = widthWanted;
		int mPow2Height = heightWanted;

		int focusX = mWidth / 2;
		int focusY = mHeight / 2;
		int cropX = 0, cropY = 0, cropWidth = 0, cropHeight = 0;
		if (mPow2Width * mHeight < heightWanted * mWidth) {
			cropWidth = (mPow2Width * mHeight) / heightWanted;
			cropX = Math.max(0, Math.min(focusX - cropWidth / 2, mWidth
					- cropWidth));
			cropY = 0;
			cropHeight = mHeight;
		} else {
			cropHeight = (mPow2Height * mWidth) / widthWanted;
			cropY = Math.max(0, Math.min(focusY - cropHeight / 2, mHeight
					- cropHeight));
			cropX = 0;
			cropWidth = mWidth;
		}

		Bitmap finalBitmap = Bitmap.createBitmap(mPow2Width, mPow2Height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(finalBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawColor(0);
		canvas.drawBitmap(bitmap, new Rect(cropX, cropY, cropX + cropWidth,
				cropY + cropHeight), new Rect(0, 0, mPow2Width, mPow2Height),
				paint);

		return finalBitmap;
	}

}
