/*
 * Keeps a fixed array of FrameBuffers that acquire hands out and release returns. Every method is
 * synchronized on the pool, so inUse flags change atomically. acquire scans from index 0 and
 * returns the first free buffer, or null when all are taken.
 */
package com.ixrelor.ipcam.lib.stream;

/**
 * Manages a pool of FrameBuffer objects.
 */
public class FramePool {
	private int size = 0;
	private FrameBuffer[] frames = new FrameBuffer[0];

	/**
	 * Creates `size` buffers with zero-byte data; usable capacity comes only from a later allocate
	 * call.
	 */
	public FramePool(int size) {
		allocate(size, 0);
	}

	/**
	 * Replaces the whole array, so buffers handed out earlier are no longer tracked by the pool.
	 */
	public synchronized void allocate(int number, int size) {
		frames = new FrameBuffer[number];
		this.size = number;
		for (int i = 0; i < number; i++) {
			frames[i] = new FrameBuffer(i, size);
			release(frames[i]);
		}
	}

	public synchronized void release(FrameBuffer frame) {
		if (frame != null) {
			frame.inUse = false;
		}
	}

	public synchronized void releaseAll() {
		for (int i = 0; i < this.size; i++) {
			frames[i].inUse = false;
		}
	}

	public synchronized FrameBuffer acquire() {
		FrameBuffer frame;
		for (int i = 0; i < this.size; i++) {
			frame = frames[i];
			if (frame.inUse == false) {
				frame.inUse = true;
				return frame;
			}
		}
		return null;
	}
}
