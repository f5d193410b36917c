/*
 * Keeps byte arrays on disk under the volume's .cache folder in a subfolder per cache name, one
 * file per long key, each file an 8-byte timestamp followed by the data. loadIndex must run first.
 * Until then, and again after close or shutdown, get gives null and put and delete do nothing. A
 * get returns data only when the stored timestamp equals the one asked for, so a changed timestamp
 * reads as a miss until the next put replaces the file.
 */
package com.bq.tv.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A named store of byte arrays kept on a volume, one file per key in the cache's own folder there,
 * so a volume keeps its entries across processes and mount points. Each file holds the entry's
 * timestamp followed by its bytes, and is written whole before it replaces an older one.
 */
public class DiskCache {

	private static final String CACHE_DIR = ".cache";

	private final File mDir;
	/**
	 * Volatile so that a load or an unload on one thread is seen by gets and puts on other
	 * threads.
	 */
	private volatile boolean mIndexLoaded = false;

	public DiskCache(String volumePath, String name) {
		mDir = new File(new File(volumePath, CACHE_DIR), name);
	}

	/**
	 * Makes the cache ready, creating its folder when missing. Entries already stored there are
	 * found from then on.
	 */
	public void loadIndex() {
		mIndexLoaded = mDir.isDirectory() || mDir.mkdirs();
	}

	public boolean isIndexLoaded() {
		return mIndexLoaded;
	}

	/**
	 * The bytes stored for key when they were stored with this same timestamp, else null.
	 */
	public byte[] get(long key, long timestamp) {
		File file = entryFile(key);
		if (!mIndexLoaded || !file.isFile()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			if (in.readLong() != timestamp) {
				return null;
			}
			// The data is everything after the 8-byte timestamp: a 3-byte entry is an 11-byte
			// file. A file shorter than 8 bytes fails in readLong and gives null through the
			// catch.
			byte[] data = new byte[(int) file.length() - 8];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Stores or replaces the bytes for key.
	 */
	public void put(long key, byte[] data, long timestamp) {
		if (!mIndexLoaded) {
			return;
		}
		File file = entryFile(key);
		// Writing to a sibling .tmp file first means a failed write deletes only that file and
		// leaves the previous entry readable.
		File temp = new File(mDir, file.getName() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(temp))) {
			out.writeLong(timestamp);
			out.write(data);
		} catch (IOException e) {
			temp.delete();
			return;
		}
		temp.renameTo(file);
	}

	public void delete(long key) {
		if (mIndexLoaded) {
			entryFile(key).delete();
		}
	}

	/**
	 * Every put is written through, so nothing is pending here; the cache is unloaded until the
	 * next loadIndex.
	 */
	public void close() {
		mIndexLoaded = false;
	}

	/**
	 * Unloads after an error without writing anything more.
	 */
	public void shutdown() {
		mIndexLoaded = false;
	}

	private File entryFile(long key) {
		// Long.toHexString reads the key as unsigned, so -7 gets a 16-digit name and no two keys
		// share a file.
		return new File(mDir, Long.toHexString(key));
	}
}
