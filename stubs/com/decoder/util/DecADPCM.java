// Stand-in for the native ADPCM audio decoder; the app only resets it, and no decoder state is kept here.
package com.decoder.util;

public class DecADPCM {

	public static void ResetDecoder() {
	}
}
