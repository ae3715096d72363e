/*
 * Decodes and encodes little-endian integers in byte arrays, lowest byte first.
 */
package com.quavenia.anfang.util;

public class ByteUtils {
    
    public static final short readShort(byte[] b, int index){
        // Masking with 0xff stops a byte such as 0xFF from sign-extending to -1; bytes {0x34,
        // 0x12} give 0x1234.
        return (short) (((b[index] & 0xff) | (((b[index+1]) & 0xff) << 8)));
    }
    
    public static final int readInt(byte[] b, int index){
        // Reads index through index+3; {0x78, 0x56, 0x34, 0x12} gives 0x12345678, and a top byte
        // of 0x80 or more makes the result negative.
        return (b[index] & 0xff) | (((b[index + 1]) & 0xff) << 8) | (((b[index + 2]) & 0xff) << 16)
            | (((b[index + 3]) & 0xff) << 24);
    }
    
    /**
     * Only lengths 1, 2 and 4 are decoded; any other length, empty included, returns 0, the same
     * as a real zero.
     */
    public static final int toInt(byte[] b){
        if (b.length == 1) {
            return b[0] & 0xFF;
        }
        else if (b.length == 2) {
            return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8);
        }
        else if (b.length == 4) {
            return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24);
        }
        return 0;
    }
    
    /**
     * Inverse of readShort: 0x1234 becomes {0x34, 0x12}, because each byte cast keeps only the low
     * eight bits.
     */
    public static final byte[] toBytes(short s) {  
        return new byte[] {  
                (byte) s,  
                (byte) (s >>> 8)  
        };   
    } 

}
