package com.ixrelor.ipcam.lib.stream;

/**
 * A message from a channel to the StatusListener: type is the handler case it goes to (1 a
 * connection state in status, 3 an ioctrl reply in response).
 */
public class IpcamMessage {

	public int type;
	public String did;
	/** Connection state: 0 offline, 1 connecting, 2 connected, 3 wrong password. */
	public int status;
	public int param;
	public boolean flag;
	/** An ioctrl reply: values[0] is the reply code, data its payload. */
	public IntByteHolder response;
	public Object obj;

	public IpcamMessage(int type, String did, int status, int param, boolean flag, IntByteHolder response, Object obj) {
		this.type = type;
		this.did = did;
		this.status = status;
		this.param = param;
		this.flag = flag;
		this.response = response;
		this.obj = obj;
	}
}
