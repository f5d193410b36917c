/*
 * Checks that DiskCache stores and replaces entries and matches them by timestamp. It checks that
 * entries outlive the instance when a new cache of the same name opens the volume. It also checks
 * that the ThumbCacheService for a volume reloads its caches on the next create, both after
 * destroy and after an error.
 */
package com.bq.tv.cache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void entriesMatchTheirTimestampAndOutliveTheInstance() throws Exception {
		String volume = temp.newFolder("volume").getPath();
		DiskCache cache = new DiskCache(volume, "local-image-thumbs");
		cache.loadIndex();
		assertTrue(cache.isIndexLoaded());
		// A negative key checks that the hex file names handle the sign.
		cache.put(-7L, new byte[] {1, 2, 3}, 100L);
		assertArrayEquals(new byte[] {1, 2, 3}, cache.get(-7L, 100L));
		// A timestamp one off from the stored one is a miss, like the unknown key below.
		assertNull(cache.get(-7L, 101L));
		assertNull(cache.get(8L, 100L));
		// Replaces the entry with new bytes and a new timestamp, which the second instance must
		// see.
		cache.put(-7L, new byte[] {4}, 101L);
		cache.close();
		assertFalse(cache.isIndexLoaded());

		// Another cache of the same name on the volume finds it; one of another name does not.
		DiskCache again = new DiskCache(volume, "local-image-thumbs");
		again.loadIndex();
		assertArrayEquals(new byte[] {4}, again.get(-7L, 101L));
		DiskCache other = new DiskCache(volume, "local-video-thumbs");
		other.loadIndex();
		assertNull(other.get(-7L, 101L));
		again.delete(-7L);
		assertNull(again.get(-7L, 101L));
	}

	@Test
	public void serviceReloadsItsCachesAfterCloseOrError() throws Exception {
		String volume = temp.newFolder("volume").getPath();
		ThumbCacheService service = ThumbCacheService.createThumbCacheService(
				RuntimeEnvironment.getApplication(), volume);
		service.destroy();
		assertFalse(service.thumbnailCache.isIndexLoaded());
		// After destroy, create for the same volume gives back the same service with its caches
		// loaded again.
		assertSame(service, ThumbCacheService.createThumbCacheService(
				RuntimeEnvironment.getApplication(), volume));
		assertTrue(service.thumbnailCache.isIndexLoaded());

		ThumbCacheService.destroyThumbCacheServiceWhenException(volume);
		assertFalse(service.albumCache.isIndexLoaded());
		ThumbCacheService.createThumbCacheService(RuntimeEnvironment.getApplication(), volume);
		assertTrue(service.albumCache.isIndexLoaded());
	}
}
