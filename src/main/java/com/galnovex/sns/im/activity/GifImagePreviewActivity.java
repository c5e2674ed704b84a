/*
 * Displays one GIF full screen, taking it from a chat message, a combined (forwarded) message, or
 * bare message content, as chosen by the EXTRA_MODE set in the matching start overload.
 * showGifImage resolves a local path for the source and shows the file if it exists. Otherwise it
 * starts a download of the original on CommonThreadPoolExecutor through MessageResDownloadTask.
 * Download callbacks switch back with runOnUiThread to set the image and dismiss the progress
 * dialog. For the message and combined modes, downLoadWorkMap records per pid that a download is
 * running so it is not started twice. A tap anywhere on the root closes the screen.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * GIF大图预览Activity
 */
public class GifImagePreviewActivity extends BaseActivity {
    /**
     * Despite the key text, this extra carries a serialized YYMessage.
     */
    public static final String EXTRA_MESSAGE = "EXTRA_IMAGE_URI";
    public static final String EXTRA_COMBINE_MESSAGE = "EXTRA_COMBINE_MESSAGE";
    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final String EXTRA_MESSAGE_CONTENT = "EXTRA_MESSAGE_CONTENT";
    /**
     * Mode values stored under EXTRA_MODE; when the extra is absent, getExtraMode reads
     * MODE_MESSAGE.
     */
    public static final int MODE_MESSAGE = 0;
    public static final int MODE_COMBINE_MESSAGE = 1;
    public static final int MODE_MESSAGE_CONTENT = 2;
    /**
     * Maps a message pid to true while its download runs. Entries are removed on success or
     * failure, so a missing or false entry means no download is in progress.
     */
    private HashMap<String, Boolean> downLoadWorkMap = new HashMap<String, Boolean>();

    public static void start(Context context, YYMessage message) {
        Intent intent = new Intent(context, GifImagePreviewActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_MODE, MODE_MESSAGE);
        context.startActivity(intent);
    }

    public static void start(Context context, YYCombineMessage message, String chatGroupId) {
        Intent intent = new Intent(context, GifImagePreviewActivity.class);
        intent.putExtra(EXTRA_COMBINE_MESSAGE, message);
        intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupId);
        intent.putExtra(EXTRA_MODE, MODE_COMBINE_MESSAGE);
        context.startActivity(intent);
    }

    public static void start(Context context, YYMessageContent messageContent, String chatGroupId) {
        Intent intent = new Intent(context, GifImagePreviewActivity.class);
        intent.putExtra(EXTRA_MESSAGE_CONTENT, messageContent);
        intent.putExtra(EXTRA_CHAT_GROUP_ID, chatGroupId);
        intent.putExtra(EXTRA_MODE, MODE_MESSAGE_CONTENT);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gif_image_preview);
        // AntiFastClickListener filters rapid repeat taps before onValidClick closes the screen.
        findViewById(R.id.root).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });
        showGifImage();
    }

    private void showGifImage() {
        final GifImageView view = (GifImageView) findViewById(R.id.image);
        if (getExtraMode() == MODE_COMBINE_MESSAGE) {
            YYCombineMessage yyCombineMessage = getExtraCombineMessage();
            // A missing combined message leaves the view empty and starts no download.
            if (yyCombineMessage != null) {
                String path = yyCombineMessage.getResPath();
                if (FileUtils.isFileExist(path)) {
                    view.setImageURI(Uri.fromFile(new File(path)));
                } else {
                    // Skips the download when one for the same pid is already marked as running.
                    if (downLoadWorkMap.get(yyCombineMessage.getPid()) == null || !downLoadWorkMap.get(yyCombineMessage.getPid())) {
                        download(view, yyCombineMessage);
                    }
                }
            }
        } else if (getExtraMode() == MODE_MESSAGE_CONTENT) {
            final YYMessageContent messageContent = getMessageContent();
            // Builds the expected local path from the group id, attach id, the fixed type 8, the
            // file extension and the original-download mark, the same mark passed to download
            // later.
            String path = JUMPHelper.getLocalPathByAttachId(getChatGroupId(), messageContent.getAttachId(),
                    8, messageContent.getFileExtension(),
                    MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal());
            if (FileUtils.isFileExist(path)) {
                view.setImageURI(Uri.fromFile(new File(path)));
            } else {
                // This mode keeps no in-flight record, so it downloads whenever the file is
                // absent.
                download(view, messageContent);
            }
        } else {
            // Covers MODE_MESSAGE and any unrecognized mode value.
            final YYMessage message = getExtraMessage();
            String path = IMHelper.getGifLocalPath(message);
            if (FileUtils.isFileExist(path)) {
                view.setImageURI(Uri.fromFile(new File(path)));
            } else {
                if (downLoadWorkMap.get(message.getPid()) == null || !downLoadWorkMap.get(message.getPid())) {
                    // Shows the local thumbnail, if present, while the original downloads; the
                    // original replaces it on success.
                    if (FileUtils.isFileExist(message.getRes_thumb_local())) {
                        view.setImageURI(Uri.fromFile(new File(message.getRes_thumb_local())));
                    }
                    download(view, message);
                }
            }
        }

    }

    /**
     * Each getter rereads the launching intent, so the values stay the same for the life of the
     * activity.
     */
    private YYMessage getExtraMessage() {
        return (YYMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
    }

    public YYCombineMessage getExtraCombineMessage() {
        return (YYCombineMessage) getIntent().getSerializableExtra(EXTRA_COMBINE_MESSAGE);
    }

    public YYMessageContent getMessageContent() {
        return (YYMessageContent) getIntent().getSerializableExtra(EXTRA_MESSAGE_CONTENT);
    }

    public String getChatGroupId() {
        return getIntent().getStringExtra(EXTRA_CHAT_GROUP_ID);
    }

    public int getExtraMode() {
        return getIntent().getIntExtra(EXTRA_MODE, MODE_MESSAGE);
    }

    private void download(final ImageView imageView, final YYMessage yyMessage) {
        // The pid is marked before the task is queued, so a second showGifImage call before
        // completion finds the mark and skips.
        downLoadWorkMap.put(yyMessage.getPid(), true);
        showProgressDialog("");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; each callback below hops to the UI thread because it
                // touches the view and the dialog.
                MessageResDownloadTask.getInstance().doDownLoad(yyMessage, MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal()
                        , new ResHttpCallBack.ResDownloadCallBack() {
                            @Override
                            public void onSuccess(final String filePath) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The mark is cleared on the UI thread, the same thread
                                        // that reads it in showGifImage.
                                        downLoadWorkMap.remove(yyMessage.getPid());
                                        imageView.setImageURI(Uri.fromFile(new File(filePath)));
                                        dismissProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Request request, Throwable e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure only the mark and the dialog are cleared, so
                                        // any thumbnail already shown stays in place.
                                        downLoadWorkMap.remove(yyMessage.getPid());
                                        dismissProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int currentProgress, int totalSize) {
                            }
                        });
            }
        });
    }

    /**
     * Combined messages are downloaded through downLoad with the chat group id. Like the message
     * overload, it marks the pid before starting and clears it on either outcome.
     */
    private void download(final ImageView imageView, final YYCombineMessage yyMessage) {
        downLoadWorkMap.put(yyMessage.getPid(), true);
        showProgressDialog("");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageResDownloadTask.getInstance()
                        .downLoad(getChatGroupId(), yyMessage
                                , MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal(), new ResHttpCallBack.ResDownloadCallBack() {
                                    @Override
                                    public void onSuccess(final String resPath) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                downLoadWorkMap.remove(yyMessage.getPid());
                                                imageView.setImageURI(Uri.fromFile(new File(resPath)));
                                                dismissProgressDialog();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(Request request, Throwable e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                downLoadWorkMap.remove(yyMessage.getPid());
                                                dismissProgressDialog();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(int currentProgress, int totalSize) {
                                    }
                                });
            }
        });
    }

    /**
     * Content downloads are keyed by attach id, extension and type rather than pid, and are not
     * recorded in downLoadWorkMap.
     */
    private void download(final ImageView imageView, final YYMessageContent yyMessage) {
        showProgressDialog("");
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageResDownloadTask.getInstance()
                        .doDownLoad(getChatGroupId(), yyMessage.getAttachId(), yyMessage.getFileExtension(), yyMessage.getType()
                                , MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal(), new ResHttpCallBack.ResDownloadCallBack() {
                                    @Override
                                    public void onSuccess(final String localFilePath) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageView.setImageURI(Uri.fromFile(new File(localFilePath)));
                                                dismissProgressDialog();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(Request request, Throwable e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On failure the dialog closes and the view stays
                                                // empty, because this mode shows no thumbnail.
                                                dismissProgressDialog();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(int currentProgress, int totalSize) {
                                    }
                                });
            }
        });
    }
}
