/*
 * Computes MD5 hex digests for strings, single files and directory trees. getDirMD5 walks a
 * directory and calls getFileMD5 for each entry. getFileMD5 streams the file in 1024-byte chunks
 * and formats the digest with toHex, while getMd5Str formats its own. Both give 32 lowercase hex
 * characters. Errors are printed and the method returns null instead of throwing.
 */
package com.galnovex.sns.im.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * md5工具类
 * 
 */
public class MD5Util2 {

	private static final int BUFFER_LENGTH = 1024;

	public final static String getMd5Str(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			// getBytes uses the platform default charset, so the same text can hash differently
			// under different default charsets.
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte becomes two hex digits, high nibble first. For byte 0xA3 (-93) the
				// output is 'A','3'. The & 0xf removes the sign bits that >>> keeps after the byte
				// is promoted to int.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			// Lowercased so the output matches the format toHex produces.
			return new String(str).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void main(String[] args) {
		for (int i = 0; i < 10; i++) {
			long in = System.currentTimeMillis();
			System.out.println(getFileMD5(new File(
					"/Users/demo/Downloads/用户数据清单.xlsx")));
			System.out.println(System.currentTimeMillis() - in);
		}
	}

	/**
	 * 计算文件的 MD5 值
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		// A missing path or a directory returns null without opening anything.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;

		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);

			// Only len bytes go into the digest, so a short final chunk adds no stale buffer
			// bytes.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}

			// Any exception falls through to the null return below, after the finally block closes
			// the stream.
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private static String toHex(byte[] digest) {
		String MD5;

		MD5 = "";
		for (byte b : digest) {
			int i;

			i = b & 0xFF;
			// Values below 0x10 get a leading zero so every byte adds two characters, for example
			// 0x05 gives "05".
			if (i < 0x10 && i >= 0) {
				MD5 = MD5 + "0" + Integer.toHexString(i);
			} else {
				MD5 = MD5 + Integer.toHexString(i);
			}
		}
		return MD5;
	}

	/**
	 * 计算一个目录下各文件的md5
	 * 
	 * @param dir
	 * @param include 是否递归计算子目录
	 * @return Map<String, String> 文件列表MD5
	 */
	public static Map<String, String> getDirMD5(File dir, boolean include) {
		if (!dir.isDirectory()) {
			return null;
		}

		Map<String, String> md5Map = new HashMap<String, String>();
		File files[] = dir.listFiles();
		// listFiles returns null when the directory cannot be read, and this case gives an empty
		// map.
		if (files == null) {
			return md5Map;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory() && include) {
				// Keys are full paths, so the merged maps never overwrite each other. When include
				// is false, a subdirectory goes to getFileMD5, which returns null, so the
				// subdirectory is skipped.
				md5Map.putAll(getDirMD5(file, include));
			} else {
				String md5 = getFileMD5(file);
				if (md5 != null) {
					md5Map.put(file.getPath(), md5);
				}
			}
		}
		return md5Map;
	}
}
