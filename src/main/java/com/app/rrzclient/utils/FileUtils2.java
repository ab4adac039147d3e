/*
 * File helpers for the app's storage folder. Paths resolve under external storage when it is
 * mounted, and otherwise under the cache directory recorded by the constructor. The class also
 * deletes trees recursively, reads whole files into bytes, recreates files empty, and ensures that
 * directories exist.
 */
package com.app.rrzclient.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils2 {
	private static String externalDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Static and set only when an instance is constructed with a Context, so an instance must be
	 * built before the unmounted fallback path is used.
	 */
	private static String cacheDir = null;

	public FileUtils2(Context context) {
		if (context.getCacheDir() != null) {
			cacheDir = context.getCacheDir().getPath();
		}
	}

	/**
	 * Returns the same string as getAppDirectoryPath. When storage is mounted the result is the
	 * external root plus "/rrzclient/"; otherwise it is the cache path plus "/rrzclient/".
	 */
	public static String getAppDirectory() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return externalDir + "/rrzclient/";
		else
			return cacheDir + "/rrzclient/";

	}

	public static String getAppDirectoryPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return externalDir + "/rrzclient/";
		}
		return cacheDir + "/rrzclient/";
	}

	/**
	 * Deletes everything below the directory, then the path itself.
	 */
	public static void deleteRecursively(String fileOrDirectoryPath) {
		File file = new File(fileOrDirectoryPath);
		if (file.exists()) {
			if (file.isDirectory()) {
				String[] files = file.list();
				// Children are deleted first so the directory is empty by the time its own delete
				// runs. Failed deletes are not reported.
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(new File(file, files[i]).getPath());
				}
			}
			file.delete();
		}
	}

	/**
	 * Copies the file in 1 KB chunks into memory. On a missing file or a read error it prints the
	 * trace and returns null. Both streams are closed in finally, whether the read succeeded or
	 * not.
	 */
	public static byte[] readBytes(File f) {
		FileInputStream in = null;
		ByteArrayOutputStream bout = null;
		byte[] buffer = null;
		try {
			in = new FileInputStream(f);
			bout = new ByteArrayOutputStream();
			byte[] bbuf = new byte[1024];
			int len = -1;
			while ((len = in.read(bbuf)) != -1) {
				bout.write(bbuf, 0, len);
			}
			buffer = bout.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
					System.gc();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					System.gc();
				}
			}
		}
		return buffer;
	}

	/**
	 * An existing file or directory at the path is removed first, so createNewFile starts empty. A
	 * missing parent directory makes createNewFile throw IOException.
	 */
	public static File createFile(String path) throws IOException {
		File f = new File(path);
		if (f.exists())
			deleteRecursively(path);
		f.createNewFile();
		return f;
	}

	public static File createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parents. Its result is ignored, so the returned File may
			// still not exist.
			file.mkdirs();
		}
		return file;
	}
}
