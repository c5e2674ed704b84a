package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络语音的本地缓存：语音下载到缓存目录后播放，已缓存即视为已播放过（已读）
 */
public class VoiceManager {

	private static File cacheDir() {
		File dir = new File(ESNBaseApplication.getContext().getCacheDir(), "voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 语音地址对应的缓存文件（可能还不存在），文件名为地址的 MD5 加原扩展名 */
	public static File getCacheFileByWebUrl(String url) {
		String name = md5(url);
		int dot = url.lastIndexOf('.');
		if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
			name += url.substring(dot);
		}
		return new File(cacheDir(), name);
	}

	/** 语音是否已播放过：本地文件存在，或网络语音已缓存 */
	public static boolean isRead(String path) {
		if (path == null) {
			return false;
		}
		if (path.startsWith("http")) {
			return getCacheFileByWebUrl(path).exists();
		}
		return new File(path).exists();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
