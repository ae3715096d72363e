package com.ixrelor.ipcam.lib.stream;

import android.os.Handler;
import android.util.Log;

import com.ixrelor.ipcam.lib.intface.DownloadListener;
import com.ixrelor.ipcam.lib.intface.PlaybackCallback;
import com.p2p.pppp_api.AVFrameHead;
import com.p2p.pppp_api.PPCS_APIs;
import com.tutk.IOTC.Packet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A channel to a device over the PPCS SDK, for ids of three dash-separated parts. The session
 * opens without a password (the screens log in with ioctrl 16). Channel 0 carries ioctrl
 * (int code, int length, data) both ways, 1 video and 2 audio (AVFrameHead, data), 3 file data
 * (int length, data; length 0 ends the file); one worker thread serves them all.
 */
public class P2pStreamClient extends IpCamStream {

	private volatile int handle = -1;
	private DownloadListener downloadListener = null;
	private PlaybackCallback playbackCallback = null;
	private FileOutputStream downloadFile = null;
	private String downloadPath = null;
	private int downloaded = 0;
	private long firstPlayTime = -1;
	private boolean skipAudio = false;

	private String deviceName;
	private int[] deviceInfo = new int[5];
	private int frameRate, videoWidth, videoHeight, streamType, quality;
	private String password;

	public P2pStreamClient(String did, Handler handler) {
		super(did, handler);
	}

	/**
	 * Opens the session with the connect mode: 2 connected, 0 unreachable.
	 */
	@Override
	public int getParam(String password, int mode) {
		close();
		int h = PPCS_APIs.PPCS_Connect(did, (byte) mode, 0);
		if (h < 0) {
			Log.i("aaaa", "PPCS_Connect " + did + ": " + h);
			return 0;
		}
		handle = h;
		startWorker(h);
		return 2;
	}

	@Override
	public int getStatus() {
		if (handle >= 0 && PPCS_APIs.PPCS_Check(handle) == PPCS_APIs.ERROR_PPCS_SUCCESSFUL) {
			return 2;
		}
		close();
		return 0;
	}

	public int sendStatus() {
		return state;
	}

	@Override
	public void disconnect() {
		super.disconnect();
		close();
	}

	private synchronized void close() {
		if (handle >= 0) {
			PPCS_APIs.PPCS_Close(handle);
		}
		handle = -1;
	}

	public void startAudioPlayback(boolean play) {
		setAudioPlayback(play);
	}

	public void setAudioRecording(boolean on) {
		setSpeaking(on);
	}

	/** While set, received audio is dropped. */
	public void setSkipUntilTarget(boolean skip) {
		skipAudio = skip;
	}

	public void setDownloadListener(DownloadListener cb) {
		downloadListener = cb;
	}

	public void setPlaybackCallback(PlaybackCallback cb) {
		playbackCallback = cb;
		firstPlayTime = -1;
	}

	/**
	 * Starts writing the file data the device sends to fileName, or stops and closes the file.
	 */
	public synchronized void startDownload(boolean start, String fileName) {
		closeDownload();
		if (start) {
			try {
				downloadFile = new FileOutputStream(fileName);
				downloadPath = fileName;
				downloaded = 0;
			} catch (IOException e) {
				if (downloadListener != null) {
					downloadListener.onDownloadResult(-1, fileName);
				}
			}
		}
	}

	private void closeDownload() {
		if (downloadFile != null) {
			try {
				downloadFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			downloadFile = null;
		}
	}

	private synchronized void putFileData(byte[] data, int len) {
		if (downloadFile == null) {
			return;
		}
		try {
			if (len == 0) {
				closeDownload();
				if (downloadListener != null) {
					downloadListener.onDownloadResult(0, downloadPath);
				}
				return;
			}
			downloadFile.write(data, 0, len);
			downloaded += len;
			if (downloadListener != null) {
				downloadListener.onProgressUpdate(downloaded);
			}
		} catch (IOException e) {
			closeDownload();
			if (downloadListener != null) {
				downloadListener.onDownloadResult(-1, downloadPath);
			}
		}
	}

	public void setDeviceInfo(String name, int a, int b, int c, int d, int e) {
		deviceName = name;
		deviceInfo = new int[] { a, b, c, d, e };
	}

	public void setFrameRate(int fps) {
		frameRate = fps;
	}

	public void setVideoWidth(int width) {
		videoWidth = width;
	}

	public void setVideoHeight(int height) {
		videoHeight = height;
	}

	public void setStreamType(int type) {
		streamType = type;
	}

	public void setQuality(int q) {
		quality = q;
	}

	public void setPassword(String pw) {
		password = pw;
	}

	@Override
	protected void sendTalkAudio(byte[] alaw, int len) {
		PPCS_APIs.PPCS_Write(handle, (byte) 2, alaw, len);
	}

	/** Reads n bytes of a channel into buf; false when they did not come in time. */
	private static boolean read(int h, int channel, byte[] buf, int n, int timeoutMs) {
		return PPCS_APIs.PPCS_Read(h, (byte) channel, buf, new int[] { n }, timeoutMs) == PPCS_APIs.ERROR_PPCS_SUCCESSFUL;
	}

	private void startWorker(final int h) {
		workerThread = new Thread() {
			public void run() {
				byte[] head = new byte[16];
				byte[] buf = new byte[maxBufferSize];
				while (handle == h) {
					StreamCommand cmd;
					while ((cmd = commandQueue.poll()) != null) {
						byte[] data = cmd.payload != null ? cmd.payload : new byte[0];
						byte[] out = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN)
								.putInt(cmd.flags).putInt(data.length).put(data).array();
						PPCS_APIs.PPCS_Write(h, (byte) 0, out, out.length);
					}
					if (read(h, 0, head, 8, 10)) {
						int len = Math.min(Packet.byteArrayToInt_Little(head, 4), buf.length);
						if (len == 0 || read(h, 0, buf, len, 1000)) {
							postReply(Packet.byteArrayToInt_Little(head, 0), Arrays.copyOf(buf, len));
						}
					}
					for (int channel = 1; channel <= 2; channel++) {
						if (read(h, channel, head, 16, 5)) {
							FrameHeader header = new FrameHeader();
							header.parseAvHead(new AVFrameHead(head.clone()));
							int len = (int) Math.min(header.dataSize, buf.length);
							if (len > 0 && !read(h, channel, buf, len, 1000)) {
								continue;
							}
							if (channel == 1) {
								putFrame(header, buf, len);
							} else if (!skipAudio) {
								putAudioFrame(header, buf, len);
							}
						}
					}
					// File data waits in the channel until a download file is open.
					if (downloadFile != null && read(h, 3, head, 4, 5)) {
						int len = Math.min(Packet.byteArrayToInt_Little(head, 0), buf.length);
						if (len == 0 || read(h, 3, buf, len, 1000)) {
							putFileData(buf, len);
						}
					}
				}
			}
		};
		workerThread.start();
	}

	/** A video frame; with a playback callback, its time in the record (ms; headers carry seconds), and size 0 ends the record. */
	private void putFrame(FrameHeader header, byte[] data, int len) {
		PlaybackCallback cb = playbackCallback;
		if (len == 0) {
			firstPlayTime = -1;
			if (cb != null) {
				cb.onVideoEnd();
			}
			return;
		}
		if (cb != null) {
			if (firstPlayTime < 0) {
				firstPlayTime = header.timeStamp;
			}
			cb.onPlayTime((header.timeStamp - firstPlayTime) * 1000);
		}
		putVideoFrame(header, data, len);
	}
}
