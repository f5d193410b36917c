/*
 * Stand-in for the media parser behind MediaMetadataRetriever, which the Android host here
 * (Robolectric) lacks: only the album art the program asks for. It reads the picture of an MP3's
 * ID3v2 tag by handing on to mp3agic; a file without one gives null, as on a device.
 */
package com.bq.tv.host;

import android.media.MediaMetadataRetriever;

import com.mpatric.mp3agic.Mp3File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

	private String path;

	@Implementation
	protected void setDataSource(String path) {
		if (!new File(path).isFile()) {
			throw new IllegalArgumentException("No such file: " + path);
		}
		this.path = path;
	}

	@Implementation
	protected byte[] getEmbeddedPicture() {
		try {
			// Files that are not MP3, such as MP4 files with cover art, give null here, unlike the
			// device's parser.
			Mp3File mp3 = new Mp3File(path);
			return mp3.hasId3v2Tag() ? mp3.getId3v2Tag().getAlbumImage() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
