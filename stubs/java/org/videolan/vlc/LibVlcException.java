/*
 * Stand-in for org.videolan.vlc.LibVlcException of the native media library, which no registry
 * serves: what LibVLC.getInstance throws when the library cannot start.
 */
package org.videolan.vlc;

public class LibVlcException extends Exception {
}
