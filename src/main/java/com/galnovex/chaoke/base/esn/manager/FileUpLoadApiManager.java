package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.UrlManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传接口
 */
public class FileUpLoadApiManager {

	/**
	 * 同步上传一个文件，须在工作线程调用
	 *
	 * @param filePath 本地文件路径
	 * @param type     文件类型（如 "1" 图片，"2" 附件）
	 * @return 成功时 data 为 FileInfo
	 */
	public static Jmodel syncUpLoadFile(String filePath, String type) {
		String url = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FILESYS,
				ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, null);
		List<ExtraNameValuePair> pairs = new ArrayList<>();
		pairs.add(new ExtraNameValuePair("file_upload", filePath));
		pairs.add(new ExtraNameValuePair("type", type));
		String result = UrlManager.doMultiPost(url, pairs);
		Jmodel jModel = GsonUtils.getJmodel(result, FileInfo.class);
		if ("0".equals(jModel.getError_code()) && jModel.getData() != null) {
			((FileInfo) jModel.getData()).setFilesize(FileUtil.getFileLongSize(filePath));
		}
		return jModel;
	}
}
