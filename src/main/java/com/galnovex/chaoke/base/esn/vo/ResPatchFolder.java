/*
 * Wraps one resource package directory. On construction or setDir it records the absolute path,
 * builds a file URI to index.html and reads version.info as the version string. delFileIfNeed
 * reads delete.list, resolves each entry against the directory and deletes the matching files
 * found by a recursive walk. isComplete reads file.list the same way and checks that every listed
 * path is among the walked files, ignoring case.
 */
package com.galnovex.chaoke.base.esn.vo;

import android.net.Uri;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表一个资源包
 */
public class ResPatchFolder {

	private static final String TAG = "ResPatchFolder";

	public static final String INDEX_FILE_NAME = "index.html";
	public static final String DEL_LIST_FILE_NAME = "delete.list";
	public static final String ALL_LIST_FILE_NAME = "file.list";
	public static final String VERSION_FILE_NAME = "version.info";
	public static final String UPDATE_LIST_FILE_NAME = "change.list";
	public static final String ADD_LIST_FILE_NAME = "add.list";
	public static final String PATCH_FILE_NAME = "patch.info";

	private File dir;
	private String path;
	private String version;
	private String indexPath;

	public ResPatchFolder(File dir) {
		parse(dir);
	}

	public void setDir(File dir) {
		parse(dir);
	}

	/**
	 * Order matters: path must be set first, because buildIndexFilePath and readVersion both
	 * resolve their file names against this.path.
	 */
	private void parse(File dir) {
		this.dir = dir;
		this.path = dir.getAbsolutePath();
		buildIndexFilePath();

		String vs = readVersion();
		this.version = vs;
	}

	public File getDir() {
		return dir;
	}

	public String getPath() {
		return path;
	}

	public String getVersion() {
		return version;
	}

	private List<File> listAllFiles(File file) {
		List<File> list = new ArrayList<File>();
		// 判断文件夹是否存在
		if (file.isFile() || !file.exists()) {
			// A plain file or a missing path gives an empty list, never null.
			return list;
		}
		// listFiles gives null for an I/O error; that case, like an empty directory, adds nothing.
		File[] subFiles = file.listFiles();
		if (subFiles != null && subFiles.length > 0) {
			for (File f : subFiles) {
				// 如果是文件夹
				if (f.isDirectory()) {
					// 再次递归遍历
					list.addAll(listAllFiles(f));
				} else {
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * 获取资源包路径下资源文件的集合
	 */
	private List<File> getAllFiles() {
		return listAllFiles(dir);
	}

	public String getIndexPath() {
		return indexPath;
	}

	private String readVersion() {
		File rpf = new File(this.path, VERSION_FILE_NAME);
		return FileUtil.readFile(rpf.getAbsolutePath());
	}

	private void buildIndexFilePath() {
		File index = new File(this.path, INDEX_FILE_NAME);
		String path = "";
		if (Uri.fromFile(index) != null) {
			path = Uri.fromFile(index).toString();

		}
		// indexPath stays an empty string if Uri.fromFile returns null.
		indexPath = path;
	}

	/**
	 * 读取删除文件清单<br/>
	 */
	private List<String> readDelFilePathList() {
		File delList = new File(this.path, DEL_LIST_FILE_NAME);

		StringBuilder contentSb = FileUtils.readFile(delList, "UTF-8");
		// A null read result is passed on as null, which delFileIfNeed treats as nothing to
		// delete.
		if (null == contentSb)
			return null;

		// Entries are split on CRLF only, so each line must end with CRLF to become its own entry;
		// each entry is joined to dir, so "js/a.js" becomes dir plus "/js/a.js".
		String[] relContents = contentSb.toString().split("\r\n");
		List<String> delFilePaths = new ArrayList<String>();
		if (null != relContents && relContents.length > 0) {
			for (String path : relContents) {
				File delFile = new File(this.dir, path);
				delFilePaths.add(delFile.toString());
			}
		}
		return delFilePaths;
	}

	/**
	 * 读取所有文件清单<br/>
	 */
	private List<String> readAllFilePathList() {
		File allList = new File(this.path, ALL_LIST_FILE_NAME);

		StringBuilder contentSb = FileUtils.readFile(allList, "UTF-8");
		// A null read result returns null, and isComplete then reports the package as not
		// complete.
		if (null == contentSb)
			return null;

		String[] relContents = contentSb.toString().split("\r\n");
		List<String> delFilePaths = new ArrayList<String>();
		if (null != relContents && relContents.length > 0) {
			for (String path : relContents) {
				File delFile = new File(this.dir, path);
				delFilePaths.add(delFile.toString());
			}
		}
		return delFilePaths;
	}

	/**
	 * 删除删除清单中列出的资源文件
	 */
	public void delFileIfNeed(String newVersion) {
		List<String> delFilePaths = readDelFilePathList();
		if (null == delFilePaths || delFilePaths.size() == 0)
			return;

		// 先全部列举，再比较
		List<File> files = listAllFiles(this.dir);
		// Matching compares File.toString forms exactly, so a listed path deletes a file only when
		// the walk yields the same string, case included.
		for (File file : files) {
			if (null != file && delFilePaths.contains(file.toString())) {
				file.delete();
				EsnLogger.d(TAG, "删减了" + file.toString() + " latestVersion " + newVersion, true);
			}
		}
	}

	/**
	 * Returns false for a null target or for an empty or unreadable file.list. Otherwise each
	 * listed path is compared against every walked file's absolute path, ignoring case; the first
	 * path with no match ends the scan with false. Local files absent from file.list don't change
	 * the result.
	 */
	public static boolean isComplete(ResPatchFolder target) {
		if (target == null) {
			return false;
		}
		List<File> localFiles = target.getAllFiles();
		List<String> allFilePathList = target.readAllFilePathList();
		if (null == allFilePathList || allFilePathList.size() == 0) {
			return false;
		}

		boolean isComplete = true;
		for (String filePath : allFilePathList) {
			boolean isExit = false;
			for (File localFile : localFiles) {
				if (StringUtil.equalsIgnoreCase(localFile.getAbsolutePath(), filePath)) {
					isExit = true;
					break;
				}
			}
			if (!isExit) {
				isComplete = false;
				break;
			}
		}
		return isComplete;
	}

	@Override
	public String toString() {
		return "ResPatchFolder{" +
				"dir=" + dir +
				", path='" + path + '\'' +
				", version='" + version + '\'' +
				", indexPath='" + indexPath + '\'' +
				'}';
	}
}
