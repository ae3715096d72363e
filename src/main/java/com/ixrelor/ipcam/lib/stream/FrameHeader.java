/*
 * Holds a frame's codec id, flag, online count, size and timestamp, filled either from a raw byte
 * header or from an AVFrameHead.
 */
package com.ixrelor.ipcam.lib.stream;

import com.p2p.pppp_api.AVFrameHead;
import com.tutk.IOTC.Packet;

public class FrameHeader {
	public int codecId = 0;
	public byte online = 0;
	public byte flag = 0;
	public long dataSize = 0L;
	public long timeStamp = 0;
	
	public FrameHeader() {
	}
	
	/**
	 * Reads fixed offsets: a short codec id at 0, the flag at 2, the online count at 4 and an int
	 * timestamp at 12, so rawBuff must hold at least 16 bytes; dataSize comes from the caller.
	 */
	public void parseHeader(byte[] rawBuff, long dataSize2) {
		codecId = Packet.byteArrayToShort_Little(rawBuff, 0);
		flag = rawBuff[2];
		online = rawBuff[4];
		timeStamp = Packet.byteArrayToInt_Little(rawBuff, 12);
		dataSize = dataSize2;
	}
	
	public void parseAvHead(AVFrameHead frameHead ) {
		codecId =  frameHead.getCodecID() ;
		online = toByte( frameHead.getOnlineNum() );
		flag = toByte( frameHead.getFlag() );
		dataSize =  frameHead.getDataSize();
		timeStamp =  frameHead.getTimeStamp();
	}
	
	/**
	 * The cast keeps only the low 8 bits, e.g. 300 becomes 44.
	 */
	private byte toByte( int n ){
	 return (byte)n;
	}
}
