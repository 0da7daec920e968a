// Stand-in for the photoselector library's PhotoModel (the library is not served): one picked picture.
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	/**
	 * Absolute path of the picture file.
	 */
	public String getOriginalPath() {
		return originalPath;
	}
}
