package com.module.core.bean;

/**
 * The upload state of one picture: a local file waiting to be sent, or one already on the server.
 */
public class UploadImageStatus {
	public static final int STATUS_WAIT = 1;
	public static final int STATUS_UPLOADING = 2;
	public static final int STATUS_SUCCESS = 3;
	public static final int STATUS_FAIL = 4;

	public String path;
	public String servicePath;
	public int status;
	public int progress;

	public UploadImageStatus(String localPath) {
		path = localPath;
		status = STATUS_WAIT;
	}

	/**
	 * A picture that is already on the server at serverUrl.
	 */
	public UploadImageStatus(String serverUrl, int progress) {
		servicePath = serverUrl;
		this.progress = progress;
		status = STATUS_SUCCESS;
	}
}
