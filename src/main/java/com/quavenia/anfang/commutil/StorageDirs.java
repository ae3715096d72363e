package com.quavenia.anfang.commutil;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

	public static final String LIFE_DIR = Environment.getExternalStorageDirectory() + "/life/";
	
	public static String getImageDir() {
		File dir = new File(LIFE_DIR, "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
	
}
