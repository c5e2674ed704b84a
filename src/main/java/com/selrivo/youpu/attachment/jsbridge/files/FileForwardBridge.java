/*
 * Turns a page's file list into FileModel objects and passes them to the subclass through
 * onFilesReady. When the request asks for a copy and gives copyFileParams, it calls WpsManager to
 * forward the files instead. Files with a positive numeric fid are sent as a comma-joined id
 * string. Every other file is sent as a JSON descriptor under a freshly made temporary id. The
 * server's two result maps are then turned back into FileModels. onFilesReady runs at once on the
 * plain path and from the network callback on the copy path, and it gets null when the copy fails.
 */
package com.selrivo.youpu.attachment.jsbridge.files;

import android.text.TextUtils;

import com.galderel.http.download.DownloadFileInfo;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.ListUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.ForwardFid;
import com.galnovex.chaoke.base.esn.vo.ForwardFilesData;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileForwardBridge extends BaseJsHandler {

    public FileForwardBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    protected void handleFiles(final JSONObject params, final List<? extends DownloadFileInfo> files) {
        // copyFile defaults to true when the key is absent, but counts as false when there are no
        // params at all, so a null params object always takes the plain path.
        boolean copyFile = params != null ? params.optBoolean("copyFile", true) : false;
        JSONObject copyFileParams = params != null ? params.optJSONObject("copyFileParams") : null;
        // A null files list also lands here, and the loop below then runs over an empty list.
        // onFilesReady therefore gets an empty list, not null.
        if (!copyFile || copyFileParams == null || files == null) {
            List<FileModel> fileModels = new ArrayList<>();
            for (DownloadFileInfo dwnInfo : files != null ? files : new ArrayList<DownloadFileInfo>()) {
                if (dwnInfo == null) {
                    continue;
                }
                // Items that are already FileModel are passed through as they are, with no copying
                // of fields.
                if (dwnInfo instanceof FileModel) {
                    fileModels.add((FileModel) dwnInfo);
                    continue;
                }
                FileModel model = new FileModel();
                model.setFid(dwnInfo.getFid());
                model.setFilename(dwnInfo.getName());
                model.setFileext(dwnInfo.getExt());
                model.setFileDownUrl(dwnInfo.getDownUrl());
                // The download URL fills the preview, path and url fields as well, so all four
                // URL-like fields hold the same value.
                model.setFilePreviewUrl(dwnInfo.getDownUrl());
                model.setFilepath(dwnInfo.getDownUrl());
                model.setUrl(dwnInfo.getDownUrl());
                model.setFileSize((int) dwnInfo.getSize());
                fileModels.add(model);
            }
            onFilesReady(fileModels);
            return;
        }
        copyFiles(copyFileParams, files);
    }

    private void copyFiles(JSONObject copyFileParams, List<? extends DownloadFileInfo> files) {
        // handleFiles already rules out both nulls before calling here, so this guard only matters
        // for other callers.
        if (copyFileParams == null || files == null) {
            onFilesReady(null);
            return;
        }
        String groupId = copyFileParams.optString("groupId");
        String projectId = copyFileParams.optString("projectId");
        int qzId = copyFileParams.optInt("qzId");
        int forwardType = copyFileParams.optInt("fromType");
        String fromId = copyFileParams.optString("fromId");

        List<String> fids = new ArrayList<>();
        List<String> tmpIds = new ArrayList<>();
        String tmp_fids = "";
        JSONArray fileinfos = new JSONArray();
        for (DownloadFileInfo downloadFileInfo : files) {
            if (downloadFileInfo == null) {
                continue;
            }
            String fromFid = downloadFileInfo.getFid();
            // A fid that does not parse, or parses to zero or less, defaults to 0 and goes the
            // temporary-id route. For example, "1024" joins fids as "1024", while "" or "-3" gets
            // a descriptor. A padded "007" is normalised to "7".
            int iFileId = StringUtil.parseInt(fromFid, 0);
            if (iFileId > 0) {
                fids.add(String.valueOf(iFileId));
            } else {
                JSONObject file = new JSONObject();
                String tmpId = null;
                try {
                    tmpId = IDMaker.makeId();
                    file.put("tmp_fid", tmpId);
                    file.put("file_name", downloadFileInfo.getName());
                    file.put("file_ext", downloadFileInfo.getExt());
                    file.put("file_size", downloadFileInfo.getSize());
                    file.put("file_path", downloadFileInfo.getDownUrl());
                    fileinfos.put(file);
                    // The temporary id is recorded only after every put has succeeded, so tmpIds
                    // lists only ids whose descriptor was added to fileinfos.
                    tmpIds.add(tmpId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (fids.size() > 0) {
            // For example, fids ["12","34"] becomes "12,34". With no numeric fids the string stays
            // empty.
            tmp_fids = ListUtils.joint(fids, ",");
        }

        String fileidsinfoinfo = fileinfos.toString();
        // fromType is read as an int and sent as its decimal string. qzId defaults to 0 when
        // absent.
        WpsManager.getInstance().getForwardFileNewFid(groupId, tmp_fids, projectId, qzId, String.valueOf(forwardType), fromId, fileidsinfoinfo, new ExecCallback<BaseObjResBean<ForwardFilesData>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int code, BaseObjResBean<ForwardFilesData> result) {
                boolean sucess = ResponseHelper.checkStatusAndResponse(
                        ESNBaseApplication.getContext(), code, result, true);
                // A failed status check reports null, not an empty list, so subclasses can tell
                // failure apart from "nothing forwarded".
                if (!sucess) {
                    onFilesReady(null);
                    return;
                }
                ForwardFilesData data = result.getData();
                if (data == null) {
                    onFilesReady(null);
                    return;
                }
                List<FileModel> fileModels = new ArrayList<>();
                Map<String, ForwardFid> fromFidData = data.getFromFidData();
                if (fromFidData != null) {
                    // Walking the original files list keeps the input order. Re-parsing each fid
                    // the same way as above makes the lookup key match, for example "007" looks up
                    // "7".
                    for (DownloadFileInfo downloadFileInfo : files) {
                        if (downloadFileInfo == null) {
                            continue;
                        }
                        int iFileId = StringUtil.parseInt(downloadFileInfo.getFid(), 0);
                        if (iFileId <= 0) {
                            continue;
                        }
                        ForwardFid forwardFid = fromFidData.get(String.valueOf(iFileId));
                        if (forwardFid == null) {
                            continue;
                        }
                        addForwardedFile(forwardFid, fileModels);
                    }
                }
                Map<String, ForwardFid> fromUrlData = data.getFromUrlData();
                if (fromUrlData != null) {
                    // Temporary-id results are appended after every numeric-fid result. A mix of
                    // both kinds therefore does not keep the caller's order.
                    for (String key : tmpIds) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        ForwardFid forwardFid = fromUrlData.get(key);
                        // A key missing from fromUrlData yields null, which addForwardedFile
                        // skips.
                        addForwardedFile(forwardFid, fileModels);
                    }
                }
                onFilesReady(fileModels);
            }
        });
    }

    /**
     * Builds a FileModel from one server result and appends it. The server's file path fills every
     * URL field, and a size string that cannot be parsed becomes 0.
     */
    private void addForwardedFile(ForwardFid forwardFid, List<FileModel> fileModels) {
        if (forwardFid == null || fileModels == null) {
            return;
        }
        FileModel fileModel = new FileModel();
        fileModel.setFid(forwardFid.getFid());
        fileModel.setFilename(forwardFid.getFileName());
        fileModel.setFileext(forwardFid.getFileExt());
        fileModel.setFileDownUrl(forwardFid.getFilePath());
        fileModel.setFilePreviewUrl(forwardFid.getFilePath());
        fileModel.setFilepath(forwardFid.getFilePath());
        fileModel.setUrl(forwardFid.getFilePath());
        fileModel.setFileSize(StringUtil.parseInt(forwardFid.getFileSize(), 0));
        fileModels.add(fileModel);
    }

    /**
     * Subclass hook that receives the final list. It may be null on failure or empty, and it may
     * run on the network callback's thread rather than the caller's.
     */
    protected abstract void onFilesReady(List<FileModel> files);

}
