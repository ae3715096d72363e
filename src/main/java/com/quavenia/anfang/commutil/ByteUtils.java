package com.quavenia.anfang.commutil;

public class ByteUtils {
    
    public static String toConcatString(byte[] intArray) {
        if (intArray == null) return "null";
        if (intArray.length == 0) return "[]";
        StringBuilder sbuf = new StringBuilder(intArray.length);
        sbuf.append(intArray[0]);
        for (int index = 1; index < intArray.length; index++) {
            sbuf.append(intArray[index]);
        }
        return sbuf.toString();
    }
    
    public static String toCsvString(byte[] intArray) {
        if (intArray == null) return "null";
        if (intArray.length == 0) return "[]";
        StringBuilder sbuf = new StringBuilder(intArray.length);
        sbuf.append(intArray[0]);
        for (int index = 1; index < intArray.length; index++) {
            sbuf.append("," + intArray[index]);
        }
        return sbuf.toString();
    }
    
    public static String toHexString(int b) {
        return Integer.toHexString(b);
    }
    
    public static int parseHex(String hex_string) {
        return Integer.parseInt(hex_string, 16);
    }
    
}
