/*
 * Downloads a URL to a local file on an AsyncTask. A partial file is resumed with an HTTP Range
 * request when the server answers 206. doInBackground takes the save path and then the URL;
 * downloadFile streams the body and publishes BEGIN, throttled RUNNING and FINISH states.
 * onProgressUpdate turns these states into listener callbacks. Failures come back as a UMEventArgs
 * holding a code and message, which onPostExecute reports through UMFileDownloadService using the
 * static args.
 */
package com.galnovex.uap.um.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.service.UMFileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Downloader extends AsyncTask<String, Object, UMEventArgs> {
	/**
	 * States travel as the first progress value. FINISH and PAUSE are public so listeners can
	 * compare against them.
	 */
	public static final int FINISH = -1;
	public static final int PAUSE = -2;
	private static final int BEGIN = -3;
	private static final int RUNNING = -4;

	private static final int SIZE = 1024; // 1KB

	private Context mCtx = null;
	private DownloadProgressListener pgrListener = null;
	private String mURL = "";
	private String mLocateFile = "";

	public Downloader(Context ctx, DownloadProgressListener lsn) {
		mCtx = ctx;
		pgrListener = lsn;
	}

	private UMEventArgs downloadFile(String urlPath, String savePathFile) {
		publishProgress(BEGIN);
		File file = new File(savePathFile);
		// The length of an existing file is used as the resume offset.
		long lastSize = 0;
		if (file.exists())
			lastSize = file.length();
		byte[] buffer = new byte[SIZE * 10];
		UMEventArgs result = new UMEventArgs((UMActivity)mCtx);
		try {
			URL url = new URL(urlPath);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setReadTimeout(30 * 1000);
			httpURLConnection.setConnectTimeout(30 * 1000);
			// Requesting an unencoded body keeps Content-Length and the Range offset in raw file
			// bytes.
			httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
			// 添加自定义头信息
			if(args != null){
				// The shared static args may carry a "header" JSON object whose entries become
				// request headers. Malformed JSON is printed and skipped.
				if(args.containkey("header")){
					try {
						JSONObject jo = new JSONObject(args.getString("header"));
						@SuppressWarnings("unchecked")
						Iterator<String> ii = jo.keys();
						while(ii.hasNext()){
							final String key =ii.next();
							final String value = jo.optString(key);
							httpURLConnection.setRequestProperty(key, value);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// This is set after the custom headers, so it replaces any Range header they supplied.
			if (lastSize > 0)
				httpURLConnection.setRequestProperty("Range", "bytes="
						+ lastSize + "-");
			httpURLConnection.connect();
			int resp = httpURLConnection.getResponseCode();
			if (resp != 200 && resp != 206) {
				httpURLConnection.disconnect();
				result.put("code", String.valueOf(resp));
				result.put("message", "加载出错！");
				return result;
			}
			// A 200 means the server sent the whole file. The offset resets to zero, so the file
			// is overwritten below instead of appended to.
			if (resp == 200)
				lastSize = 0;
			InputStream ins = httpURLConnection.getInputStream();
			// Example: 4000 bytes on disk plus a 206 with Content-Length 6000 gives a total of
			// 10000.
			long maxSize = lastSize + httpURLConnection.getContentLength();
			FileOutputStream fop = null;
			int readSize = 0;
			long startTime = System.currentTimeMillis();
			long totalSize = 0;
			double timeSpan = 0.0;
			long preCallBackTime = System.currentTimeMillis() + 1000;
			try {
				fop = new FileOutputStream(savePathFile, lastSize > 0);
				while ((readSize = ins.read(buffer)) != -1) {
					fop.write(buffer, 0, readSize);
					lastSize += readSize;
					totalSize += readSize;
					// Progress is published at most about once a second. Speed is the bytes read
					// in this session divided by the elapsed seconds.
					if (System.currentTimeMillis() > preCallBackTime) {
						preCallBackTime = System.currentTimeMillis() + 1000;
						timeSpan = (System.currentTimeMillis() - startTime) / 1000.0;
						publishProgress(RUNNING, lastSize, maxSize, totalSize
								/ timeSpan, timeSpan);
					}

					// Cancellation is checked after each write, so the bytes already written stay
					// on disk for a later resume.
					if (isCancelled()) {
						readSize = PAUSE;
						break;
					}
				}
			} finally {
				try {
					if (fop != null)
						fop.close();
				} finally {
					ins.close();
					httpURLConnection.disconnect();
				}
			}
			timeSpan = (System.currentTimeMillis() - startTime) / 1000.0;
			double avgSpeed = totalSize / timeSpan;
			// A value of -1 means end of stream, so a final full-size update is published,
			// followed by FINISH with the path.
			if(readSize == -1){
				publishProgress(RUNNING, maxSize, maxSize, avgSpeed, timeSpan);
				readSize = FINISH;
				publishProgress(readSize, savePathFile);
			}
			else
				publishProgress(readSize, maxSize, avgSpeed, timeSpan);
			// Both finished and cancelled downloads return only the path, with no code.
			result.put("path", savePathFile);
			return result;
		} catch (MalformedURLException e) {
			result.put("code", "10000");
			result.put("message", "网络或服务器异常！");
			return result;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			result.put("code", "10000");
			result.put("message", "网络或服务器异常！");
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			result.put("code", "10000");
			result.put("message", "下载文件超时或不存在！");
			return result;
		}
	}

	/**
	 * Formats a byte count with two decimals; for example, 1536 gives 1.50KB and 5 gives 5.00B.
	 * Values are truncated rather than rounded, and exactly 1024 stays in bytes (1024.00B).
	 */
	public static String getSize(double totalSize) {
		String type = "B";
		if (totalSize > 1024 * 1024) {
			totalSize /= 1024 * 1024;
			type = "MB";
		} else if (totalSize > 1024) {
			totalSize /= 1024;
			type = "KB";
		}
		String temp = "" + (int) (totalSize * 100);
		// keep at least one integer digit and two decimals
		while (temp.length() < 3) {
			temp = "0" + temp;
		}
		return temp.substring(0, temp.length() - 2) + "."
				+ temp.substring(temp.length() - 2) + type;
	}

	public String getUrl() {
		return mURL;
	}

	public String getLocateFile() {
		return mLocateFile;
	}

	@Override
	protected UMEventArgs doInBackground(String... params) {
		// Fewer than two params returns null, which onPostExecute skips.
		if (params == null || params.length <= 1)
			return null;
		mLocateFile = params[0];
		mURL = params[1];
		return this.downloadFile(mURL, mLocateFile);
	}
	/**
	 * Shared by every Downloader instance. The last setArgs call supplies the headers and the
	 * error reporting for all running tasks.
	 */
	static UMEventArgs args;
	public static void setArgs(UMEventArgs args) {
		Downloader.args = args;
	}
	@Override
	protected void onPostExecute(UMEventArgs result) {
		if (result != null) {
			if (!result.getString("code").equals("")) {
				new UMFileDownloadService((UMActivity) mCtx,
						Downloader.args).error(result.getString("code"),
						result.getString("message"));
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The first value is always the state. A RUNNING update carries current, total, speed and
		// elapsed seconds, which are cast back to Long and Double.
		int progressState = (Integer) values[0];
		if (progressState == FINISH) {
			if(pgrListener!=null)pgrListener.onDownloaded(values[1].toString());
		} else {
			if(progressState == BEGIN){
				if(pgrListener!=null)pgrListener.onBeforeDownload(mURL);
			}else
				onDownloadUpdate(progressState, (Long) values[1],
						(Long) values[2], (Double) values[3],
						(Double) values[4]);
		}
	}

	public void onDownloadUpdate(int state, long current, long total,
			double speed, double timespan) {
		Log.i("dd", "Downloaded " + current + "/" + total + " (" + speed + ","
				+ timespan + ")");
		if(pgrListener!=null)pgrListener.updateDownloading(state, current, total, speed, timespan);
	}

	@SuppressLint("NewApi")
	public static Downloader run(Context mCtx,
			DownloadProgressListener pgrListener, String url, String saveFile) {
		Downloader downloader = new Downloader(mCtx, pgrListener);
		// From API 11 onward, the pool executor lets several downloads run at once. The save path
		// goes first to match doInBackground.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			downloader.executeOnExecutor(Downloader.THREAD_POOL_EXECUTOR, saveFile,url);
		} else {
			downloader.execute(saveFile,url);
		}
		return downloader;
	}
	public static Downloader run(Context mCtx,
			DownloadProgressListener pgrListener, String url) {
		Uri uri = Uri.parse(url);
		// getName strips any directory part, and a missing or empty segment becomes "download".
		String filename = uri.getLastPathSegment();
		if (filename != null)
			filename = new File(filename).getName();
		if (filename == null || filename.length() == 0)
			filename = "download";
		// A file with the same name in app-private storage is deleted, although the download
		// itself goes to external storage.
		if (mCtx.getFileStreamPath(filename).exists()) {
			mCtx.deleteFile(filename);
		}
		
		File dirCacheFile = Environment.getExternalStorageDirectory();
		String cache = dirCacheFile.getAbsolutePath() + "/Download/" + filename;
		int index = 1;
		File cf  = new File(cache);
		// Names already taken get a numbered x prefix, such as x1report.pdf and then x2report.pdf.
		// The target is therefore always a new file, and no Range header is sent.
		while(cf.exists()){
			cache = dirCacheFile.getAbsolutePath() + "/Download/x" + (index++) + filename;
			cf  = new File(cache);
		}
		return run(mCtx,pgrListener,url,cache);
	}
}
