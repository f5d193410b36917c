/*
 * Stand-in for org.videolan.vlc.Util of the native media library, which no registry serves: only
 * the path-to-location conversion that LibVLC.getThumbnail takes.
 */
package org.videolan.vlc;

import android.net.Uri;

import java.io.File;

public class Util {

	/** The file:// form of a local path, e.g. "/a b.mp4" gives "file:///a%20b.mp4". */
	public static String PathToURI(String path) {
		return Uri.fromFile(new File(path)).toString();
	}
}
