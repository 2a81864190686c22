/*
 * Measures and empties the app's internal cache directory and, while external storage is mounted,
 * its external cache directory. Size comes from a recursive walk that sums file lengths. Deletion
 * is a depth-first walk that empties each subdirectory before deleting it, and it leaves the top
 * cache directories themselves in place.
 */
package com.quamevo.app.android.mandaring.uitl;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存的大小和清除：内部缓存目录（getCacheDir）和外部缓存目录（SD 卡挂载时）。
 */
public class DataCleanManager {

	/** 内部加外部缓存的总大小，如 "0K"、"12.30KB"、"1.20MB"。 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (isExternalMounted()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** 清除内部缓存目录里的内容。 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** SD 卡挂载时清除外部缓存目录里的内容。 */
	public static void cleanExternalCache(Context context) {
		if (isExternalMounted()) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static boolean isExternalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteContents(f);
				// Children are emptied first because File.delete fails on a non-empty directory; a
				// failed delete is ignored.
				f.delete();
			}
		}
	}

	/**
	 * Example: 3,000,000 bytes gives 2929.69 KB, then 2.86 MB, so the result is "2.86MB"; anything
	 * under 1024 bytes is reported as "0K".
	 */
	private static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", gb);
	}
}
