package com.galnovex.chaoke.base.esn.manager;

import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.util.SparseArray;

import androidx.core.graphics.PathParser;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import org.xmlpull.v1.XmlPullParser;

/**
 * 从矢量图（vector drawable）读出轮廓路径及其视口大小，按资源 id 缓存，供自定义裁剪使用
 */
public class PathManager {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final PathManager instance = new PathManager();

	/** 矢量图的轮廓：path 为各 path 元素合并后的路径（读取失败时为空），width、height 为视口大小 */
	public static class PathInfo {
		public Path path;
		public float width;
		public float height;
	}

	private final SparseArray<PathInfo> cache = new SparseArray<>();

	private PathManager() {
	}

	public static PathManager getInstance() {
		return instance;
	}

	public synchronized PathInfo getPathInfo(int drawableRes) {
		PathInfo info = cache.get(drawableRes);
		if (info == null) {
			info = parse(drawableRes);
			cache.put(drawableRes, info);
		}
		return info;
	}

	private PathInfo parse(int drawableRes) {
		PathInfo info = new PathInfo();
		XmlResourceParser parser = ESNBaseApplication.getContext().getResources().getXml(drawableRes);
		try {
			Path path = new Path();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("vector".equals(parser.getName())) {
					info.width = parser.getAttributeFloatValue(ANDROID_NS, "viewportWidth", 0);
					info.height = parser.getAttributeFloatValue(ANDROID_NS, "viewportHeight", 0);
				} else if ("path".equals(parser.getName())) {
					String data = parser.getAttributeValue(ANDROID_NS, "pathData");
					if (data != null) {
						path.addPath(PathParser.createPathFromPathData(data));
					}
				}
			}
			info.path = path;
		} catch (Exception e) {
			EsnLogger.e("PathManager", e.getMessage(), e);
		} finally {
			parser.close();
		}
		return info;
	}
}
