/*
 * Empty interface that declares no methods.
 */
package com.ixrelor.ipcam.lib.stream;

public interface Marker {

}
