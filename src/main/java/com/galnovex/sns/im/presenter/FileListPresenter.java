/*
 * Forwards a file into a chat conversation and reports the outcome to the view through
 * onForwardFileResult. When the file id is a non-empty number, it first looks up the stored file
 * record through LibraryRequestTool.getUrlByFids. One of two callback styles is used, chosen by
 * UserInfoManager.isLibraryUseJava. If the returned map holds a record for that id, its name,
 * extension, size, new id and path are sent; otherwise the file's own name, extension, size and
 * download URL are sent. Ids that are not numeric skip the lookup and send the file's own details
 * directly.
 */
package com.galnovex.sns.im.presenter;

import android.text.TextUtils;

import com.galderel.http.download.DownloadFileInfo;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.http.LibraryCallBack;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.LibraryRequestTool;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.sns.im.contract.FileListContract;
import com.galnovex.sns.im.core.YYIMChatManager;

import java.util.Map;

public class FileListPresenter implements FileListContract.IPresenter {

    private FileListContract.IView mView;

    public FileListPresenter(FileListContract.IView view) {
        this.mView = view;
    }

    @Override
    public void forwardFile(final DownloadFileInfo fileModel, final String chatGroupId, final String chatType) {
        // A null file or an empty group id or chat type reports code 2 with no exception, and
        // nothing is sent.
        if (fileModel == null || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(chatType)) {
            mView.onForwardFileResult(2, null);
            return;
        }
        String fid = fileModel.getFid();
        // Only numeric ids are looked up: "12345" goes to the lookup, while "abc" or an empty id
        // goes straight to the direct send below.
        if (StringUtil.isNotEmptyOrNull(fid) && Util.isNumber(fid)) {
            if(UserInfoManager.getInstance().isLibraryUseJava()){
                LibraryRequestTool.getUrlByFids(fid, new RequestCallback<JavaRespBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int resultCode, JavaRespBean javaRespBean) {
                        // Only a non-null response whose code is 200 counts as success, and its
                        // data is cast without a type check to a map keyed by file id.
                        if(javaRespBean !=null && javaRespBean.getCode()==200){
                            Map<String, FileModel> fd = (Map<String, FileModel>) javaRespBean.getData();
                            if (fd != null && fd.get(fileModel.getFid()) != null) {
                                FileModel fm = fd.get(fileModel.getFid());
                                YYIMChatManager.getInstance().sendFileMessage(chatGroupId, chatType, fm.getFilename(), "" + fm.getFileext(), fm.getFileSize(), fm.getNewfid(), fm.getFilepath());
                            } else {
                                // When the map has no entry for this id, the file's own details
                                // are sent, with an empty string for the new id.
                                YYIMChatManager.getInstance().sendFileMessage(chatGroupId, chatType, fileModel.getName(), "" + fileModel.getExt(), fileModel.getSize(), "", fileModel.getDownUrl());
                            }
                            // Code 1 is reported once the send call returns, whichever of the two
                            // sends ran.
                            mView.onForwardFileResult(1, null);
                        }else{
                            // Any other response, including a null one, reports code 5 without an
                            // exception.
                            mView.onForwardFileResult(5, null);
                            if(javaRespBean != null){
                                if(!TextUtils.isEmpty(javaRespBean.getMessage())){

                                }
                            }
                        }
                    }
                });
            }else{
                LibraryRequestTool.getUrlByFids(fid, new LibraryCallBack<Map<String, FileModel>>() {
                    @Override
                    public void onSuccess(Map<String, FileModel> fd) {
                        if (fd != null && fd.get(fileModel.getFid()) != null) {
                            FileModel fm = fd.get(fileModel.getFid());
                            YYIMChatManager.getInstance().sendFileMessage(chatGroupId, chatType, fm.getFilename(), "" + fm.getFileext(), fm.getFileSize(), fm.getNewfid(), fm.getFilepath());
                        } else {
                            YYIMChatManager.getInstance().sendFileMessage(chatGroupId, chatType, fileModel.getName(), "" + fileModel.getExt(), fileModel.getSize(), "", fileModel.getDownUrl());
                        }
                        mView.onForwardFileResult(1, null);
                    }

                    @Override
                    public void onError(HttpException exception) {
                        // On the second callback style, an HTTP failure reports code 5 with the
                        // exception attached so the view can read it.
                        mView.onForwardFileResult(5, exception);
                    }
                });
            }
        } else {
            // A non-numeric or empty id is sent with the file's own name, extension, size and
            // download URL, and an empty new id.
            YYIMChatManager.getInstance().sendFileMessage(chatGroupId, chatType, fileModel.getName(), "" + fileModel.getExt(), fileModel.getSize(), "", fileModel.getDownUrl());
            mView.onForwardFileResult(1, null);
        }
    }

}
