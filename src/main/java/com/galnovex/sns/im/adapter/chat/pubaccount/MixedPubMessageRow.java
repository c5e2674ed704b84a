/*
 * Renders a chat row for a public-account message that carries several articles. At most one
 * article, the first marked to show its cover, appears in a header with its title and image; the
 * others go into an embedded list whose height is set to fit every row. getView inflates the
 * layout once and stores a MixedPubRowViewHolder in the view's tag, and bindView reads that tag,
 * so getView must run on a view before bindView can fill it. Tapping the header image or a list
 * item resolves the article's source URL through ESNUIRouter and, on success, opens it in a web
 * view from the page provider.
 */
package com.galnovex.sns.im.adapter.chat.pubaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:图文公众号消息
 */
public class MixedPubMessageRow extends BaseMessageRow {
	/**
	 * Built once per row object and reused for every cover image this row loads, both the header
	 * image and the click targets.
	 */
	private AvatarManager avatarManager;
    public MixedPubMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener);
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarManager = avatarBuild.build();
    }

    /**
     * A holder is created only when a fresh view is inflated, so a recycled convertView keeps the
     * holder it was tagged with earlier.
     */
    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.chat_item_mixed_pubaccount, parent, false);
            convertView.setTag(new MixedPubRowViewHolder(convertView));
        }
        return convertView;
    }

    @Override
    public int getRowType() {
        // The enum constant's ordinal is the row type, so reordering the MessageEnum constants
        // changes this value.
        return MessageEnum.MIXED_PUB_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean isBindCommonView() {
        return false;
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {
        // A view without this row's holder in its tag is returned unchanged and unbound.
        Object tag = convertView.getTag();
        if (!(tag instanceof MixedPubRowViewHolder)) {
            return convertView;
        }
        MixedPubRowViewHolder holder = (MixedPubRowViewHolder) tag;
        holder.textDate.setText(TimeUtil.parseTimeDetail(yyMessage.getDate()));
        List<YYMessagePubContent> lists = yyMessage.getChatContent().getPubContentMap();

        // Working on a copy lets the cover article be removed for the list below without altering
        // the message's own list, which the loop is still iterating.
        List<YYMessagePubContent> copyLists = new ArrayList<YYMessagePubContent>();
        copyLists.addAll(lists);
        // Hidden first so a recycled view that showed a header for an earlier message shows none
        // when this message has no cover article.
        holder.pubMixedMessageTitle.setVisibility(View.GONE);
        holder.pubMixedMessageIcon.setVisibility(View.GONE);
        // Only the first entry with a cover becomes the header, and break stops the search there.
        // For entries [A, B(cover), C(cover)], B fills the header and the list shows A and C.
        for (final YYMessagePubContent model : lists) {
            if (model.isShowCoverPic()) {
                holder.pubMixedMessageTitle.setVisibility(View.VISIBLE);
                holder.pubMixedMessageIcon.setVisibility(View.VISIBLE);
                holder.pubMixedMessageTitle.setText(model.getTitle());
                avatarManager.loadAvatarOnRoute(new
                        ImageLoadEntity(JUMPHelper.getFullFilePath(model.getCoverThumbId())),
                        AvatarType.image, holder.pubMixedMessageIcon);
                // The listener is replaced on every bind so it captures this message and this
                // model, not those of a view's earlier use.
                holder.pubMixedMessageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens unless onInterceptChildTouchEvent returns true for this
                        // message.
                        if (onInterceptChildTouchEvent(yyMessage, true)) {
                            int chatGroupId = JUMPHelper.getQzid(yyMessage.getChatGroupId());
                            // getQzid returning -1 means no id could be taken from the chat group
                            // id, so the current user's qzId is used instead.
                            if (chatGroupId == -1) {
                                chatGroupId = UserInfoManager.getInstance().getQzId();
                            }
                            // The resolved URL comes back asynchronously in onSuccess and is
                            // passed with the article title, the message's ids and the article
                            // itself to openPubAccountWebView.
                            ESNUIRouter.getInstance().getRealViewUrl(String.valueOf(chatGroupId), model.getContentSourceUrl(), new YYIMCallBack<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getContext(), model.getTitle(), data, yyMessage.getChatGroupId(), yyMessage.getOppoId(), yyMessage.getChat_type(), yyMessage.getPid(), model);
                                }

                                // Errors and progress take no action, so a failed lookup opens
                                // nothing.
                                @Override
                                public void onError(int code, String errorMessage) {

                                }

                                @Override
                                public void onProgress(int progress, String msg) {

                                }
                            });
                        }
                    }
                });
                // Removing the header article keeps it from also appearing as a list row.
                copyLists.remove(model);
                break;
            }
        }
        // A new adapter is built on every bind from the remaining articles.
        final PubMixAdapter adapter = new PubMixAdapter(yyMessage, copyLists, getContext());
        holder.pubMixedMessageList.setAdapter(adapter);
        // Must follow setAdapter, because the height helper reads the count from the adapter the
        // list holds.
        setListViewHeightBasedOnChildren(holder.pubMixedMessageList);
        holder.pubMixedMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onInterceptChildTouchEvent(yyMessage, true)) {
                    int chatGroupId = JUMPHelper.getQzid(yyMessage.getChatGroupId());
                    if (chatGroupId == -1) {
                        chatGroupId = UserInfoManager.getInstance().getQzId();
                    }
                    // The position indexes the adapter's list, the copy without the header
                    // article, not the message's list. For [A, B(cover), C], position 1 is C.
                    final YYMessagePubContent yyMessagePubContent = adapter.getList().get(position);
                    ESNUIRouter.getInstance().getRealViewUrl(String.valueOf(chatGroupId), yyMessagePubContent.getContentSourceUrl(), new YYIMCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getContext(), yyMessagePubContent.getTitle(), data, yyMessage.getChatGroupId(), yyMessage.getOppoId(), yyMessage.getChat_type(), yyMessage.getPid(), yyMessagePubContent);
                        }

                        @Override
                        public void onError(int code, String errorMessage) {

                        }

                        @Override
                        public void onProgress(int progress, String msg) {

                        }
                    });
                }
            }
        });

        return convertView;
    }

    /**
     * Sets the list height to a fixed per-row height times the row count, without measuring any
     * child. With 3 rows, a 60px icon and 8px padding, the height is 3 * (60 + 16) = 228px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the height is left as it is.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight;
        int count = listAdapter.getCount();
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.im_mixpubaccount_icon_size);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.im_mixpubaccount_padding);
        totalHeight = count * (size + padding * 2);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight ;
        listView.setLayoutParams(params);
    }
}
