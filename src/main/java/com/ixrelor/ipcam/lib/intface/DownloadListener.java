package com.ixrelor.ipcam.lib.intface;

/**
 * Progress of a file download on a channel.
 */
public interface DownloadListener {

	/** The bytes written so far. */
	public void onProgressUpdate(int size);

	/** 0 when the file is complete at path, -1 when it failed. */
	public void onDownloadResult(int result, String path);
}
