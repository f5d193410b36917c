/*
 * Stand-in for the TV platform's scifly.storage.StorageManagerExtra (its list of mounted volumes),
 * which no registry serves. It hands on to Android's own StorageManager and its storage volumes.
 */
package scifly.storage;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.List;

public class StorageManagerExtra {

	private final Context mContext;
	private final StorageManager mStorageManager;

	private StorageManagerExtra(Context context) {
		mContext = context;
		mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	}

	public static StorageManagerExtra getInstance(Context context) {
		return new StorageManagerExtra(context);
	}

	/** The paths of all volumes, mounted or not. */
	public String[] getVolumePaths() {
		List<StorageVolume> volumes = mStorageManager.getStorageVolumes();
		String[] paths = new String[volumes.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = volumes.get(i).getPath();
		}
		return paths;
	}

	/** The volume's state, "mounted" for a mounted volume; null for an unknown path. */
	public String getVolumeState(String path) {
		StorageVolume volume = find(path);
		return volume == null ? null : volume.getState();
	}

	/** The volume's user-visible description; null for an unknown path. */
	public String getVolumeLabel(String path) {
		StorageVolume volume = find(path);
		return volume == null ? null : volume.getDescription(mContext);
	}

	private StorageVolume find(String path) {
		for (StorageVolume volume : mStorageManager.getStorageVolumes()) {
			if (path.equals(volume.getPath())) {
				return volume;
			}
		}
		return null;
	}
}
