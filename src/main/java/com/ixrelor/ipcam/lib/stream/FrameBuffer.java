/*
 * One reusable slot of a FramePool: index is its position in the pool, inUse marks it as taken,
 * data is a byte array of the requested size, and length tells how much of it is filled.
 */
package com.ixrelor.ipcam.lib.stream;

import java.nio.ByteBuffer;

public class FrameBuffer {
	public int index = 0;
	public boolean inUse = false;
	public int channel = 0;
	public FrameHeader header = null;
	public byte[] data = null;
	public int length = 0;
	public VideoFrame buffer = null;
	
	public FrameBuffer(int index, int size) {
		this.index = index;
		this.channel = -1;
		this.header = new FrameHeader();
		this.data = new byte[size];
		this.buffer = new VideoFrame(0,0,ByteBuffer.allocateDirect(0));
	}
}
