/*
 * Small java.io.File helpers used around downloads, plus the listener a download reports its
 * progress to.
 */
package com.belletor.software.utils;

import java.io.File;

/**
 * File helpers for downloads.
 */
public class PhotoUtils {

	public static boolean isFileExist(String filePath) {
		return new File(filePath).exists();
	}

	public static boolean delete(String filePath) {
		// Returns false when there was nothing to delete.
		return new File(filePath).delete();
	}

	/**
	 * Makes the folder, and its parents, when it does not exist yet.
	 */
	public static boolean prepareFile(String folder) {
		File dir = new File(folder);
		// True when the folder already exists or was just made; false when a file holds the path
		// or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Progress of a download, reported on the thread that downloads.
	 */
	public interface OnDownloadingListener {
		void onDownloading(int progressInByte, double totalSize);

		void onDownloadComplete(String filePath);

		/** 0 :非强制升级 1 :强制升级 */
		void onError(int isUpgradeMust);
	}
}
