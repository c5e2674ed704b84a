/*
 * Renders a contacts chat message into a recycled holder. bind gets the message's ContactsBean,
 * parsing it once and caching it on the BaseBean, then fills the text and the contact pane
 * according to the model type. Type 0 shows a plain person list. Types 1 and 2 need
 * XYAIChatActivityNew.activityResultListener to be set: with one person they start the call or
 * message plugin at once, and with several they show a list to pick from. The pane's tag holds the
 * bean's pid so a holder already showing that message is not rebuilt. Flags stored on the bean
 * stop a one-person action from firing again.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.contacts;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.ContactsBean;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.ContactsModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.ContactsShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.PersonListCard;

import java.util.List;

public abstract class ContactsChatItemBase extends BaseChatItem {

	/**
	 * Kept to build the person cards and to pass to the plugin listener.
	 */
	private Context context7;

	public ContactsChatItemBase(Context context){
		super(context);
		this.context7 = context;
	}
	
	@Override
	public void bind(ChatViewHolder holder, BaseBean baseBean) {
		if (holder instanceof ContactsChatViewHolder) {
			ContactsChatViewHolder chatViewHolder = (ContactsChatViewHolder)holder;
			// The parsed bean is cached on baseBean, so later binds of the same message reuse the
			// same object and its extend-value flags.
			ContactsBean contactsBean = resolveContactsBean(baseBean);
			// 界面已经显示了，就不再刷新了
			if (chatViewHolder.contentLayout != null && chatViewHolder.contentLayout.getTag() != null && chatViewHolder.contentLayout.getTag().equals(contactsBean.getPid())) {
				return ;
			}
			
			// The text, showData and modelData must all be present; otherwise nothing is updated
			// and the tag stays unset, so a later bind tries again.
			if (contactsBean != null && contactsBean.getShowData() != null && contactsBean.getModelData() != null) {
				String text = contactsBean.getText();
				chatViewHolder.contentText.setText(text);
				// The tag is set before branching on the type, so even when no card is added (an
				// empty people list, or an unknown type), the next bind of this pid returns early.
				chatViewHolder.contentLayout.setTag(contactsBean.getPid());
				
				ContactsShowData showData = contactsBean.getShowData();
				ContactsModelData modelData = contactsBean.getModelData();
				List<People> peoples = showData.getPeople();
				
				// Clears the cards left by whatever message this recycled holder showed before.
				chatViewHolder.contentLayout.removeAllViews();				
				// Any type other than 0, 1 or 2 leaves the pane empty but tagged.
				int modelType = modelData.getType();
				if (modelType == 0) { // 普通的联系人展示界面，不做action的跳转
					if (peoples != null && peoples.size() > 0) {
						View view = new PersonListCard(context7,peoples,"searchpeople","").getView();
						chatViewHolder.contentLayout.setVisibility(View.VISIBLE);
						chatViewHolder.contentLayout.addView(view);
					}
				} else {
					// With no listener, types 1 and 2 show no card at all.
					if (XYAIChatActivityNew.activityResultListener != null) {
						if (modelType == 1) { // 电话联系人
							if (peoples != null && peoples.size() > 0) {
								// Exactly one match means there is nothing to choose, so the
								// action runs directly instead of showing a list.
								if (peoples.size() == 1) {
									// 已执行打电话的操作,就不再重复执行了
									if (contactsBean.getExtendValue("phoneCallTag") != null && (Boolean)contactsBean.getExtendValue("phoneCallTag")) {
										return ;
									}
									// 电话拨打的操作
									XYAIChatActivityNew.activityResultListener.invokePlugin(context7,"contacts_call",peoples.get(0),null);
									// 打过之后，就要设置为true
									contactsBean.setExtendValue("phoneCallTag", true);
									// The pane is hidden because the action has already run and
									// there is nothing to pick.
									chatViewHolder.contentLayout.setVisibility(View.GONE);
								} else { // 多个展示联系人的列表界面
									View view = new PersonListCard(context7,peoples,"phonecall","").getView();
									chatViewHolder.contentLayout.setVisibility(View.VISIBLE);
									chatViewHolder.contentLayout.addView(view);
								}
							}
						} else if (modelType == 2) { // 消息联系人
							if (peoples != null && peoples.size() > 0) {
								// The message text also goes to the multi-person card, so the
								// person picked from the list can be sent the same text.
								String message = showData.getMessage();
								if (peoples.size() == 1) {
									// 已执行了发短信的操作,就不再重复执行了
									if (contactsBean.getExtendValue("sendMessageTag") != null && (Boolean)contactsBean.getExtendValue("sendMessageTag")) {
										return ;
									}						
									// 发短信的操作，设置短信内容
									peoples.get(0).setMessageContent(message);
									XYAIChatActivityNew.activityResultListener.invokePlugin(context7,"action_send_message",peoples.get(0),null);
									// 发过之后，就要设置为true
									contactsBean.setExtendValue("sendMessageTag", true);
									chatViewHolder.contentLayout.setVisibility(View.GONE);
								} else { // 多个展示联系人的列表界面
									View view = new PersonListCard(context7,peoples,"sendmessage",message).getView();
									chatViewHolder.contentLayout.setVisibility(View.VISIBLE);
									chatViewHolder.contentLayout.addView(view);
								}
							}
						}
					}
				}
			}

			
			
		}
	}
	
	/**
	 * Returns the cached bean when present, or else parses the raw message, and writes the result
	 * back to baseBean so the parse happens only once.
	 */
	private ContactsBean resolveContactsBean(BaseBean baseBean) {
		ContactsBean contactsBean = (ContactsBean) baseBean.getMessageBean();
		if (contactsBean == null) {
			contactsBean = parseContactsBean(baseBean);
		}
		baseBean.setMessageBean(contactsBean);
		return contactsBean;
	}
	
	private static ContactsBean parseContactsBean(BaseBean baseBean) {
		// The raw message is read as JSON through its toString; the pid is copied from baseBean so
		// the tag check in bind has a value to compare.
		ContactsBean contactsBean = new Gson().fromJson(baseBean.getMessage().toString(),ContactsBean.class);
		contactsBean.setPid(baseBean.getPid());
		return contactsBean;
	}
}
