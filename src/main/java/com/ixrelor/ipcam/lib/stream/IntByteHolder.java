/*
 * Pairs an int array with a byte array, keeping both references as given.
 */
package com.ixrelor.ipcam.lib.stream;

public class IntByteHolder 
{
	public int[] values;
	public byte[] data;
	
	public IntByteHolder(int[] values, byte[] data)
	{
		this.values = values;
		this.data = data;
	}
}
