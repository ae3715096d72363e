// Stand-in for the codec library's byte decoder: decodes the hex text that BytesEncoder writes.
package codec;

public class BytesDecoder {

	/**
	 * Upper- and lower-case digits are read alike; an odd length or a non-hex character throws
	 * IllegalArgumentException.
	 */
	public byte[] decode(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a hex digit at " + (2 * i));
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
