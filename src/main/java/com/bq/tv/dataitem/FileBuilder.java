/*
 * Turns one listed file into a data item, or returns null so the caller skips it.
 */
package com.bq.tv.dataitem;

import java.io.File;

public interface FileBuilder {

	public FileItem buildItem(File childFile);
	
}
