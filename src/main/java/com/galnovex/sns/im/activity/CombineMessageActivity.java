/*
 * Shows the child messages of a merged chat message in a list, with a watermark in safe mode and a
 * forward flow that checks file permissions first. `loadData` reads the children by parent pid on
 * the shared thread pool and hands them to the adapter on the UI thread. On the first load it also
 * queues downloads for missing images and video thumbnails. If nothing is stored yet, it writes
 * the merged content's children to the database. Broadcasts for combine-message or user changes
 * call `loadData` again. `checkFileForwardPower` asks `CheckFileForwardPowerViewModel` for file
 * counts, and its observer either shows a failure dialog or calls `forwardMessage`.
 */
package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.combine.CombineMessageAdapter;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.ui.component.topbar.CombineRightFunc;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.viewmodel.CheckFileForwardPowerViewModel;

import java.util.List;

public class CombineMessageActivity extends SimpleTopbarActivity {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public static final String EXTRA_PID = "EXTRA_PID";

    public final static String EXTRA_TITLE = "EXTRA_TITLE";

    private static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";

    private ListView listView;

    private CombineMessageAdapter adapter;
    private RotateTextView waterMark;

    /**
     * One receiver serves both registered broadcast actions; each delivery reloads the list.
     */
    private CombineReceiver receiver = new CombineReceiver();
    /**
     * Stays true until a non-empty list has been read once, so every reload repeats downloads and
     * the database insert until the children exist.
     */
    private boolean isInit = true;

    private CheckFileForwardPowerViewModel mCheckFileForwardPowerViewModel;

    public static void start(Context context, YYMessage message) {
        Intent intent = new Intent(context, CombineMessageActivity.class);
        // The message's chat content becomes the merged content, and its pid keys the stored
        // children. The empty title makes `getTopbarTitle` derive the title from the content.
        intent.putExtra(EXTRA_MESSAGE, message.getChatContent());
        intent.putExtra(EXTRA_PID, message.getPid());
        intent.putExtra(EXTRA_TITLE, "");//合并里面的消息不知道title,直接给空
        intent.putExtra(EXTRA_CHAT_GROUP_ID, message.getChatGroupId());
        context.startActivity(intent);
    }

    /**
     * 跳转合并消息界面
     *
     * @param context
     * @param content 合并消息的内容
     * @param cur_id
     * @param title
     */
    public static void start(Context context, YYMessageContent content, String cur_id, String title, String chatGroupId) {
        Intent intent = new Intent(context, CombineMessageActivity.class);
        intent.putExtra(EXTRA_MESSAGE, content);
        intent.putExtra(EXTRA_PID, cur_id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_combine_message);
        listView = findViewById(R.id.listView);
        waterMark = findViewById(R.id.combine_watermark);
        adapter = new CombineMessageAdapter(this, null);
        initViewModel();
        listView.setAdapter(adapter);

        // A safe mode value of 1 in the merged content turns the watermark on.
        initWaterMark(getContent().getSafeMode() == 1);

        loadData();
        // Both actions route to the same receiver; `onDestroy` unregisters it.
        registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.COMBINE_MESSAGE));
        registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));
    }

    private void initViewModel() {
        mCheckFileForwardPowerViewModel = new CheckFileForwardPowerViewModel();

        mCheckFileForwardPowerViewModel.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Status 1 shows the loading dialog and status 100 dismisses it; every other value
                // is ignored.
                switch (status.intValue()) {
                    case 1:
                        showProgressDialog(R.string.loading);
                        break;
                    case 100:
                        dismissProgressDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        mCheckFileForwardPowerViewModel.getFilePowerResult().observe(this, new Observer<CheckFileForwardPowerViewModel.FileNum>() {
            @Override
            public void onChanged(CheckFileForwardPowerViewModel.FileNum fileNum) {
                // File-permission checks apply only when origin and file counts are both positive;
                // otherwise forwarding proceeds directly (see the final else).
                if (fileNum.getOrigin() > 0 && fileNum.getFile() > 0) {//有文件权限
                    // For message type 15, forwarding needs every file to be forwardable. For
                    // example, 3 files with 2 forwardable shows the partial-permission failure.
                    if (fileNum.getMsgType() == 15) {
                        if (fileNum.getCanForward() < fileNum.getFile()) {
                            DialogUtil.showDialog(context, context.getString(R.string.forward_failed),
                                    context.getString(R.string.no_part_file_forward_permission),
                                    null,
                                    true);
                        } else {
                            forwardMessage();
                        }
                    } else {
                        // With one origin file, forwarding fails only if nothing is forwardable.
                        // With several, none forwardable gives the "no files" dialog and some
                        // forwardable gives the partial dialog. For example, 3 files with 3
                        // forwardable forwards.
                        if (fileNum.getOrigin() == 1) {//单文件消息
                            if (fileNum.getCanForward() <= 0) {
                                DialogUtil.showDialog(context, context.getString(R.string.forward_failed),
                                        context.getString(R.string.no_forward_permission_for_this_file),
                                        null,
                                        true);
                            } else {
                                forwardMessage();
                            }
                        } else {//混合消息，多个消息时
                            if (fileNum.getCanForward() <= 0) {
                                DialogUtil.showDialog(context, context.getString(R.string.forward_failed),
                                        context.getString(R.string.no_all_file_forward_permission),
                                        null,
                                        true);
                            } else if (fileNum.getCanForward() < fileNum.getFile()) {
                                DialogUtil.showDialog(context, context.getString(R.string.forward_failed),
                                        context.getString(R.string.no_part_file_forward_permission),
                                        null,
                                        true);
                            } else {
                                forwardMessage();
                            }
                        }
                    }
                } else {//没有文件权限的跳转
                    forwardMessage();
                }

            }
        });

    }

    private void initWaterMark(boolean isSafeMode) {
        // The user lookup runs off the UI thread; view changes are posted back to it.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserData user = UserInfoManager.getInstance().getUserInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The watermark shows the user's name plus the text `IMHelper` builds from
                        // mobile and email. It stays visible only in safe mode with a known user,
                        // and is hidden in every other case.
                        if (null != user && isSafeMode && null != waterMark) {
                            waterMark.setText(user.getName() + IMHelper.getPreText(user.getMobile(), user.getEmail()));
                            waterMark.setVisibility(View.VISIBLE);
                        } else if (null != waterMark) {
                            waterMark.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return new Class[]{CombineRightFunc.class};
    }

    @Override
    protected Object getTopbarTitle() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            try {
                // `replaceAll` treats the resource string as a regular expression and deletes each
                // match from the content title. Any exception, such as a null content or title,
                // falls back to the chat-history label.
                return getContent().getTitle().replaceAll(getString(R.string.im_combine_title1), "");
            } catch (Exception e) {
                return getString(R.string.im_chat_history);
            }
        } else {
            return title;
        }

    }

    public void checkFileForwardPower() {
        // Called from outside this class; the result arrives through the observers set up in
        // `initViewModel`.
        mCheckFileForwardPowerViewModel.checkFileForwardPower(getContent());
    }

    public void forwardMessage() {
        Intent intent = new Intent(context, ShareActivity.class);
        Bundle bundle = new Bundle();
        // Shares the whole merged content with share mark 9, unlike the image viewer's per-message
        // mark 1.
        bundle.putSerializable("MESSAGE_CONTENT_MARK", getContent());
        bundle.putInt("SHARE_MARK", 9);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获得合并消息的内容体
     *
     * @return
     */
    private YYMessageContent getContent() {
        // Deserialized from the intent on every call, so each caller gets the content the activity
        // was started with.
        return (YYMessageContent) getIntent().getSerializableExtra(EXTRA_MESSAGE);
    }

    /**
     * 获得某个合并消息的父亲消息的PID
     *
     * @return
     */
    private String getPid() {
        return getIntent().getStringExtra(EXTRA_PID);
    }

    private void loadData() {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Without merged content there is nothing to load or insert, so the task ends
                // before touching the adapter.
                if (getContent() == null) return;

                // Reads the stored children for the parent pid; this may be null or empty before
                // they have been inserted.
                final List<YYCombineMessage> list = MessageHandler.getInstance().getCombineMessages(getPid());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adapter updates happen on the UI thread, while the code below continues
                        // on the pool thread.
                        adapter.setList(list);
                    }
                });

                // An empty or null result triggers an insert of the merged content's children; the
                // resulting combine-message broadcast then reloads the list.
                if (isInit) {
                    batchDownloadResource(list);

                    if (list != null && list.size() > 0) {
                        isInit = false;
                    } else {
                        YYIMChatDBUtil.insertCombineMessages(getContent(), getPid());
                    }
                }

            }
        });
    }

    /**
     * Queues a separate pool task so the list update is not held up by download requests.
     */
    private void batchDownloadResource(final List<YYCombineMessage> list) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    for (YYCombineMessage combineMessage : list) {
                        if (combineMessage.getContentType() == 8
                                && !FileUtils.isFileExist(combineMessage.getResPath())) {
                            YYMessageContent messageContent = combineMessage.getMessageContent();
                            // Images missing locally default to the compressed download. GIFs
                            // under 512000 bytes (500 KiB) fetch the original instead.
                            int downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
                            // 较小的gif直接下载原图
                            if (null != messageContent
                                    && JUMPHelper.isGif(messageContent.getFileExtension())
                                    && messageContent.getFileSize() < 512000L) {
                                downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal();
                            }
                            MessageResDownloadTask.getInstance().downLoad(getChatGroupId(), combineMessage, downloadMark, null);
                        } else if (combineMessage.getContentType() == 10
                                && !FileUtils.isFileExist(combineMessage.getThumPath())) {
                            // Content type 10 checks the thumbnail path rather than the resource
                            // path, and requests only the video thumbnail.
                            MessageResDownloadTask.getInstance().downLoad(getChatGroupId(), combineMessage, MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal(), null);
                        }
                    }
                }
            }
        });
    }

    public String getChatGroupId() {
        return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
    }

    private class CombineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast reloads from the database; `isInit` keeps later loads from
            // repeating downloads once data exists.
            loadData();
        }

    }

}
