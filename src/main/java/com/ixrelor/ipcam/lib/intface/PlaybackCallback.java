package com.ixrelor.ipcam.lib.intface;

/**
 * Playback of a recording on a channel.
 */
public interface PlaybackCallback {

	/** Milliseconds since the first frame of the record. */
	public void onPlayTime(long time);

	/** The device ended the record. */
	public void onVideoEnd();

	public void onMessage(String message);
}
