/*
 * Reads app assets, properties and files, and walks directories. IO failures become null or false,
 * except in eachAssetsFileName and write, which pass IOException on. Property values and whole
 * file texts go through resolve, which fills ${name} placeholders from JVM system properties.
 * Streams the helpers open for their own reading are closed in finally blocks through
 * closeQuietly.
 */
package com.syrotro.eap.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 文件工具：Assets资源、配置文件和运行目录中的文件
 */
public class FileUtils {

	public interface EachAssetsFileNameCallback {
		/** @return 是否继续遍历 */
		public boolean eachFileName(Context context, String fileName);
	}

	public interface EachFileCallBack {
		/** @return 是否继续遍历 */
		public boolean onFile(File file);
	}

	/**
	 * 打开Assets中的文件；不存在时为null
	 */
	public static InputStream getAssetsInputStream(Context context, String fileName) {
		try {
			// The caller owns the returned stream and must close it.
			return context.getAssets().open(fileName);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 读取Assets中属性文件(如eap.ini)的某项配置；无此文件或此项时为null
	 */
	public static String getAssetsPropertyValue(Context context, String fileName, String key) {
		InputStream input = getAssetsInputStream(context, fileName);
		if (input == null) {
			return null;
		}
		try {
			Properties properties = new Properties();
			properties.load(input);
			// Example: a line base=${root}/api with system property root set to /srv gives
			// /srv/api. A missing key gives null, which resolve passes through unchanged.
			return resolve(properties.getProperty(key));
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(input);
		}
	}

	/**
	 * 遍历Assets目录下的文件名
	 */
	public static void eachAssetsFileName(Context context, String path, EachAssetsFileNameCallback callback) throws IOException {
		for (String fileName : context.getAssets().list(path)) {
			// A false from the callback stops the walk at once. There is no result to tell that
			// apart from a full walk.
			if (!callback.eachFileName(context, fileName)) {
				return;
			}
		}
	}

	/**
	 * 遍历目录下的文件(目录不存在时不遍历)
	 *
	 * @return 遍历完所有文件为true；被回调中断为false
	 */
	public static boolean eachFile(File dir, EachFileCallBack callback) {
		// listFiles gives null when dir is missing, is not a directory or can't be read, and that
		// counts as a finished walk returning true.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!callback.onFile(file)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 读取文件内容(UTF-8)；文件不存在或读取失败时为null
	 */
	public static String readFileToString(String path) {
		try {
			// The whole file is read into memory before resolve runs over it.
			return resolve(org.apache.commons.io.FileUtils.readFileToString(new File(path), "UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	public static void write(File file, String content) throws IOException {
		// Overwrites any existing file; commons-io creates missing parent directories first.
		org.apache.commons.io.FileUtils.writeStringToFile(file, content, "UTF-8");
	}

	/**
	 * @return 文件内容的MD5码；读取失败时为null
	 */
	public static String getMD5(File file) {
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			// md5Hex reads the stream to its end and returns 32 lowercase hex digits.
			return DigestUtils.md5Hex(input);
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(input);
		}
	}

	/**
	 * 配置中的${名称}由同名的系统属性替换(运行时指定服务地址)；无此属性时保持原样
	 */
	private static String resolve(String text) {
		if (text == null) {
			return null;
		}
		// Each system property is tried in turn, one pass over the text per property. If a value
		// put in contains another ${name}, a later pass may replace that as well.
		for (String name : System.getProperties().stringPropertyNames()) {
			text = text.replace("${" + name + "}", System.getProperty(name));
		}
		return text;
	}

	private static void closeQuietly(InputStream input) {
		try {
			// input is null when the FileInputStream constructor failed, so there is nothing to
			// close. Close errors are ignored.
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
		}
	}
}
