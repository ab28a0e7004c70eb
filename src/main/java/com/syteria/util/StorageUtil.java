/*
 * A single static lookup of the external storage root path, gated on the MEDIA_MOUNTED state.
 */
package com.syteria.util;

import android.os.Environment;

/**
 * 外部存储路径。
 */
public class StorageUtil {

	// 外存已挂载时返回其路径，否则返回null
	public static String getStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
}
