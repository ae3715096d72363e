package com.ixrelor.ipcam.lib.stream;

import java.util.ArrayList;

/**
 * Listener for device messages and device lists.
 */
public interface StatusListener {

	/**
	 * Receives messages that do not go to the status, result or event callbacks.
	 */
	public void onMessage( IpcamMessage message );

	/**
	* Called with a list of devices.
	* @param list ArrayList of DeviceInfo objects
	*/
	public void onDeviceList( ArrayList<DeviceInfo> list );

	/**
	 * Receives connection state updates, such as the ones the stream posts when its state changes.
	 */
	public void onStatusMessage( IpcamMessage message );

	public void onResultMessage( IpcamMessage message );

	public void onEventMessage( IpcamMessage message );
}
