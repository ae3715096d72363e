/*
 * Callback that P2pManager invokes when a network change leaves a usable network.
 */
package com.ixrelor.ipcam.lib.stream;

public interface NetOkListener 
{
	void onNetOk();
}
