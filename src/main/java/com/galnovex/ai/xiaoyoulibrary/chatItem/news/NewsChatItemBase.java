/*
 * Renders a news chat message. bind gets the NewsBean, parsing it once and caching it on the
 * BaseBean, and returns early when the pane's tag already equals the message pid. Otherwise it
 * sets the text, tags the pane with the pid, and replaces the pane's content with the view built
 * by NewsCookCard.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.news;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.NewsBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.NewsCookCard;

public abstract class NewsChatItemBase extends BaseChatItem {
	
	/**
	 * Kept to build the news card.
	 */
	private Context context6;
	
	public NewsChatItemBase(Context context){
		super(context);
		this.context6 = context;
	}
	
	@Override
	public void bind(ChatViewHolder holder, BaseBean baseBean) {
		if (holder instanceof NewsChatViewHolder) {
			NewsBean newsBean = resolveNewsBean(baseBean);

			NewsChatViewHolder newsViewHolder = (NewsChatViewHolder) holder;
			// Unlike the contacts item, the tag is the BaseBean's pid here, because the parsed
			// NewsBean is not given one.
			if (newsViewHolder.contentLayout != null && newsViewHolder.contentLayout.getTag() != null && newsViewHolder.contentLayout.getTag().equals(baseBean.getPid())) {
				return ;
			}

			String text = newsBean.getText();
			newsViewHolder.contentText.setText(text);
			newsViewHolder.contentLayout.setTag(baseBean.getPid());
			View view = new NewsCookCard(context6,newsBean).getView();
			// A null card view leaves the pane's previous children in place, even though the text
			// and tag have already been updated.
			if(view != null){
				newsViewHolder.contentLayout.removeAllViews();
				newsViewHolder.contentLayout.addView(view);
			}
		}
	}
	
	/**
	 * Returns the cached bean or parses one, then stores it back on baseBean so later binds skip
	 * the parse.
	 */
	private NewsBean resolveNewsBean(BaseBean baseBean) {
		NewsBean newsBean = (NewsBean) baseBean.getMessageBean();
		if (newsBean == null) {
			newsBean = parseNewsBean(baseBean);
		}
		baseBean.setMessageBean(newsBean);
		return newsBean;
	}
	
	private static NewsBean parseNewsBean(BaseBean baseBean) {
		return new Gson().fromJson(baseBean.getMessage().toString(), NewsBean.class);
    }
}
