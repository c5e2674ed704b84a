/*
 * Renders a fault-query chat message. bind gets the QueryMalfunctionBean, caching it on the
 * BaseBean, and returns early when the pane's tag already equals the message's _id. Otherwise it
 * sets the text, stores the tag, and binds the bean into the QueryMalfunctionLabel that the holder
 * created and attached when it was built. The label is never recreated here, so each bind only
 * pushes new data into the existing label view.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction;

import android.content.Context;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.label.QueryMalfunctionLabel;

public abstract class QueryMalfunctionChatItemBase extends BaseChatItem {
	/**
	 * Stored by the constructor; bind does not read it.
	 */
	private Context context8;
	
	public QueryMalfunctionChatItemBase(Context context){
		super(context);
		this.context8 = context;
	}
	
	@Override
	public void bind(ChatViewHolder holder, BaseBean baseBean) {
		if (holder instanceof QueryMalfunctionChatViewHolder) {	
			QueryMalfunctionBean queryMalfunctionBean = resolveQueryMalfunctionBean(baseBean);

			QueryMalfunctionChatViewHolder queryMalfunctionViewHolder = (QueryMalfunctionChatViewHolder)holder;
			// This item keys the tag on get_id, not getPid as the contacts and news items do.
			if (queryMalfunctionViewHolder.contentLayout != null && queryMalfunctionViewHolder.contentLayout.getTag() != null && queryMalfunctionViewHolder.contentLayout.getTag().equals(baseBean.get_id())) {
				return ;
			}	
			
			String text = queryMalfunctionBean.getText();
			queryMalfunctionViewHolder.contentText.setText(text);
			queryMalfunctionViewHolder.contentLayout.setTag(baseBean.get_id());
			// The label view already sits inside contentLayout, so binding data is enough and no
			// views are added or removed.
			showMalfunctionLabel(queryMalfunctionBean,queryMalfunctionViewHolder.labelView);
		}
	}
	
	// 查询中命中条件的结果展示
	private void showMalfunctionLabel(QueryMalfunctionBean malfunctionBean,QueryMalfunctionLabel malfunctionLabel) {
		// A null bean leaves the label showing its previous data.
		if (malfunctionBean != null) {
			malfunctionLabel.bind(malfunctionBean,null);
		}
	}
		
	/**
	 * Returns the cached bean or parses one, then stores it back on baseBean so later binds skip
	 * the parse.
	 */
	private QueryMalfunctionBean resolveQueryMalfunctionBean(BaseBean baseBean) {
		QueryMalfunctionBean queryMalfunctionBean = (QueryMalfunctionBean) baseBean.getMessageBean();
		if (queryMalfunctionBean == null) {
			queryMalfunctionBean = parseQueryMalfunctionBean(baseBean);
		}
		baseBean.setMessageBean(queryMalfunctionBean);
		return queryMalfunctionBean;
	}
	
	private static QueryMalfunctionBean parseQueryMalfunctionBean(BaseBean baseBean) {
		// No id is set on the parsed bean, because bind reads the id from baseBean directly.
		QueryMalfunctionBean queryMalfunctionBean = new Gson().fromJson(baseBean.getMessage().toString(), QueryMalfunctionBean.class);
		
        return queryMalfunctionBean;
    }
}
