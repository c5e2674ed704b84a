/*
 * Gives a script runtime access to files, downloads, uploads and image resizing. Each public
 * method takes a UMEventArgs bag, reads named arguments from it and, for most paths, resolves them
 * against the activity through ThirdControl.getFile. Results come back as a return value or as
 * keys put into the args before RTHelper.execCallBack runs the script callback. Some methods
 * bracket their work with RTHelper.enterService and exitService. The selector and drawing flows
 * register a result listener on the UMActivity before starting the child activity, and the image
 * methods feed compressBitmap or magnifyBitmap into bitmap2File.
 */
package com.galnovex.uap.um.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.galnovex.uap.um.activity.DrawLayoutActivity;
import com.galnovex.uap.um.activity.XFileSelector;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.download.Downloader;
import com.galnovex.uap.um.download.SimpleListener;
import com.galnovex.uap.um.file.FileUpLoader;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.service.UMFileDownloadService;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.FileHelper;
import com.galnovex.uap.um.util.SimpleCallback;
import com.galnovex.uap.um.util.UMZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulate the underlying file operations
 * 
 * 
 */
public class UMFile {

	public static String INFTERNAL_FILE = "DownloadFile";
	/**
	 * Suffix that getStorageDirectory appends, so the returned directory path always ends with a
	 * slash.
	 */
	private static String FILEPATH = "/";
	/**
	 * Name prefix shared by every temp file this class creates, giving names such as
	 * UAPTEMP_12345.jpg.
	 */
	private static final String UAPTEMP = "UAPTEMP_";
	/**
	 * Argument keys read by getPath, download and upload.
	 */
	private static final String PATH = "path";
	private static final String FILE_NAME = "filename";
	private static final String URL = "url";
	public static final String UTF_8 = "UTF-8";
	private static String callBack;
	/**
	 * One generator shared by both random temp-name helpers, so each call draws from the same
	 * sequence.
	 */
	private static Random mRand = new Random();

	/**
	 * 选择文件路径
	 * 
	 * @param args
	 * 
	 */
	public static void openFileSelector(final UMEventArgs args) {
		// Paired with the exitService call at the end of the method; the selector result arrives
		// later, outside this bracket.
		RTHelper.enterService(UMFile.class, "openFileSelector", args);
		Intent i = new Intent(args.getUMActivity(), XFileSelector.class);
		// A missing filter or path is passed to the selector as an empty extra.
		i.putExtra("filter", args.getString("filter", ""));
		i.putExtra("path", args.getString("path", ""));
		UMActivity activity = args.getUMActivity();
		// Copied into final locals because the listener runs after this method has returned and
		// still needs the original callback name and object.
		final String callback = args.getString("callback", "");
		final Object callback_object = args.get("callback_object");
		// Set before startActivityForResult so that the result of the selector is routed to this
		// listener.
		activity.setOnUMActivityResultListener(new OnUMActivityResultListener() {

			@Override
			public void onUMActivityResult(UMActivity activity,
					int requestCode, int resultCode, Intent data) {
				// Both codes must equal the value passed to startActivityForResult below; a
				// cancelled selection returns a different result code and fires no callback.
				if (requestCode == 1792 && resultCode == 1792) {
					// A fresh args object carries only the chosen file and the original callback,
					// so none of the request arguments are passed back.
					UMEventArgs args = new UMEventArgs(activity);
					// If data is null, getStringExtra throws and the empty catch drops the error,
					// so no callback runs.
					try {
						args.put("file", data.getStringExtra("file"));
						args.put("callback", callback);
						args.put("callback_object", callback_object);
						RTHelper.execCallBack(args);
					} catch (Exception e) {
					}
				}
			}
		});
		activity.startActivityForResult(i, 1792);
		RTHelper.exitService(UMFile.class, "openFileSelector", args);
	}

	/**
	 * 写入文件
	 * 
	 * @param args
	 *            参数：path(文件路径)；content(写入内容)；charset(编码)；type(text或binary)；append(是否追加)
	 * @return String true为写入成功
	 * 
	 */
	public static String write(UMEventArgs args) {
		RTHelper.enterService(UMFile.class, "write", args);
		String charset = args.getString("charset", UTF_8);
		String content = args.getString("content", "");
		// The path is resolved to an absolute file through ThirdControl before writing.
		String path = getPath(args);
		byte[] bytes = null;
		// With type "binary", content is a text list of byte values such as "[1, -2, 127]" parsed
		// by StringToByteArray. Any other type encodes the text in charset, default UTF-8.
		if (args.getString("type", "text").equalsIgnoreCase("binary")) {
			bytes = StringToByteArray(content);
		} else {
			// Charset.forName throws for an unknown charset name, before the file is touched.
			bytes = content.getBytes(Charset.forName(charset));
		}
		// append defaults to false, which replaces the file contents.
		boolean result = FileHelper.writeToFile(path,
				args.getBoolean("append", false), bytes);
		// The callback runs whether or not the write succeeded; only the returned "true" or
		// "false" reports the outcome.
		RTHelper.execCallBack(args);
		RTHelper.exitService(UMFile.class, "write", args);
		return String.valueOf(result);
	}

	/**
	 * exists(判断文件是否存在)
	 * 
	 * @param args
	 * @return boolean true为存在
	 * 
	 */
	public static boolean exists(UMEventArgs args) {
		// With "path", the target is that directory, or the named file inside it when "file" is
		// also given. With only "file", that value is the full path. With neither, the result is
		// false.
		String path = "";
		if (!TextUtils.isEmpty(args.getString("path"))) {
			// 目录
			path = ThirdControl.getFile(args.getUMActivity(),
					args.getString("path"))
					+ "/";
			if (!TextUtils.isEmpty(args.getString("file"))) {
				// 选择文件
				path = ThirdControl.getFile(args.getUMActivity(),
						args.getString("path"))
						+ "/" + args.getString("file");
			}
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				return true;
			} else {
				return false;
			}
		} else if (!TextUtils.isEmpty(args.getString("file"))) {
			// Here "file" is used as given, without ThirdControl, so a relative name is checked
			// against the process working directory.
			path = args.getString("file");
			if (new File(path).exists()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * remove(删除文件)
	 * 
	 * @param args
	 * 
	 */
	public static void remove(UMEventArgs args) {
		// Builds the target path with the same rules as exists.
		String path = "";
		if (!TextUtils.isEmpty(args.getString("path"))) {
			// 目录
			path = ThirdControl.getFile(args.getUMActivity(),
					args.getString("path"))
					+ "/";
			if (!TextUtils.isEmpty(args.getString("file"))) {
				// 选择文件
				path = ThirdControl.getFile(args.getUMActivity(),
						args.getString("path"))
						+ "/" + args.getString("file");
			}
		} else if (!TextUtils.isEmpty(args.getString("file"))) {
			path = args.getString("file");
		}

		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			// File.delete removes only a file or an empty directory, so a non-empty directory
			// reports delStatus 0.
			if (f.delete()) {
				// _status is "success" in every branch; delStatus (1 deleted, 0 not) and msg carry
				// the real outcome.
				args.put("_status", "success");
				args.put("delStatus", "1");
			} else {
				args.put("_status", "success");
				args.put("delStatus", "0");
				args.put("msg", "删除失败");
			}
		} else {
			args.put("_status", "success");
			args.put("delStatus", "0");
			args.put("msg", "未找到文件");
		}
		RTHelper.execCallBack(args);
	}

	/**
	 * @param args
	 * @return 路径
	 * 
	 */
	private static String getPath(UMEventArgs args) {
		// A missing "path" is passed on as an empty string, and the absolute form of the File that
		// ThirdControl returns is used.
		String path = args.getString(PATH, "");
		File dir = ThirdControl.getFile(args.getUMActivity(), path);
		return dir.getAbsolutePath();
	}

	/**
	 * Parses comma-separated decimal byte values. For example, "[1, 2, -3]" loses its brackets,
	 * splits into "1", " 2" and " -3", and yields {1, 2, -3}. Each value must lie in -128..127, or
	 * Byte.valueOf throws NumberFormatException. An empty input splits into one empty token and
	 * also throws.
	 */
	public static byte[] StringToByteArray(String bytes) {
		// 开始位置
		if (bytes.startsWith("[")) {
			bytes = bytes.substring(1);
		}
		// 结束位置
		if (bytes.endsWith("]")) {
			bytes = bytes.substring(0, bytes.length() - 1);
		}
		// Trimming happens after bracket stripping, so brackets are removed only when they are the
		// very first and last characters; " [1]" keeps its '[' and fails to parse.
		bytes = bytes.trim();
		String[] strArray = bytes.split(",");
		byte[] byteArray = new byte[strArray.length];
		for (int i = 0; i < strArray.length; i++)
			byteArray[i] = Byte.valueOf(strArray[i].trim());
		return byteArray;

	}

	/**
	 * 读取文件
	 * 
	 * @param args
	 *            参数：path(访问的路径)；charset(编码)；bindfield(绑定字段)
	 * @return string
	 */
	public static String read(UMEventArgs args) {
		RTHelper.enterService(UMFile.class, "read", args);
		String charset = args.getString("charset", UTF_8);
		String path = getPath(args);
		// The text is bound to the UMContext field "content" by default; passing an empty
		// bindfield skips the binding.
		String bindField = args.getString("bindfield", "content");
		// An unreadable file gives null bytes, which become an empty result string.
		byte[] bytes = FileHelper.readFromFile(path);
		String result = "";
		if (bytes != null) {
			result = new String(bytes, Charset.forName(charset));
		}
		if (!TextUtils.isEmpty(bindField)) {
			args.getUMActivity().getUMContext().setValue(bindField, result);
		}
		RTHelper.execCallBack(args);
		RTHelper.exitService(UMFile.class, "read", args);
		return result;
	}

	/**
	 * 删除
	 * 
	 * 
	 * @return void
	 * @param args
	 *            参数
	 */
	public static void delete(UMEventArgs args) {
		// 检查
		args.check("path");
		String filePath = args.getString("path");
		// 如果不带根目录补上
		if (!(filePath.startsWith("/data/data"))) {
			filePath = getFilesDir(args) + "/" + filePath;
		}

		File file = new File(filePath);
		// Anything that is not a regular file, including a path that does not exist, goes to
		// umDeleteDir.
		if (file.isFile()) {
			FileHelper.umDelFile(filePath);
		} else {
			FileHelper.umDeleteDir(filePath);
		}

	}

	/**
	 * 创建文件夹
	 * 
	 * @return void
	 * @param args
	 *            参数
	 */
	public static void createDir(UMEventArgs args) {
		RTHelper.enterService(UMFile.class, "createDir", args);
		// 检查
		args.check("path");
		// The raw path goes to FileHelper without the ThirdControl resolution used by write and
		// read.
		FileHelper.umCreateDir(args.getString("path"));
		RTHelper.exitService(UMFile.class, "createDir", args);
	}

	// 拼接文件扩展名
	public static String joinFileName(String filename, String ext) {
		filename = filename.trim();
		if (!filename.toLowerCase().endsWith(ext))
			filename = filename + "." + ext;
		return filename;
	}

	// 保存图片
	public static String saveImageToAlbum(UMEventArgs args) {
		String path = args.getString("path");
		String albumTitle = args.getString("albumTitle");
		// Without an album title, the package name becomes the folder name under external storage.
		if (TextUtils.isEmpty(albumTitle)) {
			albumTitle = args.getUMActivity().getPackageName();
		}
		// Takes the text after the last '/'. With no slash, lastIndexOf gives -1, the start
		// becomes 0, and the whole path is the name.
		String filename = path.substring(path.lastIndexOf("/") + 1,
				path.length());

		// A separate args object carries only the callback and callback_object, so the callback
		// sees just msg, error and success.
		UMEventArgs args_ = new UMEventArgs(args.getUMActivity());
		args_.put("callback", args.getString("callback"));
		args_.put("callback_object", args.get("callback_object"));
		Bitmap bitmap = null;
		try {
			// A decode exception is ignored and treated the same as a missing image.
			bitmap = BitmapUtil.newFile(args.getUMActivity(), path);
		} catch (Exception e) {
		}
		if (bitmap == null) {
			args_.put("msg", "没有找到：" + path);
			args_.put("error", "没有找到：" + path);
			args_.put("success", false);
			RTHelper.execCallBack(args_);
			return "没有找到：" + path;
		} else {
			if (saveImageToGallery(args.getUMActivity(), bitmap, albumTitle,
					filename)) {
				args_.put("msg", "保存成功");
				args_.put("success", true);
				RTHelper.execCallBack(args_);
				return "SUCCESS";
			} else {
				args_.put("msg", "保存失败");
				args_.put("error", "保存失败");
				args_.put("success", false);
				RTHelper.execCallBack(args_);
				return "error";
			}
		}
	}

	/**
	 * 保存图片到图库里一个指定目录
	 * 
	 * @param bmp
	 *            图片bitmap格式
	 * @param galleryPath
	 *            图库的根目录
	 * @param picName
	 *            图片文件名称
	 * @return true - 保存成功; false - 保存失败;
	 */
	private static boolean saveImageToGallery(Context context, Bitmap bmp,
			String galleryPath, String picName) {
		// 首先保存图片
		String storePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + galleryPath;
		// mkdir creates only the last directory level; if the parent is missing, opening the
		// output stream fails and false is returned.
		File appDir = new File(storePath);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		File file = new File(appDir, picName);
		boolean result = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// 通过io流的方式来压缩保存图片
				result = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.flush();
			} finally {
				fos.close();
			}

			// 保存图片后发送广播通知更新数据库
			Uri uri = Uri.fromFile(file);
			// The scan broadcast goes out before result is checked, so it is sent whether or not
			// compress succeeded.
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			if (result) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void notifyFileSystemChanged(Activity act, String paramString) {
		if (paramString == null) {
			return;
		}
		Intent localIntent;
		File localFile;
		// From API 19, the path is handed to MediaScannerConnection.scanFile; older versions fall
		// through to broadcasts.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			localFile = new File(paramString);
			MediaScannerConnection.scanFile(act, new String[] { paramString },
					null, null);
		} else {
			localFile = new File(paramString);
			// Below API 19, a directory triggers a media-mounted broadcast aimed at the media
			// provider's scanner receiver, with the external storage root as its data. A single
			// file gets a scan-file broadcast instead.
			if (localFile.isDirectory()) {
				localIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
				localIntent
						.setClassName("com.android.providers.media",
								"com.android.providers.media.MediaScannerReceiver");
				localIntent.setData(Uri.fromFile(Environment
						.getExternalStorageDirectory()));
				Log.v("notifyFileSystemChanged",
						"directory changed, send broadcast:"
								+ localIntent.toString());
			} else {
				localIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				localIntent.setData(Uri.fromFile(new File(paramString)));
				Log.v("notifyFileSystemChanged", "file changed, send broadcast:"
						+ localIntent.toString());
			}
			// The broadcast is sent only on the pre-19 branch.
			act.sendBroadcast(localIntent);
		}
	}

	/**
	 * 文件拷贝
	 * 
	 * @param args
	 * @return String
	 * 
	 * 
	 */

	public static String copyFile(UMEventArgs args) {
		RTHelper.enterService(UMFile.class, "copyFile", args);
		String from = args.getString("from");
		String to = args.getString("to");
		boolean overrideFile = args.getBoolean("override", false); // 是否覆盖文件，默认不覆盖
		// Failures are returned as strings beginning "ERROR - "; no callback is run.
		if (TextUtils.isEmpty(from)) {
			return "ERROR - from is empty";
		}
		if (TextUtils.isEmpty(to)) {
			return "ERROR - to is empty";
		}
		UMActivity activity = args.getUMActivity();
		// Only "from" is evaluated as an expression against the activity; "to" is used literally.
		from = new UMParser().parseExpr(from, activity);
		File fFrom = null;
		boolean isAsset = false;
		// Asset URLs get no File, so fFrom stays null and the existence check below is skipped.
		if (from.startsWith("file:///android_asset/")) {
			isAsset = true;
		} else {
			fFrom = ThirdControl.getFile(activity, from);
		}

		if (fFrom != null && !(fFrom.exists())) {
			return "ERROR - " + from + " is not exists";
		}
		File fTo = ThirdControl.getFile(activity, to);
		// Without override, an existing destination is refused before anything is opened.
		if (overrideFile == false && fTo.exists()) {
			return "ERROR - " + to + " has exists";
		}
		try {
			byte[] buffer = new byte[1444];
			int length = 0;
			InputStream in = null;
			if (isAsset) {
				in = activity
						.getClass()
						.getResourceAsStream(
								"/assets/"
										+ from.replace(
												"file:///android_asset/", ""));
			}
			if (fFrom != null) {
				in = new FileInputStream(fFrom);
			}
			// Nested finally blocks close the output first and the input second, even when the
			// copy throws.
			try {
				FileOutputStream out = new FileOutputStream(fTo);
				try {
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					out.flush();
				} finally {
					out.close();
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
			// Reached only after a successful copy.
			RTHelper.exitService(UMFile.class, "copyFile", args);
			return "SUCCESS";
		} catch (Exception ex) {
			return "ERROR - " + ex.getMessage();
		}

	}

	/**
	 * 网络文件下载
	 * 
	 * @param args
	 *            参数：url(目的路径)；locate(文件存在跟目录，不带后面的“/”)；filename(文件名称)
	 */
	public static void download(final UMEventArgs args) {
		// 下载路径
		String path;
		SimpleListener listener;
		// Each '+' in the URL is replaced by %20, the encoded space, before the download.
		String url = args.getString(URL).replace("+", "%20");
		String locate = args.getString("locate", "");
		boolean overrideFile = args.getBoolean("override", false); // 是否覆盖文件，默认不覆盖
		String filename = args.getString(FILE_NAME);
		if (url == null || url.equals("")) {
			return;
		}
		// Without a filename, the text after the last '/' of the URL becomes the file name.
		int idx = url.lastIndexOf("/") + 1;
		if (filename.equals("") || filename == null) {
			filename = url.substring(idx, url.length());
		}
		// 没有moblie目录创建
		if (!"".equals(locate)) {
			// mkdir creates only one level, so locate's parent must already exist.
			File file = ThirdControl.getFile(args.getUMActivity(), locate);
			if (!file.exists()) {
				file.mkdir();
			}
		}
		File saveDir = ThirdControl.getFile(args.getUMActivity(), locate);
		File saveFile = new File(saveDir + "/" + filename);
		// Canonical containment check; for example, a filename of "../x.zip" resolves outside
		// saveDir, and the method returns without a callback.
		if (!isInsideDir(saveDir, saveFile)) {
			return;
		}
		path = saveFile.getAbsolutePath();

		ServiceCallback serviceCallback = getServiceCallback(args);
		File localFile = new File(path);
		// An existing file without override is reported as {"path": absolute path} through the
		// callback, and nothing is downloaded. With override, it is deleted first.
		if (localFile.exists()) {
			
			if (overrideFile == false) {
				JSONObject json = new JSONObject();
				try {
					json.put("path", localFile.getAbsolutePath());
					serviceCallback.execute(json);
				} catch (JSONException e) {
					// A JSON failure is reported through error with the code "404".
					serviceCallback.error("404", e.getMessage());
				}
				return;
			} else {
				localFile.delete();
			}
		}
		listener = new SimpleListener(args, serviceCallback);
		// The args are handed to Downloader before run starts the transfer to path.
		Downloader.setArgs(args);
		Downloader.run(args.getUMActivity(), listener, url, path);
	}

	/**
	 * Canonical paths resolve ".." segments and symlinks. The trailing separator on base stops a
	 * sibling such as /x/dir2 from passing as inside /x/dir. An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A callback_object that already implements ServiceCallback is popped from args and used
	 * directly. Otherwise, whether it is absent or of another type, a new UMFileDownloadService
	 * wrapping the activity and args is built.
	 */
	public static ServiceCallback getServiceCallback(UMEventArgs args) {

		ServiceCallback serviceCallback = null;
		Object callback_obj = args.get("callback_object");
		if (callback_obj == null) {
			serviceCallback = new UMFileDownloadService(args.getUMActivity(),
					args);
		} else {
			if (callback_obj instanceof ServiceCallback) {
				args.popString("callback_object", "");
				serviceCallback = (ServiceCallback) callback_obj;

			} else {
				serviceCallback = new UMFileDownloadService(
						args.getUMActivity(), args);
			}
		}
		return serviceCallback;
	}

	/**
	 * 上传文件
	 * 
	 * @param args
	 * 
	 */
	public static void upload(final UMEventArgs args) {
		final UMActivity activity = args.getUMActivity();
		String url = args.getString(URL);
		String filename = args.getString(FILE_NAME);
		// 多文件上传
		if (args.containkey("filelist")) {
			uploadList(args);
			return;
		}
		final String bindfield = args.getString("bindfield");
		// The image is re-encoded as JPEG at ratio × 100, default 0.5 → 50, into a file named
		// "<current millis><original extension>". filename is then switched to that copy, so the
		// compressed file is what gets uploaded.
		if (args.containkey("compressionRatio")) {
			Float quality = Float.valueOf(args.getString("compressionRatio",
					"0.5"));
			Bitmap bitmap = BitmapUtil.newFile(activity, filename);
			FileOutputStream out = null;
			try {
				String timeStr = System.currentTimeMillis() + "";
				// Both getFile calls build the same name from timeStr, so file and the stream
				// refer to one file.
				File file = ThirdControl.getFile(activity, String.valueOf(timeStr)
						+ filename.substring(filename.lastIndexOf("."),
								filename.length()));
				out = new FileOutputStream(ThirdControl.getFile(activity,
						String.valueOf(timeStr)
								+ filename.substring(filename.lastIndexOf("."),
										filename.length())));
				filename = file.getAbsolutePath();
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (quality * 100), out);
					out.flush();
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileUpLoader fileUpload = new FileUpLoader(url, filename,
				new SimpleCallback() {
					@Override
					public void callback(int statusCode, Object obj) {
						UMActivity thisAct = args.getUMActivity();
						// Counts as failure when the activity is gone, the response object is null
						// or the status code is -1.
						if (check(thisAct, bindfield, statusCode, obj)) {
							// On success, the response text is parsed as JSON and bound to
							// bindfield, then the callback runs. Without a bindfield, or with a
							// non-JSON response, no success callback fires.
							if (!TextUtils.isEmpty(bindfield)) {
								try {
									JSONObject jsonObject = new JSONObject(obj
											.toString());
									thisAct.getUMContext().setValue(bindfield,
											jsonObject);
									RTHelper.execCallBack(args);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						} else {
							// On failure, the script named by the "error" argument runs with the
							// same args, if one was given.
							String errorCall = args.getString("error", "");
							if (!Common.isEmpty(errorCall)) {
								thisAct.run(errorCall, args);
							}
						}
					}

					private boolean check(UMActivity act, String bindfield,
							int statusCode, Object obj) {
						if (act == null) {
							return false;
						}
						if (obj == null) {
							return false;
						}
						if (statusCode == -1) {
							return false;
						}
						return true;
					}
				});
		// 启动上传
		fileUpload.start();

	}

	/**
	 * 多文件上传（暂未实现）
	 * 
	 * @param args
	 * 
	 */
	public static void uploadList(final UMEventArgs args) {
	}

	/**
	 * 获得默认files目录
	 * 
	 * @param args
	 * @return
	 */
	public static String getFilesDir(UMEventArgs args) {
		// Resolves the empty name through ThirdControl, and that resolved directory is the base
		// used by delete and isExists for relative paths.
		File file = ThirdControl.getFile(args.getUMActivity(), "");
		return file.getAbsolutePath();
	}

	/**
	 * 获取存储器绝对路径
	 * 
	 * @param args
	 * @return
	 */
	public static String getStorageDirectory(UMEventArgs args) {
		UMActivity act = args.getUMActivity();
		// On API 23 and above, returns the app-specific external files directory; below that,
		// returns the external storage root. Both end with '/'.
		return Build.VERSION.SDK_INT >= 23 ? (act.getExternalFilesDir(null)
				.getAbsolutePath() + FILEPATH) : (Environment
				.getExternalStorageDirectory().getAbsolutePath() + FILEPATH);
	}

	/**
	 * 检测文件是否存在
	 * 
	 * 
	 * @return boolean
	 * @param args
	 */
	public static boolean isExists(UMEventArgs args) {
		// 检查
		args.check("path");
		String filePath = args.getString("path");
		try {
			// Uses the same /data/data rule as delete, and any exception counts as not existing.
			if (!(filePath.startsWith("/data/data"))) {
				filePath = getFilesDir(args) + "/" + filePath;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 解压压缩包
	 * 
	 * @param args
	 */
	public static void upZipFile(UMEventArgs args) {
		// Zip and IO failures are printed and swallowed, so the caller gets no signal of failure.
		try {
			UMZipUtils.upZipFile(args);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建临时文件
	 * 
	 * @param extension
	 * @return
	 */
	public static File getRandomFileName(String extension) {
		File file = null;
		try {
			// createTempFile both picks a unique name and creates the empty file. On IOException,
			// the fallback only builds a name under external storage temp/ and creates its folder,
			// not the file.
			file = File.createTempFile(UAPTEMP, "." + extension);
			file.getParentFile().mkdirs();
		} catch (IOException e) {
			e.printStackTrace();
			file = getExternalStorageRandomFileName(extension);
		}
		return file;
	}

	public static File getExternalDirRandomFileName(Context context,
			String extension) {
		// Builds <external files dir>/temp/UAPTEMP_<n>.<ext> and creates the temp folder; the file
		// itself is not created.
		String picPath = (context.getExternalFilesDir(null)).getPath();
		String scrPicPath = "";
		// Avoids a double slash when the base path already ends with '/'.
		if (picPath.endsWith("/")) {
			scrPicPath = picPath + "temp/";
		} else {
			scrPicPath = picPath + "/temp/";
		}
		int otherName = mRand.nextInt(Integer.MAX_VALUE) + 1000;
		String scrPicFileName = UAPTEMP + otherName + "." + extension;
		File file = new File(scrPicPath, scrPicFileName);
		file.getParentFile().mkdirs();
		return file;
	}

	public static File getExternalStorageRandomFileName(String extension) {
		// Same naming scheme as above, rooted at the external storage directory instead of the
		// app's external files directory.
		String picPath = (Environment.getExternalStorageDirectory())
				.getAbsolutePath();
		String scrPicPath = "";
		if (picPath.endsWith("/")) {
			scrPicPath = picPath + "temp/";
		} else {
			scrPicPath = picPath + "/temp/";
		}
		int otherName = mRand.nextInt(Integer.MAX_VALUE) + 1000;
		String scrPicFileName = UAPTEMP + otherName + "." + extension;
		File file = new File(scrPicPath, scrPicFileName);
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * 获取文件信息（修改时间、大小、路径）
	 * 
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFileInfo(UMEventArgs args) {
		String filepath = args.getString("path", "");
		// An empty path or a missing file both give "{}".
		if ("".equals(filepath))
			return "{}";
		JSONObject jsObj = new JSONObject();
		File file = ThirdControl.getFile(args.getUMActivity(), filepath);
		String result = "{}";
		if (file != null && file.exists()) {
			long modifiedTime = file.lastModified();

			// Formats in the device's default time zone, for example "yyyy-MM-dd HH:mm:ss" →
			// 2020-01-02 03:04:05.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			try {
				jsObj.put("modifiedTime",
						simpleDateFormat.format(new Date(modifiedTime)));
				jsObj.put("size", file.length());
				// For files under /data/data/, the caller's original path string is reported
				// instead of the absolute path.
				if (file.getAbsolutePath().startsWith("/data/data/")) {
					jsObj.put("path", filepath);
				} else {
					jsObj.put("path", file.getAbsolutePath());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = jsObj.toString();
		}
		return result;
	}

	/**
	 * 缩放图片
	 * 
	 * @param args
	 */
	public static void scaleImage(UMEventArgs args) {

		String url = args.getString("src", "");
		String mSaveFile = args.getString("path", "");
		int scaleWidth = args.getInt("compressWidth", 0);
		int scaleHeight = args.getInt("compressHeight", 0);
		// 压缩比例的取值范围只能在0-1中间
		float quality = TextUtils.isEmpty(args.getString("quality")) ? 1f
				: Float.parseFloat(args.getString("quality").trim());
		if (quality < 0f || quality > 1f) {
			quality = 0.95f;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Without a target path, the source image is overwritten.
		if (TextUtils.isEmpty(mSaveFile)) {
			mSaveFile = url;
		}
		String path = ThirdControl.getFile(args.getUMActivity(), url).getAbsolutePath();
		String savePath = ThirdControl.getFile(args.getUMActivity(), mSaveFile)
				.getAbsolutePath();
		// The resolved save path replaces "path" in args, so the callback sees the absolute
		// location.
		args.put("path", savePath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the dimensions without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int initWidth = opts.outWidth;
		int initHidth = opts.outHeight;
		Bitmap bmp = null;
		// Enlarges only when both targets exceed the original. A 200×100 image with target 400×400
		// is magnified. With target 400×50, compressBitmap gets hSize 100/50 = 2 and wSize 200/400
		// = 0, picks 2, and decodes at 100×50.
		if (scaleWidth > initWidth && scaleHeight > initHidth) {
			bmp = magnifyBitmap(path, scaleWidth, scaleHeight);
		} else {
			bmp = compressBitmap(path, 0, scaleWidth, scaleHeight);
		}
		// bitmap2File runs the script callback once the file is written.
		bitmap2File(args, savePath, quality, bmp);
		if (!bmp.isRecycled()) {

			bmp.recycle();
		}

	}

	/**
	 * 缩放图片--线程
	 * 
	 * @param args
	 * 
	 * 
	 */
	public static void scaleImageInThread(final UMEventArgs args) {

		// Runs on a plain background thread, so the callback from bitmap2File also runs off the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				scaleImage(args);
			}
		}).start();
	}

	/**
	 * <p>
	 * 压缩图片
	 * </p>
	 * 
	 * 
	 */
	public static void compressImage(UMEventArgs args) {
		// maxsize limits the longer edge through compressBitmap's long-edge mode. Only a quality
		// of exactly 1 is changed, to 0.95; other values are used without a range check.
		String srcLength = args.getString("frompath").trim();
		String path = args.getString("topath").trim();
		int maxWidth = args.getInt("maxsize");
		float quality = Float.parseFloat(args.getString("quality").trim());
		if (quality == 1f) {
			quality = 0.95f;
		}
		Bitmap bmp = compressBitmap(srcLength, maxWidth, 0, 0);
		bitmap2File(args, path, quality, bmp);
		if (!bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * <p>
	 * 压缩图片-线程
	 * </p>
	 * 
	 * 
	 */
	public static void compressImgInThread(final UMEventArgs args) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The thread runs compressImg, not compressImage.
				compressImg(args);
			}
		}).start();

	}

	/**
	 * 压缩图片
	 * 
	 * @param args
	 */
	public static void compressImg(UMEventArgs args) {
		String url = args.getString("src", "");
		String mSaveFile = args.getString("path", "");
		int scaleWidth = args.getInt("compressWidth", 0);
		int scaleHeight = args.getInt("compressHeight", 0);
		// 压缩比例的取值范围只能在0-1中间
		float quality = TextUtils.isEmpty(args.getString("quality")) ? 1f
				: Float.parseFloat(args.getString("quality").trim());
		// Same as scaleImage except that it never enlarges, and an out-of-range quality becomes
		// 0.8.
		if (quality < 0f || quality > 1f) {
			quality = 0.8f;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (TextUtils.isEmpty(mSaveFile)) {
			mSaveFile = url;
		}
		String path = ThirdControl.getFile(args.getUMActivity(), url).getAbsolutePath();
		String savePath = ThirdControl.getFile(args.getUMActivity(), mSaveFile)
				.getAbsolutePath();
		args.put("path", savePath);
		Bitmap bmp = compressBitmap(path, 0, scaleWidth, scaleHeight);
		bitmap2File(args, savePath, quality, bmp);
		if (!bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * 通过bitmap转换为文件
	 * 
	 * @param args
	 * @param mSaveFile
	 *            要保存的路径
	 * @param quality
	 *            生成文件质量
	 * @return File 文件为空为生成失败
	 */
	public static File bitmap2File(UMEventArgs args, String mSaveFile,
			float quality, Bitmap bmp) {
		// Missing parent folders and the file are created first; failures are only printed, and
		// opening the stream then reports the error.
		File f = new File(mSaveFile);
		if (!f.exists()) {
			try {
				f.getParentFile().mkdirs();
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				// JPEG quality is quality × 100 truncated, so 0.8 → 80. The callback fires only
				// when compress reports success.
				if (bmp.compress(Bitmap.CompressFormat.JPEG,
						(int) (quality * 100), out)) {
					out.flush();
					out.close();
					// The callback object is copied under a second key before the callback runs.
					if (args.containkey("callback_object"))
						args.put("ActionProcessor.CALLBACK_OBJECT",
								args.get("callback_object"));
					args.put("savepath", mSaveFile);
					RTHelper.execCallBack(args);
				}
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// f is returned whether or not the bitmap was written.
		return f;
	}

	/**
	 * 压缩图片 Bitmap
	 * 
	 * @param path
	 * @param scaleLength
	 * @param scaleWidth
	 * @param scaleHeight
	 * @return
	 */
	public static Bitmap compressBitmap(String path, int scaleLength,
			int scaleWidth, int scaleHeight) {

		// Picks an integer inSampleSize from the original dimensions. With scaleLength > 0, the
		// longer edge is divided by it: 4000×3000 with 1000 gives 4, decoding to 1000×750. With
		// only a width or only a height, that side's ratio is used. With both, the larger ratio is
		// used when a side exceeds its target.
		int widthSize = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int initWidth = opts.outWidth;
		int initHidth = opts.outHeight;

		// 根据长边压缩还是按照指定宽高进行压缩
		if (scaleLength > 0) {
			int maxSize = initWidth > initHidth ? initWidth : initHidth;
			if (maxSize > scaleLength)
				widthSize = maxSize / scaleLength;
		} else {
			if (scaleWidth > 0) {
				if (scaleHeight <= 0) {
					if (initWidth > scaleWidth) {
						widthSize = initWidth / scaleWidth;
					}
				} else if (scaleWidth > 0 && scaleWidth > 0) {
					int hSize = initHidth / scaleHeight;
					int wSize = initWidth / scaleWidth;
					if (hSize < 1 && wSize > 1) {
						widthSize = wSize;
					} else if (hSize > 1 && wSize < 1) {
						widthSize = hSize;
					} else if (hSize > 1 && wSize > 1) {
						if (hSize <= wSize) {
							widthSize = wSize;
						} else {
							widthSize = hSize;
						}
					}
				}
			} else {
				if (scaleHeight > 0 && initHidth > scaleHeight) {
					widthSize = initHidth / scaleHeight;
				}
			}
		}

		// 生成压缩的图片

		BitmapFactory.Options opts1 = new BitmapFactory.Options();

		// The decoder treats inSampleSize as a power of two, so a computed 3 samples like 2;
		// values below 1 act as 1.
		opts1.inSampleSize = widthSize;
		opts1.inJustDecodeBounds = false;

		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, opts1);
	}

	/**
	 * 按照长宽比例 放大图片
	 * 
	 * @param path
	 * @param width
	 * @param hidth
	 * @return
	 */
	private static Bitmap magnifyBitmap(String path, int width, int hidth) {
		// Scales both axes by the smaller of the two ratios, so the image fits inside width ×
		// hidth and keeps its aspect ratio. For 200×100 into 400×400, the ratios are 2 and 4, the
		// factor is 2, and the result is 400×200. The full-size source is recycled once the scaled
		// copy exists.
		Bitmap bm = BitmapFactory.decodeFile(path);
		int w = bm.getWidth();
		int h = bm.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = 0;
		float scaleHeight = 0;
		if (h == 0 && w == 0) {
			return null;
		} else {
			scaleWidth = (float) width / w;
			scaleHeight = (float) hidth / h;
		}
		scaleWidth = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
		scaleHeight = scaleWidth;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix,
				true);
		if (!bm.isRecycled()) {
			bm.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * Copies the named asset into the app's internal files directory once; if the target already
	 * exists, nothing is done.
	 */
	public static void getAssetsFile(UMEventArgs args) {

		UMActivity activity;
		InputStream istr = null;
		FileOutputStream os = null;
		String fileName;

		activity = args.getUMActivity();
		fileName = args.getString("filename", "");

		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		// 输出流
		String outFileName = activity.getFilesDir().getAbsolutePath() + "/"
				+ fileName;
		File file = new File(outFileName);
		if (file.exists()) {
			// 文件存在,直接返回
			return;
		}

		try {
			istr = activity.getAssets().open(fileName);

			os = new FileOutputStream(file);

		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] buffer = new byte[1024];
		int len;
		// If either stream failed to open, the input is closed and the method returns without
		// writing.
		if (os == null) {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		try {
			while ((len = istr.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			os.flush();
			istr.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开启涂鸦
	 * 
	 * @param args
	 */
	public static void startDraw(final UMEventArgs args) {

		Intent intent = new Intent(args.getUMActivity(),
				DrawLayoutActivity.class);
		// The src argument is passed to the drawing activity as its "src" extra.
		intent.putExtra("src", args.getString("src"));
		args.getUMActivity().setOnUMActivityResultListener(
				new OnUMActivityResultListener() {
					@Override
					public void onUMActivityResult(UMActivity activity,
							int requestCode, int resultCode, Intent data) {
						// Only request code 1212, the one passed below, is handled. Result 222
						// reports errMsg as statuscode with _status "error", result 111 returns
						// "out", and any other result is ignored.
						if (requestCode == 1212) {
							if (resultCode == 222) {
								args.put("_status", "error");
								args.put("statuscode",
										data.getStringExtra("errMsg"));
								RTHelper.execCallBack(args);
							} else if (resultCode == 111) {
								args.put("out", data.getStringExtra("out"));
								RTHelper.execCallBack(args);
							}
						}
					}
				});
		args.getUMActivity().startActivityForResult(intent, 1212);
	}

	/**
	 * 获取文件夹中的文件数量
	 * 
	 * @param args
	 */
	public static String getFileCount(UMEventArgs args) {
		// path must name a readable directory, since listFiles returns null otherwise. The count
		// includes hidden entries and subdirectories.
		File file = new File(getPath(args));
		return "" + file.listFiles().length;
	}

	/**
	 * 文件转换成base64字符串
	 * 
	 * @param args
	 * @return
	 */
	public static String fileToBase64(UMEventArgs args) {
		String filePath = args.getString("filePath");
		// Relative paths are taken from the app's internal files directory.
		if (!filePath.startsWith("/")) {
			filePath = args.getUMActivity().getFilesDir().getPath() + "/"
					+ filePath;
		}
		String base64 = "";
		File file = new File(filePath);
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized to the file length and filled by a single read call.
			byte[] bt = new byte[(int) file.length()];
			in.read(bt);
			// Base64.DEFAULT breaks the output into lines, so the string contains newlines.
			base64 = Base64.encodeToString(bt, Base64.DEFAULT);
			in.close();
			args.put("result", base64);
			RTHelper.execCallBack(args);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, the callback still runs with code "0" and statuscode set to
			// {"error_msg": exception text}, and an empty string is returned.
			args.put("code", "0");
			JSONObject js = new JSONObject();
			try {
				js.put("error_msg", e);
				args.put("statuscode", js.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RTHelper.execCallBack(args);
		}
		return base64;
	}

	/**
	 * base64字符串转成文件
	 * 
	 * @param args
	 */
	public static String base64ToFile(UMEventArgs args) {
		String base64Str = args.getString("base64");
		String filePath = args.getString("filePath");
		// Missing input returns "false" with no callback.
		if (TextUtils.isEmpty(base64Str) || TextUtils.isEmpty(filePath)) {
			return "false";
		}
		if (!filePath.startsWith("/")) {
			filePath = args.getUMActivity().getFilesDir().getPath() + "/"
					+ filePath;
		}
		FileOutputStream out;
		// Decoding runs outside the try, so malformed base64 throws IllegalArgumentException to
		// the caller.
		byte[] bt = Base64.decode(base64Str, Base64.DEFAULT);
		try {
			// The parent directory must already exist, because FileOutputStream does not create
			// it.
			out = new FileOutputStream(filePath);
			out.write(bt);
			out.close();
			args.put("_status", "success");
			args.put("result", filePath);
			RTHelper.execCallBack(args);
			return filePath;
		} catch (Exception e) {
			e.printStackTrace();
			args.put("_status", "error");
			JSONObject js = new JSONObject();
			try {
				js.put("error_msg", e);
				args.put("statuscode", js.toString());
				RTHelper.execCallBack(args);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return "false";
		}
	}

	/**
	 * 获得根目录
	 * 
	 * @param args
	 * @return
	 */
	public static String getRootDir(UMEventArgs args) {
		// Ignores args and returns the external storage root with a trailing slash.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
	}

	/**
	 * 获取当前文件夹子文件列表
	 * 
	 * @param args
	 * @return
	 */
	public static JSONArray getChildList(UMEventArgs args) throws Error {
		// Returns non-hidden entries as {"name", "isdirectory"} objects and also puts them, as a
		// string, under "filelist" before the callback. A path that is not an existing directory
		// throws Error.
		JSONArray array = new JSONArray();
		File file = ThirdControl.getFile(args.getUMActivity(),
				args.getString("filepath"));
		if (file != null && file.exists() && file.isDirectory()) {
			File[] fileSrcArr = file.listFiles();
			// An unreadable directory returns an empty array and runs no callback.
			if (fileSrcArr != null) {
				try {
					for (File item : fileSrcArr) {
						if (item.isHidden())
							continue;
						JSONObject json = new JSONObject();
						json.put("name", item.getName());
						if (item.isDirectory()) {
							json.put("isdirectory", true);
						} else {
							json.put("isdirectory", false);
						}
						array.put(json);
					}
					args.put("filelist", array.toString());
					RTHelper.execCallBack(args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new Error("文件夹格式异常");
		}
		return array;
	}

	/**
	 * 获取sd卡设备列表
	 * 
	 * @param args
	 */
	public static void getVolumeList(UMEventArgs args) {
		Class<?> cls;
		Object[] objs = {};
		StorageManager mStorageManager = (StorageManager) args.getUMActivity()
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			cls = StorageManager.class;
			// Calls StorageManager.getVolumeList through reflection, then reads each volume's path
			// through its getPath method.
			Method m = cls.getMethod("getVolumeList");
			m.setAccessible(true);
			Object[] arg = new Object[] {};
			try {
				// If the call throws, objs stays empty and an empty list is still passed to the
				// callback.
				objs = (Object[]) m.invoke(mStorageManager, arg);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < objs.length; i++) {

				String strPath = (String) objs[i].getClass()
						.getMethod("getPath").invoke(objs[i]);
				File f = new File(strPath);
				// Only volumes whose directory exists and can be listed are included, each as
				// {"name": path}.
				if (f != null && f.exists() && f.listFiles() != null) {

					JSONObject json = new JSONObject();
					json.put("name", strPath);
					array.put(json);
				}
			}
			args.put("volumelist", array);

			// The callback runs only when a callback argument was given; reflection failures skip
			// it entirely.
			if (args.containkey("callback")) {
				RTHelper.execCallBack(args);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static void getCompanyFile(UMEventArgs args) {
		String company = args.getString("company");
		String path = "";
		File mSdCardDirectory = Environment.getExternalStorageDirectory();
		// Two recognised company values map to fixed download folders under external storage; any
		// other value puts an empty path.
		if ("weixin".equalsIgnoreCase(company)) {
			path = mSdCardDirectory.getAbsolutePath() + "/tencent/MicroMsg/Download";
		} else if ("qq".equalsIgnoreCase(company)) {
			path = mSdCardDirectory.getAbsolutePath() + "/tencent/QQfile_recv";
		}
		args.put("path", path);
		if (args.containkey("callback")) {
			RTHelper.execCallBack(args);
		}
	}

}
