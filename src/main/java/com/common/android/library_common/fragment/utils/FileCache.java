/*
 * Caches bitmaps as JPEG files named by Md5Util.md5 of their URL under "/laite/images", on
 * external storage when it is mounted and otherwise in the app cache directory, and offers static
 * helpers to delete, size and create directories. The constructor fills the static cacheDir that
 * getImageDir falls back on, and the last Context given wins for every instance. saveBitmap,
 * getFile, getFileSize, isCached and loadBitmap all derive the same path, so a URL saved by one is
 * found by the others.
 */
package com.common.android.library_common.fragment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.common.android.library_common.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片文件缓存及文件工具
 */
public class FileCache {
	private static final String IMAGE_SUBDIR = "/laite/images";

	/**
	 * Read once when the class loads, so a later change of storage location is not seen.
	 */
	private static String externalDir = Environment
			.getExternalStorageDirectory().getPath();
	private static String cacheDir = null;

	public FileCache(Context context) {
		this.cacheDir = context.getCacheDir().getPath();
	}

	// 将图片保存到本地
	public void saveBitmap(String urlstr, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		String imageDir = getImageDir();
		File path = new File(imageDir);

		// 如果路径不存在
		if (!path.exists()) {
			path.mkdir();
		}
		
		String md5Filename = Md5Util.md5(urlstr);
		
		File f = new File(imageDir + File.separator + md5Filename);
		f.createNewFile();

		FileOutputStream fos = new FileOutputStream(f);

		try {
			// Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparent
			// pixels are not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
		} finally {
			fos.close();
		}
	}

	public File getFile(String urlstr) {
		String md5Filename = Md5Util.md5(urlstr);
		File f = new File(getImageDir() + File.separator + md5Filename);
		// Creates an empty file when none exists, so isCached then reports true for this URL even
		// though nothing was saved.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return f;
	}

	public long getFileSize(String filename) {
		String md5Filename = Md5Util.md5(filename);
		File f = new File(getImageDir() + File.separator + md5Filename);
		// File.length gives 0 when the file is missing.
		return f.length();
	}

	// 判断图片是否已经被缓存
	public boolean isCached(String filename) {
		String md5Filename = Md5Util.md5(filename);
		File f = new File(getImageDir() + File.separator + md5Filename);
		return f.exists();
	}

	// 获取SD卡中对应的图片文件获取位图
	public Bitmap loadBitmap(String filename) {
		// BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded.
		return BitmapFactory.decodeFile(getImageDir() + File.separator + Md5Util.md5(filename));
	}

	// 确定图片存放的目录，sd卡优先
	private String getImageDir() {
		String dir = "";
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
			dir = externalDir + IMAGE_SUBDIR;
		else
			dir = cacheDir + IMAGE_SUBDIR;

		File path = new File(dir);
		// Runs on every call; its result is ignored, so the path is returned even if creation
		// failed.
		path.mkdirs();
		return dir;
	}

	public static void deleteRecursively(File dir) {
		if (!dir.exists())
			return;
		if (dir.isFile()) {
			dir.delete();
		} else if (dir.isDirectory()) {
			File[] subdirs = dir.listFiles();

			// listFiles returns null on an I/O error; in that case and for an empty folder the
			// delete is tried directly.
			if (subdirs == null || subdirs.length == 0) {
				dir.delete();
			} else {
				// Children go first because File.delete fails on a non-empty directory.
				for (File d : subdirs) {
					deleteRecursively(d);
				}
				dir.delete();
			}
		}
	}

	public static void deleteContents(File path) {
		if (!path.exists())
			return;
		// A plain file passed here is deleted itself.
		if (path.isFile()) {
			path.delete();
		} else if (path.isDirectory()) {
			File[] files = path.listFiles();
			// The directory itself is left in place, empty or not; only its contents go.
			if (files == null || files.length == 0) {
				return;
			}
			for (File f : files) {
				deleteRecursively(f);
			}
		}
	}

	/**
	 * @param bytes
	 * @return 统一处理文件单位
	 */
	public static String formatSize(long bytes) {
		String result = null;
		// 1073741824: Math.pow(1024,3) 1048576: Math.pow(1024,2) 1024:
		// Math.pow(1024,1)
		// 保留两位小数（截断）
		if (bytes >= 1073741824) {
			float size = bytes / 1073741824f;
			int dotIndex = String.valueOf(size).indexOf(".");
			result = (size + "000").substring(0, dotIndex + 3) + "GB";
		} else if (bytes >= 1048576) {
			float size = bytes / 1048576f;
			int dotIndex = String.valueOf(size).indexOf(".");
			result = (size + "000").substring(0, dotIndex + 3) + "MB";
		} else if (bytes >= 1024) {
			float size = bytes / 1024f;
			int dotIndex = String.valueOf(size).indexOf(".");
			// Example: 1536 bytes gives 1.5f; "1.5" plus "000" is "1.5000", the dot sits at index
			// 1, so the cut keeps "1.50" and the result is "1.50KB".
			result = (size + "000").substring(0, dotIndex + 3) + "KB";
		} else if (bytes < 1024) {
			result = Long.toString(bytes) + "B";
		}
		return result;
	}

	public static String getOrCreateDir(String prefix, String dir) {
		String path = "";

		try {
			File file = new File(prefix, dir);
			if (!file.exists()) {
				if (file.mkdirs()) {
					path = file.getAbsolutePath();
				}
			} else {
				path = file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Empty string when mkdirs failed or an exception was caught.
		return path;
	}

	public interface ListCallback {
		void onResult(List<String> mlist);
	}

	/**
	 * 递归计算目录大小
	 */
	public static long getDirectorySize(File f) throws Exception {
		long size = 0;
		// listFiles returns null for a plain file, so passing a file instead of a folder yields 0;
		// folder entries add nothing of their own.
		File flist[] = f.listFiles();
		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getDirectorySize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		}
		return size;
	}

}
