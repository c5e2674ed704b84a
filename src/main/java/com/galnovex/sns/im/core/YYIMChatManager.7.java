package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.text.TextUtils;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.DirectoryOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息发送、接收，文件上传下载的逻辑控制模块
 *
 */
public class YYIMChatManager {

    public List<YYCloudFile> queryCloudFile(String owner, String parentDirId) {
        return queryCloudFile(owner, parentDirId, false);
    }

    public List<YYCloudFile> queryCloudDirFile(String owner, String parentDirId) {
        return queryCloudFile(owner, parentDirId, true);
    }

    /**
     * 查询文件列表
     */
    public List<YYCloudFile> queryCloudFile(String owner, String parentDirId, boolean isDir) {
        // Both branches read only the local database on the calling thread, and nothing is fetched
        // from the server.
        if (isDir) {
            return YYIMChatDBUtil.queryCloudDirFiles(owner, parentDirId);
        }
        else {
            return YYIMChatDBUtil.queryCloudFiles(owner, parentDirId);
        }
    }

    /**
     * 创建文件夹
     *
     * @param name        文件夹名称
     * @param owner       文件归属者
     * @param newDirId    父节点id
     * @param yyimCallBack 结果回调
     */
    public void createCloudFile(final String name, final String owner, final String newDirId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a public disk manager may change the shared "cloud_disk_pub_owner" disk.
                // The check runs before any packet is built, so a refused caller gets 8006 and
                // nothing is sent or written locally. owner must not be null: equals would throw
                // inside the pool task and no callback would fire.
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setOperation(OperationPacket.Operation.create);
                account.setName(name);
                // The server receives the owner mapped by JUMPHelper.getCloudDiskOwner, while the
                // local rows below keep the raw owner, so local queries must use the raw value.
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setNewDirId(newDirId);
                try {
                    // nextResultOrThrow blocks this pool thread until the reply arrives, and a
                    // failed request surfaces as an exception. So the local database is only
                    // changed after the server has accepted the operation.
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();
                    //插入本地数据库
                    YYCloudFile cloudFile = new YYCloudFile();
                    cloudFile.setName(operationResultPacket.getDirectory().getName());
                    cloudFile.setParentOwner(owner);
                    cloudFile.setParentDirId(newDirId);
                    cloudFile.setId(operationResultPacket.getDirectory().getDirId());
                    cloudFile.setDir(true);
                    // The modify time comes from the server reply ts, so local ordering follows
                    // server time rather than the device clock.
                    cloudFile.setModifyDate(operationResultPacket.getTs());
                    cloudFile.setCreatorDate(operationResultPacket.getDirectory().getCreateDate());
                    YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);

                    ContentValues cv = new ContentValues();
                    // The parent directory gets the same ts as the new folder, so a listing sorted
                    // by modify date shows the parent as changed too.
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(newDirId, owner, cv);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8007, "创建文件夹失败");
                    }
                    YYIMLogger.d("YYIMChatManager", "createCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "创建文件夹失败" : e.getMessage()));
                }
            }
        });
    }

    /**
     * 上传资源文件
     *
     * @param localPath    文件路径
     * @param owner        文件归属者
     * @param mediaType    上传类型
     * @param yyimCallBack 结果回调
     */
    public void uploadCloudFileWithRes(final String owner, final String localPath, final MessageResUploadTask.MediaType mediaType, final YYIMCallBack yyimCallBack) {
        // The enqueue itself runs on a pool thread, so this method returns at once and 8008
        // arrives asynchronously.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // addRunnable returns false when the upload queue is full, and only then does this
                // report 8008. Otherwise the callback is handed to the queued uploadIMFileThread.
                if (!MessageSendManage.getInstance().addRunnable(new uploadIMFileThread(localPath, owner, mediaType, yyimCallBack))) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8008, "上传达到最大限制");
                    }
                }
            }
        });
    }

    /**
     * 上传已有的文件
     *
     * @param attachId    文件唯一标识
     * @param owner       文件的拥有者
     * @param parentDirId 父节点id
     * @param yyimCallBack 结果回调
     */
    public void uploadCloudFileWithoutRes(final String attachId, final String owner, final String parentDirId, final String localPath, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This registers an attachment that already exists on the server. No file bytes
                // are sent here, and localPath is only stored in the local row.
                syncCloudFile(attachId, owner, parentDirId, localPath,yyimCallBack);
            }
        });
    }

    /**
     * 将已上传的文件登记到云盘目录，并写入本地数据库
     */
    private void syncCloudFile(String attachId, String owner, String parentDirId,String localPath, YYIMCallBack yyimCallBack){
        // This runs on the calling thread and blocks until the server replies, so it is only
        // called from inside a pool task. The permission check must stay first so that no packet
        // is sent without permission.
        if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
            .getInstance().getUserId())) {
            if (yyimCallBack != null) {
                yyimCallBack.onError(8006, "您没有权限操作");
            }
            return;
        }
        final AttachmentOperationPacket account = new AttachmentOperationPacket();
        account.setOperation(OperationPacket.Operation.create);
        account.setAttachId(attachId);
        account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
        account.setNewDirId(parentDirId);
        try {
            OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                ().createPacketCollectorAndSend(account).nextResultOrThrow();
            YYCloudFile baseCloudFile = new YYCloudFile();
            baseCloudFile.setDir(false);
            baseCloudFile.setParentDirId(parentDirId);
            baseCloudFile.setDownloadCounts(0l);
            baseCloudFile.setCreator(YYIMSessionManager.getInstance().getUserId());
            // Unlike the modify date, the creation date here is the device clock. The download
            // count starts at 0 for a newly registered file.
            baseCloudFile.setCreatorDate(System.currentTimeMillis());
            baseCloudFile.setName(operationResultPacket.getAttach().getName());
            // The row id is the attachId passed in, not a value from the reply.
            baseCloudFile.setId(attachId);
            baseCloudFile.setParentOwner(owner);
            baseCloudFile.setModifyDate(operationResultPacket.getTs());
            baseCloudFile.setSize(operationResultPacket.getAttach().getSize());
            baseCloudFile.setLocalPath(localPath);
            YYIMChatDBUtil.insertOrUpdateCloudFile(baseCloudFile);

            ContentValues cv = new ContentValues();
            cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
            YYIMChatDBUtil.updateCloudDirFile(parentDirId, owner, cv);
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
        } catch (Exception e) {
            YYIMLogger.d("YYIMChatManager", "uploadCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "上传失败" : e.getMessage()));
            if (yyimCallBack != null) {
                // Any failure whose message contains "4001" is reported as 8002, file already
                // exists. Every other failure is reported with code 0 and the exception message,
                // or a fixed text when the message is empty.
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("4001")) {
                    yyimCallBack.onError(8002, "文件已存在");
                }
                else {
                    yyimCallBack.onError(0, TextUtils.isEmpty(e.getMessage()) ? "上传失败" : e.getMessage());
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param attachId     文件列表唯一id
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param yyimCallBack 结果回调
     */
    public void deleteCloudFile(final String attachId, final String dirId, final String owner, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final AttachmentOperationPacket account = new AttachmentOperationPacket();
                account.setAttachId(attachId);
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setOperation(OperationPacket.Operation.delete);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();
                    // The local row is removed only after the server confirms the delete, so on
                    // failure the local list stays unchanged.
                    YYIMChatDBUtil.deleteCloudFile(attachId, dirId, owner);
                    ContentValues cv = new ContentValues();
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {

                    YYIMLogger.d("YYIMChatManager", "deleteCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "删除失败" : e.getMessage()));
                    if (yyimCallBack != null) {
                        // Delete and move both report failures as 8004, so the code alone does not
                        // tell the two apart.
                        yyimCallBack.onError(8004, TextUtils.isEmpty(e.getMessage()) ? "删除失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }


    /**
     * 移动文件
     *
     * @param attachId     文件列表唯一id
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param newDirId     新父节点id
     * @param yyimCallBack 结果回调
     */
    public void moveCloudFile(final String attachId, final String dirId, final String owner, final String newDirId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final AttachmentOperationPacket account = new AttachmentOperationPacket();
                account.setAttachId(attachId);
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setOperation(OperationPacket.Operation.move);
                account.setNewDirId(newDirId);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //更改原文件数据库信息
                    YYCloudFile yycloudFile = new YYCloudFile(dirId, JUMPHelper.getCloudDiskOwner(owner), operationResultPacket
                        .getAttach());
                    // The record is rebuilt from the server's attachment data and placed under
                    // newDirId.
                    YYIMChatDBUtil.updateCloudFile(yycloudFile,newDirId);
                    //更改父节点数据库信息
                    ContentValues cv = new ContentValues();
                    // One ContentValues serves both parents, so the old and the new directory end
                    // up with the same modify date.
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());//更改父节点时间
                    YYIMChatDBUtil.updateCloudDirFile(newDirId, owner, cv);
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    // Move and rename notify observers here, while create, upload registration and
                    // delete do not.
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", "moveCloudFile : " + (TextUtils.isEmpty(e.getMessage()) ? "移动失败" : e.getMessage()));
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8004, TextUtils.isEmpty(e.getMessage()) ? "移动失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 搜索接口
     *
     * @param owner        文件归属者
     * @param keyWord      关键字
     * @param yyimCallBack 结果回调
     */
    public void searchCloudFile(final String owner, final String keyWord, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AttachmentSearchPacket account = new AttachmentSearchPacket();
                account.setKeyword(keyWord);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                try {
                    AttachmentSearchResultPacket result = (AttachmentSearchResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();
                    // Results are built only when a callback exists, and without one the search
                    // reply is discarded.
                    if (yyimCallBack != null) {
                        List<YYCloudFile> yyCloudFileList = new ArrayList<>();
                        // An empty result list is still delivered through onSuccess. Only a
                        // missing list becomes error 8003, the same code used for a failed
                        // request.
                        if (result.getAttachs() != null) {
                            for (AttachmentItem baseEntity : result.getAttachs()) {
                                // Search hits get an empty parent directory id.
                                yyCloudFileList.add(new YYCloudFile("", JUMPHelper.getCloudDiskOwner(owner), baseEntity));
                            }
                            yyimCallBack.onSuccess(yyCloudFileList);
                        }
                        else if (yyimCallBack != null) {
                            yyimCallBack.onError(8003, "搜索文件为空");
                        }
                    }
                } catch (Exception e) {
                    YYIMLogger.d("YYIMChatManager", "searchCloudFile :" + (TextUtils.isEmpty(e.getMessage()) ? "搜索文件失败" : e.getMessage()));
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8003, TextUtils.isEmpty(e.getMessage()) ? "搜索文件失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 文件重命名
     *
     * @param attachId     文件列表唯一id
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param name         需重命名名称
     * @param yyimCallBack 结果回调
     */
    public void reNameCloudFile(final String attachId, final String dirId, final String owner, final String name, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final AttachmentOperationPacket account = new AttachmentOperationPacket();
                account.setAttachId(attachId);
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setName(name);
                account.setOperation(OperationPacket.Operation.rename);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //更改父节点数据库信息
                    ContentValues cv = new ContentValues();
                    // The same ContentValues is reused below, so the parent directory must be
                    // updated here before NAME is added. Putting NAME first would also rename the
                    // parent directory row.
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);

                    //更新重命名的文件
                    cv.put(YYCloudFile.NAME, operationResultPacket.getAttach().getName());//更新名称
                    YYIMChatDBUtil.updateCloudFile(attachId, dirId, owner, cv);

                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        // The callback gets the requested name, while the database holds the name
                        // from the server reply, and the two can differ.
                        yyimCallBack.onSuccess(name);
                    }
                } catch (Exception e) {
                    // Rename failures are not logged, only reported through the callback.
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "重命名失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 文件夹重命名
     *
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param name         需重命名名称
     * @param yyimCallBack 结果回调
     */
    public void reNameCloudDirFile(final String dirId, final String owner, final String name, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setName(name);
                account.setOperation(OperationPacket.Operation.rename);
                try {
                    OperationResultPacket operationResultPacket = (OperationResultPacket) JUMPManager.getInstance().getConnection
                        ().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //更新文件夹
                    ContentValues cv = new ContentValues();
                    cv.put(YYCloudFile.MODIFY_DATE, operationResultPacket.getTs());//更改父节点时间
                    // The stored folder name comes from the reply, while onSuccess below again
                    // receives the requested name.
                    cv.put(YYCloudFile.NAME, operationResultPacket.getDirectory().getName());//更新名称
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(name);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "重命名失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除文件夹
     *
     * @param dirId        父节点id
     * @param owner        文件归属者
     * @param yyimCallBack 结果回调
     */
    public void deleteCloudDirFile(final String dirId, final String owner, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setOperation(OperationPacket.Operation.delete);
                try {
                    // The reply is not read, so success means only that no exception was thrown.
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(account).nextResultOrThrow();

                    //删除所有指定文件夹的包含的所有文件
                    YYIMChatDBUtil.deleteBelongToCloudDirFile(dirId, owner);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "删除文件夹失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 移动文件夹
     *
     * @param dirId        自身父节点id
     * @param owner        文件归属者
     * @param newDirId     新的父节点id
     * @param yyimCallBack 结果回调
     */
    public void moveCloudDirFile(final String dirId, final String owner, final String newDirId, final YYIMCallBack yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (owner.equals("cloud_disk_pub_owner") && !getYmSettings().isCloudDiskPublicManager(YYIMSessionManager
                    .getInstance().getUserId())) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8006, "您没有权限操作");
                    }
                    return;
                }
                final DirectoryOperationPacket account = new DirectoryOperationPacket();
                account.setDirId(dirId);
                account.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                account.setNewDirId(newDirId);
                account.setOperation(OperationPacket.Operation.move);
                try {
                    JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(account).nextResultOrThrow();

                    ContentValues cv = new ContentValues();
                    // Only the folder's own parent id changes, and neither the old nor the new
                    // parent gets a new modify date.
                    cv.put(YYCloudFile.PARENTDIRID, newDirId);//父节点更新
                    YYIMChatDBUtil.updateCloudDirFile(dirId, owner, cv);
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage()) ? "移动文件夹失败" : e
                            .getMessage());
                    }
                }
            }
        });
    }

    /**
     * 更新文件本地资源路径
     */
    public int updateCloudFileLocalPath(String attachId, String dirId, String owner, String localPath) {
        // This is local only: it changes the stored path without contacting the server and returns
        // what YYIMChatDBUtil.updateCloudFile returns.
        return YYIMChatDBUtil.updateCloudFile(attachId, dirId, owner, localPath);
    }

}
