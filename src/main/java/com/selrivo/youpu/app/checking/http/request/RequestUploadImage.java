package com.selrivo.youpu.app.checking.http.request;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 外勤签到上传图片：请求体为 JSON，文件内容以 Base64 放在 data 中
 */
public class RequestUploadImage extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/** 本地文件的完整路径 */
	private String fileName;

	private int filetype;

	private String type;

	@Override
	public String getParam() {
		String result = "";
		try {
			File file = new File(fileName);
			byte[] data = new byte[(int) file.length()];
			InputStream in = new FileInputStream(file);
			int offset = 0;
			int n;
			while (offset < data.length && (n = in.read(data, offset, data.length - offset)) != -1) {
				offset += n;
			}
			in.close();
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("filetype", filetype);
			json.put("filename", file.getName());
			json.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
