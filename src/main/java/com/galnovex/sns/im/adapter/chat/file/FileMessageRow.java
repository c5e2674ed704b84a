/*
 * Binds a file attachment into a chat row. It sets the icon from the file extension, the name, and
 * either a size or a shared-file label, and it shows the preview/edit bar only for files that can
 * be edited. Taps and the preview button open the document read-only through FileMessageManager.
 * The edit button first fetches the user's rights from WpsManager, then opens the document for
 * editing or shows a dialog explaining why it can't. showCustomDialog is the static helper that
 * builds the permission-request dialog.
 */
package com.galnovex.sns.im.adapter.chat.file;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.vo.FileUserAuth;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.FileMessageManager;
import com.galnovex.sns.im.util.common.FileUtils;

public abstract class FileMessageRow extends BaseMessageRow {

    public FileMessageRow(Context context, ChatAdapterOpertionListener adapterOpertionListener) {
        super(context, adapterOpertionListener);
    }

    @Override
    public View bindView(View view, final YYMessage yyMessage) {
        Object rowHolder = view.getTag();
        if (rowHolder instanceof FileRowViewHolder) {
            final FileRowViewHolder holder = ((FileRowViewHolder) rowHolder);
            // Sharing is enabled for file rows and passed the holder, unlike the plain canShare
            // field set by other rows.
            setCanShare(true, holder);
            holder.fileArea.setVisibility(View.VISIBLE);
            holder.fileArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInterceptChildTouchEvent(yyMessage, true)) {
                        // A tap on the file area always opens in view mode, so no permission check
                        // runs.
                        openWps(yyMessage, false);
                    }
                }
            });
            holder.fileArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onInterceptChildTouchEvent(yyMessage, false)) {
                        showOpMessageDialog(yyMessage, holder.viewFrame);
                    }
                    return isBlockTouchEvent(yyMessage);
                }
            });
            // FileUtil maps the extension to an icon resource, so the icon follows the extension
            // rather than the message type.
            holder.fileIcon.setImageResource(FileUtil.getFileIcon(yyMessage.getChatContent().getFileExtension()));
            // 是否显示文件分享图标
            holder.fileShareIcon.setVisibility(yyMessage.getType().intValue() == 17 ? View.VISIBLE : View.GONE);
            holder.fileName.setText(yyMessage.getChatContent().getFileName());
            // 是否显示文件大小
            if (yyMessage.getType().intValue() == 17) {
                holder.fileSize.setText(R.string.shared_file);
                holder.fileSize.setVisibility(View.VISIBLE);
            } else {
                // A size of zero or less hides the size view rather than showing "0"; for example,
                // 2048 bytes goes through FileUtils.bytes2kb.
                if (yyMessage.getChatContent().getFileSize() > 0) {
                    holder.fileSize.setText(FileUtils.bytes2kb(yyMessage.getChatContent().getFileSize()));
                    holder.fileSize.setVisibility(View.VISIBLE);
                } else {
                    holder.fileSize.setVisibility(View.GONE);
                }
            }
            // 是否可以编辑
            if (yyMessage.getChatContent().isFileEdit()) {
                if (WpsManager.getInstance().isSupportFileType(yyMessage.getChatContent().getFileExtension(), WpsManager.WpsAbilityType.Edit)) {
                    holder.previewTv.setOnClickListener(new AntiFastClickListener() {
                        @Override
                        protected void onValidClick(View v) {
                            openWps(yyMessage, false);
                        }
                    });

                    holder.editTv.setOnClickListener(new AntiFastClickListener() {
                        @Override
                        protected void onValidClick(View v) {
                            openWps(yyMessage, true);
                        }
                    });
                    holder.fileEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.fileEdit.setVisibility(View.GONE);
                }
            } else {
                holder.fileEdit.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * A null message is ignored. View mode opens the document at once, with the edit flag false.
     * Edit mode asks the server for the user's rights first and opens only when every check
     * passes.
     */
    private void openWps(final YYMessage msg, boolean isEdit) {
        if (msg == null) {
            return;
        }
        if (!isEdit) {
            FileMessageManager.openViewDoc(getContext(), msg.getChatGroupId(), msg.getChatContent().getAttachId(), msg.getPid(),
                    false, msg.getChatContent());
        } else {
            WpsManager.getInstance().getFileUserAuth(msg.getChatContent().getFid(), msg.getChatContent().getFileShareCode(), "",
                    new ExecCallback<JavaRespBean<FileUserAuth>>() {
                        @Override
                        public void onPreExecute() {
                            if (null != chatAdapterOpertionListener) {
                                chatAdapterOpertionListener.showLoadingDialog();
                            }
                        }

                        @Override
                        public void onResult(int statusCode, JavaRespBean<FileUserAuth> javaRespBean) {
                            // The loading dialog is dismissed before any check, so it closes on
                            // every outcome, including a failed response.
                            if (null != chatAdapterOpertionListener) {
                                chatAdapterOpertionListener.dismissLoadingDialog();
                            }
                            // When the status or response body fails the helper's check, nothing
                            // more is shown here.
                            if (!ResponseHelper.checkStatusAndJavaResponse(getContext(), statusCode, javaRespBean, true, false)) {
                                return;
                            }
                            // The checks run in order. Missing data, or no preview right, gives
                            // "no permission". A false WPS flag gives "edit permission expired".
                            // No edit right offers a request, and only full rights reach
                            // openViewDoc with editing on.
                            FileUserAuth fileUserAuth = javaRespBean.getData();
                            if (null == fileUserAuth) {
                                DialogUtil.showDialog(getContext(), null,
                                        context.getString(R.string.no_permission_for_this_file), null, true);
                                return;
                            }
                            if (!fileUserAuth.getWpsAuth()) {
                                DialogUtil.showDialog(getContext(), null, context.getString(R.string.edit_permission_expired),
                                        null, true);
                                return;
                            }
                            FileUserAuth.FileAclBean fileAclBean = fileUserAuth.getFileAcl();
                            if (null == fileAclBean || !fileAclBean.getPreview()) {
                                DialogUtil.showDialog(getContext(), null,
                                        context.getString(R.string.no_permission_for_this_file), null, true);
                                return;
                            }
                            if (!fileAclBean.getEdit()) {
                                FileUserAuth.FileInfoBean fileInfoBean = fileUserAuth.getFileInfo();
                                // The creator name is put into the message text, or an empty
                                // string when no file info came back.
                                String dialogMessage = ESNBaseApplication.getContext()
                                        .getString(R.string.no_editing_permission_msg, null != fileInfoBean ? fileInfoBean.getCreatorName() : "");
                                // The message is left-aligned. No negative listener is passed, so
                                // Cancel falls back to the default dismiss in showCustomDialog.
                                // The positive button sends an edit-permission request message for
                                // this file.
                                showCustomDialog(getContext(), ESNBaseApplication.getContext().getString(R.string.no_editing_permission),
                                        dialogMessage, Gravity.LEFT, context.getString(R.string.request_for_permission),
                                        context.getString(R.string.cancel), new AntiDialogFastClickListener() {
                                            @Override
                                            protected void onValidClick(DialogInterface dialog, int which) {
                                                FileMessageManager.sendRequestEditPermissionMsg(msg, null);
                                            }
                                        }, null, true);
                            } else {
                                FileMessageManager.openViewDoc(getContext(), msg.getChatGroupId(), msg.getChatContent().getAttachId(),
                                        msg.getPid(), true, msg.getChatContent());
                            }
                        }
                    });
        }
    }

    /**
     * Returns null and shows nothing when the context is null. Missing listeners default to a
     * plain dismiss, and the positive button reuses the negative listener when only that one is
     * given. Empty button texts fall back to the shared OK and Cancel strings. The dialog is shown
     * before it is returned.
     */
    public static Dialog showCustomDialog(Context context, @Nullable String title, String content,
                                          int gravity, @Nullable String positiveButtonText, @Nullable String negativeButtonText,
                                          @Nullable DialogInterface.OnClickListener positiveButtonClickListener,
                                          @Nullable DialogInterface.OnClickListener negativeButtonClickListener, boolean cancelable) {
        if (null == context) return null;
        if (null == negativeButtonClickListener) {
            negativeButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        if (null == positiveButtonClickListener) {
            positiveButtonClickListener = negativeButtonClickListener;
        }
        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButtonText = context.getString(com.galnovex.chaoke.base.esn.R.string.ok);
        }
        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButtonText = context.getString(com.galnovex.chaoke.base.esn.R.string.cancel);
        }
        Dialog dialog = new com.galnovex.chaoke.base.esn.view.CustomDialog.Builder(context).setTitle(title).setMessage(content).setGrivty(gravity).setPositiveButton(positiveButtonText, positiveButtonClickListener).setPositiveTextColor(R.color.color_EE2233).setNegativeButton(negativeButtonText, negativeButtonClickListener).create();
        // Non-cancelable dialogs ignore both touches outside and the back key, so a button is the
        // only way to close them.
        if (!cancelable) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
        return dialog;
    }
}
