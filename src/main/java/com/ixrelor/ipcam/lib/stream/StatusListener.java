package com.ixrelor.ipcam.lib.stream;

import java.util.ArrayList;

/**
 * Listener for device messages and device lists.
 */
public interface StatusListener {

	/**
	 * Receives an ioctrl reply: message.response holds the reply code in values[0] and its data.
	 */
	public void onDisconnected( IpcamMessage message );

	/**
	* Called with a list of devices.
	* @param list ArrayList of DeviceInfo objects
	*/
	public void onDeviceList( ArrayList<DeviceInfo> list );

	/**
	 * Receives connection state updates, such as the ones the stream posts when its state changes.
	 */
	public void onStatus( IpcamMessage message );

	public void onConnected( IpcamMessage message );

	public void onError( IpcamMessage message );
}
