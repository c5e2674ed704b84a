package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.MessageFileAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;

import java.util.List;

/**
 * 会话中收发过的文件列表，按页从服务端读取，滑到底部时读下一页，点击文件在线预览
 */
public class MessageFileActivity extends SimpleTopbarActivity {

    private static final int PAGE_SIZE = 20;

    private ListView mListView;

    private MessageFileAdapter mAdapter;

    /** 正在读取一页时不再发起请求 */
    private boolean isLoading = false;

    /** 上一页不足 PAGE_SIZE 条时说明已无更多 */
    private boolean hasMore = true;

    /**
     * The extra keys match the ones PictureWallActivity uses for the same chat.
     */
    public static void start(Context context, String chatGroupId, String chatGroupType) {
        Intent intent = new Intent(context, MessageFileActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", chatGroupId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chatGroupType);
        context.startActivity(intent);
    }

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.file);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_file);
        mListView = (ListView) findViewById(R.id.message_file_list);
        mListView.setEmptyView(findViewById(R.id.message_file_empty));
        mAdapter = new MessageFileAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YYChatGroupMedias.Media media = (YYChatGroupMedias.Media) mAdapter.getItem(position);
                FileReviewActivity.startFileReviewActivity(MessageFileActivity.this,
                        media.getAttachId(), media.getFileName());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadData(mAdapter.getCount());
                }
            }
        });

        loadData(0);
    }

    private String getChatGroupId() {
        return getIntent().getStringExtra("EXTRA_CHAT_GROUP_ID");
    }

    private String getChatGroupType() {
        return getIntent().getStringExtra("EXTRA_CHAT_GROUP_TYPE");
    }

    /**
     * Reads one page from the given offset; offset 0 replaces the list, any other appends.
     */
    private void loadData(final int offset) {
        if (isLoading || (offset > 0 && !hasMore)) {
            return;
        }
        isLoading = true;
        YYIMChatManager.getInstance().getChatMediasById(getChatGroupId(), getChatGroupType(),
                MediaType.file, offset, PAGE_SIZE, new YYIMCallBack<YYChatGroupMedias>() {
                    @Override
                    public void onSuccess(final YYChatGroupMedias result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<YYChatGroupMedias.Media> medias = result.getList();
                                hasMore = medias != null && medias.size() >= PAGE_SIZE;
                                if (offset == 0) {
                                    mAdapter.setData(medias);
                                } else {
                                    mAdapter.addData(medias);
                                }
                                isLoading = false;
                            }
                        });
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
    }
}
