// Stand-in for the PPCS SDK's frame header (native SDK not served): 16 little-endian bytes,
// short codec @0, byte flag @2, byte online count @4, int data size @8, int time (UTC seconds) @12.
package com.p2p.pppp_api;

import com.tutk.IOTC.Packet;

public class AVFrameHead {
	private final byte[] head;

	public AVFrameHead(byte[] head) {
		this.head = head;
	}

	public int getCodecID() {
		return Packet.byteArrayToShort_Little(head, 0);
	}

	public int getFlag() {
		return head[2];
	}

	public int getOnlineNum() {
		return head[4];
	}

	public int getDataSize() {
		return Packet.byteArrayToInt_Little(head, 8);
	}

	public int getTimeStamp() {
		return Packet.byteArrayToInt_Little(head, 12);
	}
}
