/*
 * Deletes single files and whole directory trees.
 */
package com.brivafen.mobile.libs.utils;

import java.io.File;

public class FileUtils {

	/** 删除文件夹及其中所有文件 */
	public static boolean DeleteFolder(String dirPath) {
		File dir = new File(dirPath);
		// listFiles is null for a plain file or unreadable path, so only the final delete runs;
		// subdirectories are emptied first because a non-empty directory cannot be deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					DeleteFolder(f.getPath());
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
	}

	/** 首次使用时路径可能为空 */
	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}
