/*
 * Loads the native searchlib library at class load and exposes its searchDevs function.
 */
package com.quavenia.anfang;

public class SearchDevs {
    static {
        try {
            System.loadLibrary("searchlib");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("loadLibrary(searchlib),"+e.getMessage());
        }
    }
    public static native int searchDevs(byte[] sendbuf, int sendlen);
}
