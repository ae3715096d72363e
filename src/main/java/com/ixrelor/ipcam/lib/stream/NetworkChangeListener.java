/*
 * Receives every raw network status passed to P2pManager.onNetworkChanged, including the first
 * one.
 */
package com.ixrelor.ipcam.lib.stream;

public interface NetworkChangeListener 
{
	public void onNetworkChanged(int status);
}
