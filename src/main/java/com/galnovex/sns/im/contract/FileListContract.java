package com.galnovex.sns.im.contract;

import com.galderel.http.download.DownloadFileInfo;
import com.galnovex.netlibrary.HttpException;

/**
 * 文件转发到聊天的 Presenter 与 View 约定
 */
public class FileListContract {

    public interface IPresenter {
        /** 把文件作为文件消息发到 chatGroupId 对应的会话 */
        void forwardFile(DownloadFileInfo fileModel, String chatGroupId, String chatType);
    }

    public interface IView {
        /**
         * 转发结果：1 已发送，2 参数缺失，5 查询文件地址失败（exception 为网络异常）
         */
        void onForwardFileResult(int code, HttpException exception);
    }
}
