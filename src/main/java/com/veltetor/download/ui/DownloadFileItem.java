/*
 * Holds a file together with an integer type code, both stored and returned unchanged.
 */
package com.veltetor.download.ui;

import java.io.File;

public class DownloadFileItem {

	private File mFile;
	private int fileType;

	public void setFile(File file) {
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
