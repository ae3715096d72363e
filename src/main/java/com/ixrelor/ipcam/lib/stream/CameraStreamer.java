package com.ixrelor.ipcam.lib.stream;

import android.os.Handler;
import android.util.Log;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.Arrays;

/**
 * A channel to a device over the IOTC/AV SDK, for ids without dashes. The password opens the AV
 * channel; one worker thread sends the queued commands and receives replies, video and audio.
 */
public class CameraStreamer extends IpCamStream {

	private volatile int sid = -1;
	private volatile int avIndex = -1;

	public CameraStreamer(String did, Handler handler) {
		super(did, handler);
	}

	public static int initIotc() {
		int ret = IOTCAPIs.IOTC_Initialize2(0);
		AVAPIs.avInitialize(32);
		return ret;
	}

	public static int deinitIotc() {
		AVAPIs.avDeInitialize();
		return IOTCAPIs.IOTC_DeInitialize();
	}

	/**
	 * Connects with the password: 2 connected, 3 wrong password, 0 unreachable.
	 */
	@Override
	public int getParam(String password, int mode) {
		close();
		int s = IOTCAPIs.IOTC_Connect_ByUID(did);
		if (s < 0) {
			Log.i("aaaa", "IOTC_Connect_ByUID " + did + ": " + s);
			return 0;
		}
		int av = AVAPIs.avClientStart(s, "admin", password, 20, new int[1], 0);
		if (av < 0) {
			IOTCAPIs.IOTC_Session_Close(s);
			return av == AVAPIs.AV_ER_WRONG_VIEWACCorPWD ? 3 : 0;
		}
		sid = s;
		avIndex = av;
		startWorker(av);
		return 2;
	}

	@Override
	public int getStatus() {
		if (sid >= 0 && IOTCAPIs.IOTC_Session_Check(sid) == IOTCAPIs.IOTC_ER_NoERROR) {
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
		if (sid >= 0) {
			AVAPIs.avClientStop(avIndex);
			IOTCAPIs.IOTC_Session_Close(sid);
		}
		sid = -1;
		avIndex = -1;
	}

	public void setLocalAudioPlayback(boolean play) {
		setAudioPlayback(play);
	}

	@Override
	protected void sendTalkAudio(byte[] alaw, int len) {
		AVAPIs.avSendAudioData(avIndex, alaw, len, new byte[16], 16);
	}

	private void startWorker(final int av) {
		workerThread = new Thread() {
			public void run() {
				byte[] buf = new byte[maxBufferSize];
				byte[] info = new byte[16];
				int[] ioType = new int[1];
				int[] index = new int[1];
				while (avIndex == av) {
					StreamCommand cmd;
					while ((cmd = commandQueue.poll()) != null) {
						byte[] data = cmd.payload != null ? cmd.payload : new byte[0];
						AVAPIs.avSendIOCtrl(av, cmd.flags, data, data.length);
					}
					int n = AVAPIs.avRecvIOCtrl(av, ioType, buf, buf.length, 10);
					if (n >= 0) {
						postReply(ioType[0], Arrays.copyOf(buf, n));
					}
					n = AVAPIs.avRecvFrameData(av, buf, buf.length, info, info.length, index);
					if (n >= 0) {
						FrameHeader header = new FrameHeader();
						header.parseHeader(info, n);
						putVideoFrame(header, buf, n);
					}
					n = AVAPIs.avRecvAudioData(av, buf, buf.length, info, info.length, index);
					if (n >= 0) {
						FrameHeader header = new FrameHeader();
						header.parseHeader(info, n);
						putAudioFrame(header, buf, n);
					}
				}
			}
		};
		workerThread.start();
	}
}
