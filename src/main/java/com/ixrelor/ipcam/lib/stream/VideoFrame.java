/*
 * Holds a frame's index, its byte length and the ByteBuffer with its data; all fields are public
 * and mutable.
 */
package com.ixrelor.ipcam.lib.stream;

import java.nio.ByteBuffer;

public class VideoFrame 
{
	public int index;
	public int length;
	public ByteBuffer buffer = null;
	
	public VideoFrame(int index, int length, ByteBuffer buffer)
	{
		this.index = index;
		this.length = length;
		this.buffer = buffer;
	}
}
