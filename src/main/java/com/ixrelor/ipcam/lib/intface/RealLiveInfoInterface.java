package com.ixrelor.ipcam.lib.intface;

/**
 * Live-view information from a channel.
 */
public interface RealLiveInfoInterface {

	/** Once a second while video arrives: frames per second, viewers online, kilobits per second. */
	public void onUpdateFpsAndOnlines(int fps, int onlines, int kbps);

	/** Each audio frame as 16-bit PCM. */
	public void onRecvAudioData(byte[] pcm);

	/** Local recording: 0 when the file is open, -1 when it could not be opened. */
	public void onInitMp4Res(int result);
}
