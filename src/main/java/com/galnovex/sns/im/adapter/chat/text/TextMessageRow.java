/*
 * Binds a received text message into a chat row and handles what the user does with it. bindView
 * fills the holder created by getView: the avatar slot, an optional quoted reply (text shown
 * inline, images handed to processImage), the emoji-converted and link-parsed body, touch and
 * long-press handlers, and schedule or meeting suggestion panels. Phone and URL taps come back
 * through the IMMessageUtil.onClickedListener callbacks, which start a meeting, open a web view or
 * show a phone options dialog that can lead to a contact dialog. mYyMessage keeps the last bound
 * message for subclasses, and each touch refreshes mTextContent so a double tap previews the text
 * that was touched.
 */
package com.galnovex.sns.im.adapter.chat.text;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.TextPreviewActivity;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYIntelligentHotWordEntity;
import com.galnovex.sns.im.entity.message.YYIntelligentResultEntity;
import com.galnovex.sns.im.entity.message.YYMessageExtend;
import com.galnovex.sns.im.entity.message.YYReplyMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.AppBusinessUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.util.DialogUtil;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.NickNameTextUtils;
import com.galnovex.sns.im.util.SystemTool;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到的TEXT消息实体对象控制基类
 *
 */
public abstract class TextMessageRow extends BaseMessageRow implements IMMessageUtil.onClickedListener {
	/**
	 * Kept in a field so its item listener can dismiss the dialog it belongs to; every call to
	 * showPhoneOptDialog replaces it.
	 */
	private Dialog imageDialog;
	/**
	 * Same role for the add-or-edit contact dialog built by showContratOpt.
	 */
	private Dialog contractDialog;

	/**
	 * Set at the start of every bindView call and read by subclasses such as the left row in
	 * canReply; it is null until the first bind.
	 */
	protected YYMessage mYyMessage;

	public TextMessageRow(Context context,
						  ChatAdapterOpertionListener chatAdapterOpertionListener) {
		super(context, chatAdapterOpertionListener);
	}

	@Override
	public void onPhoneClick(View view, final String number) {
		// Phone links are ignored while isShowMoreOp() is true; with no listener the dialog always
		// opens.
		if(this.chatAdapterOpertionListener == null || !this.chatAdapterOpertionListener.isShowMoreOp())
				this.showPhoneOptDialog(number);
	}

	@Override
	public void onUrlClick(View view, String url, String title, String author,
						   String digest, String coverUrl) {
		// The same isShowMoreOp() guard as for phone numbers: while it holds, URL taps do nothing.
		if(this.chatAdapterOpertionListener != null && this.chatAdapterOpertionListener.isShowMoreOp()) {
			return ;
		}

		// Lowercasing is used only for matching; the web view still receives the url as given.
		String lowerStr = url.toLowerCase(Locale.getDefault());
		// Matches a meeting link: optional leading whitespace, a host, the path /j/ and a run of
		// digits that ends the string or is followed by whitespace.
		String reg1 = "\\s*zhumu.me\\/j\\/\\d+($|\\s)";
		Pattern regex1 = Pattern.compile(reg1);
		Matcher matcher1 = regex1.matcher(lowerStr);

		if (matcher1.find()) {
			String temp = matcher1.group();
			if(!TextUtils.isEmpty(temp)) {
				// The number is cut from just after the /j/ marker to the end of the match. For
				// example, a match ending in "/j/12345" at the end of the string yields "12345",
				// which goes to startMeeting.
				int beginIndex = temp.indexOf("zhumu.me/j/");
				if(beginIndex>=0) {
					String number = StringUtils.substring(temp, beginIndex + "zhumu.me/j/".length(), temp.length());
					if(!TextUtils.isEmpty(number)){
						AppBusinessUIRouter.getInstance().startMeeting(number, "");
						return ;
					}
				}
			}
		}

		// Any other link, or a meeting link whose number comes out empty, opens in the in-app web
		// view. The content object gets only the source URL, and the callback's title, author,
		// digest and cover are passed separately.
		YYMessagePubContent pubContent = new YYMessagePubContent();
		pubContent.setTitle("");
		pubContent.setCoverThumbId("");
		pubContent.setContentSourceUrl(url);
		pubContent.setDigest("");
		YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getContext(),
				"", url, title, author, digest, coverUrl, pubContent);
	}

	/**
	 * Movement method shared by the body text of all rows bound through this object. On release, a
	 * press longer than 300 ms goes to plain Touch handling, so no link click fires; a shorter one
	 * falls through to normal link dispatch. For example, down at 1000 ms and up at 1450 ms gives
	 * 450 ms, which is over 300, so Touch handles it.
	 */
	LinkMovementMethod linkMovementMethod = new LinkMovementMethod(){
		// Timestamps of the latest down and up events; the duration between them is only checked
		// on ACTION_UP.
		private long start = 0;
		private long end = 0;
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
									MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					start = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					end = System.currentTimeMillis();
					Long temp = (end - start);
					if (temp > 300) {
						return Touch.onTouchEvent(widget, buffer, event);
					} else {
						break;
					}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	};

	/**
	 * Text of the view touched most recently. The touch listener in bindView writes it before the
	 * gesture detector sees the event, so a double tap previews that view's text.
	 */
	private String mTextContent;
	/**
	 * Built with the row's context when the object is constructed. A double tap opens the
	 * full-text preview with a fade transition, which requires that context to be an Activity.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(this.context,  new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(android.view.MotionEvent e) {
            TextPreviewActivity.startTextPreviewActivity(context, mTextContent);
            ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return super.onDoubleTap(e);
        };
	});

	/**
	 * Offers four actions for a phone number. The item listener matches the chosen label against
	 * the resource strings rather than its position.
	 */
	private void showPhoneOptDialog(final String number) {
		final List<String> options = new ArrayList<>();
		options.add(this.getContext().getString(R.string.im_chat_text_phone_call));
		options.add(this.getContext().getString(R.string.im_chat_text_phone_copy));
		options.add(this.getContext().getString(R.string.im_chat_text_phone_add));
		options.add(this.getContext().getString(R.string.im_chat_number_join_meeting));
		this.imageDialog = DialogUtil.getListDialog(this.getContext(), options, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The dialog is dismissed before the action, so the call screen or contact dialog
				// does not open under it.
				imageDialog.dismiss();
				if (options.get(i).equals(getContext().getString(R.string.im_chat_text_phone_call))) {
					SystemTool.call(getContext(), number);
				} else if (options.get(i).equals(getContext().getString(R.string.im_chat_text_phone_copy))) {
					IMHelper.copy(number, getContext());
					ToastUtil.showShort(getContext(), getContext().getString(R.string.im_copy_clip_sucess));
				} else if (options.get(i).equals(getContext().getString(R.string.im_chat_text_phone_add))) {
					showContratOpt(number);
				}else if (options.get(i).equals(getContext().getString(R.string.im_chat_number_join_meeting))) {
					joinMeeting(number);
				}
			}
		});
		if(!this.imageDialog.isShowing()){
			this.imageDialog.show();
		}
	}

	private void joinMeeting(String number){
		// Spaces are removed only for joining a meeting, e.g. "123 456 789" becomes "123456789";
		// the other phone actions get the number unchanged.
		String meetingNumber = number.replace(" ","");
		AppBusinessUIRouter.getInstance().startMeeting(meetingNumber, "");
	}

	/**
	 * @Description: 操作联系人信息
	 */
	private void showContratOpt(final String number) {
		// Both actions need the write-contacts permission and use request code 23. Each runs only
		// when the callback reports at least one granted permission.
		final List<String> options = new ArrayList<>();
		options.add(this.getContext().getString(R.string.im_chat_add_new_contract));
		options.add(this.getContext().getString(R.string.im_chat_edit_old_contract));
		this.contractDialog = DialogUtil.getListDialog(this.getContext(), options, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				contractDialog.dismiss();
				if (options.get(i).equals(getContext().getString(R.string.im_chat_add_new_contract))) {
					((MFragmentActivity)getContext()).requestPermission(23, Manifest.permission.WRITE_CONTACTS, new PermissionCallBack() {
						@Override
						public void permissionResult(String[] granted, String[] denied) {
							if (granted != null && granted.length > 0) {
								SystemTool.addToPhoneRoster(getContext(), number);
							}
						}
					});
				} else if (options.get(i).equals(getContext().getString(R.string.im_chat_edit_old_contract))) {
					((MFragmentActivity)getContext()).requestPermission(23, Manifest.permission.WRITE_CONTACTS, new PermissionCallBack() {
						@Override
						public void permissionResult(String[] granted, String[] denied) {
							if (granted != null && granted.length > 0) {
								SystemTool.editContract(getContext(), number);
							}
						}
					});
				}
			}
		});
		if(!this.contractDialog.isShowing())
			this.contractDialog.show();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View bindView(View view, final YYMessage yyMessage) {
		// Stored before the tag check, so mYyMessage is updated even when the view has no
		// TextRowViewHolder.
		mYyMessage = yyMessage;
		// 2.优化getview
		Object obj = view.getTag();
		// Only views inflated by a subclass's getView carry this holder; any other view is
		// returned unchanged.
		if (obj instanceof TextRowViewHolder) {
			final TextRowViewHolder viewHolder = (TextRowViewHolder) obj;
			setCanShare(true, viewHolder);
			// Messages in the "notify_app" and "notify_alarm" groups use the first avatar slot and
			// mask, and all others use the second. imagePhoto and imagePhotoMask are repointed, so
			// later code works with whichever slot is visible.
			if(yyMessage.getChatGroupId().equals("notify_app")
					||yyMessage.getChatGroupId().equals("notify_alarm"))
			{
				viewHolder.icon1.setVisibility(View.VISIBLE);
				viewHolder.icon2.setVisibility(View.GONE);
				viewHolder.imagePhoto = viewHolder.icon1;
				viewHolder.icon1Mask.setVisibility(View.VISIBLE);
				viewHolder.icon2Mask.setVisibility(View.GONE);
				viewHolder.imagePhotoMask = viewHolder.icon1Mask;
			} else {
				viewHolder.icon1.setVisibility(View.GONE);
				viewHolder.icon2.setVisibility(View.VISIBLE);
				viewHolder.imagePhoto = viewHolder.icon2;
				viewHolder.icon1Mask.setVisibility(View.GONE);
				viewHolder.icon2Mask.setVisibility(View.VISIBLE);
				viewHolder.imagePhotoMask = viewHolder.icon2Mask;
			}
			// The user's font size sets the body text and, 3 sp smaller, the reply line.
			int fontSize = IMHelper.getFontSize(getContext());

			// Reset on every bind because the view may be recycled from another message.
			viewHolder.ivReplyImage.setVisibility(View.GONE);

			//是否包含回复的消息。包含时，将其单独添加到View中
			boolean hasReplyMessage = false;
			// Set only for text replies, whose width is later matched to the body; image replies
			// skip that measurement.
			boolean needMeasureTextMessageLine = false;
			YYMessageExtend extendBean = yyMessage.getChatContent().getExtendBean();
			if (extendBean != null
					&& extendBean.getReplyMessage() != null) {
				final YYReplyMessage yyReplyMessage = extendBean.getReplyMessage();
				//目前只支持文本和图片信息
				if (yyReplyMessage.getContentType() == 2) {
					hasReplyMessage = true;
					needMeasureTextMessageLine = true;
					// The "name: " prefix appears only when the quoted sender is found locally;
					// otherwise only the content shows.
					YYUser user = YYIMChatManager.getInstance().queryUser(yyReplyMessage.getFrom());
					// A temporary message is built so its chat content parses the reply's raw
					// content. If no message text comes out, the reply line is just the prefix.
					YYMessage replyYyMessage = new YYMessage();
					replyYyMessage.setType(yyReplyMessage.getContentType());
					replyYyMessage.setMessage(yyReplyMessage.getContent());

					String replyFrom = "";
					if (user != null) {
						replyFrom = String.format("%s: ", NickNameTextUtils.joinNameWithNickName(user.getName(),
								yyMessage.getNickNameById(
										user.getUserId())));
					}

					String replyMsg = "";
					if (replyYyMessage.getChatContent() != null
							&& replyYyMessage.getChatContent().getMessage() != null) {
						replyMsg = replyYyMessage.getChatContent().getMessage();
					}

					String strReply = String.format("%s%s", replyFrom, replyMsg);
					// Reply emoji are sized 3 sp below the body font and converted to pixels, e.g.
					// 13 sp for a 16 sp body.
					Spannable spannable = EmojiUtil
							.convertNormalStringToSpannableString(
									getContext(), strReply, DensityUtils
									.sp2px(getContext(), fontSize - 3));
					viewHolder.tvReply.setText(spannable);
					// AntiFastClickListener filters repeated taps. The tap asks the adapter
					// listener to navigate to the quoted message and does nothing if there is no
					// listener.
					viewHolder.ivReplyNav.setOnClickListener(new AntiFastClickListener() {
						@Override
						protected void onValidClick(View view) {
							if (TextMessageRow.this.chatAdapterOpertionListener != null) {
								TextMessageRow.this.chatAdapterOpertionListener.onNavReply(yyReplyMessage);
							}
						}
					});
					viewHolder.vReply.setVisibility(View.VISIBLE);
				} else if (yyReplyMessage.getContentType() == 8) {
					hasReplyMessage = true;
					YYUser user = YYIMChatManager.getInstance().queryUser(yyReplyMessage.getFrom());
					YYMessage replyYyMessage = new YYMessage();
					replyYyMessage.setType(yyReplyMessage.getContentType());
					replyYyMessage.setMessage(yyReplyMessage.getContent());

					// processImage does nothing in this class, so an image reply shows only its
					// container unless a subclass overrides it.
					processImage(viewHolder, user, replyYyMessage, yyReplyMessage, fontSize);

					viewHolder.ivReplyNav.setOnClickListener(new AntiFastClickListener() {
						@Override
						protected void onValidClick(View view) {
							if (TextMessageRow.this.chatAdapterOpertionListener != null) {
								TextMessageRow.this.chatAdapterOpertionListener.onNavReply(yyReplyMessage);
							}
						}
					});
					viewHolder.vReply.setVisibility(View.VISIBLE);
				} else {
					viewHolder.vReply.setVisibility(View.GONE);
				}
			} else {
				viewHolder.vReply.setVisibility(View.GONE);
			}

			viewHolder.textMessage.setTextSize(fontSize);

			// 3.解析消息内容
			String peerId = yyMessage.getChatGroupId();
			String peerName = "";
			if ("chat".equals(yyMessage.getChat_type())) {
				peerName = yyMessage.getFromId();
			} else {
				peerName = yyMessage.getOppoId();
			}
			final String chatType = yyMessage.getChat_type();

			// getMessageContent lets subclasses change the displayed text. Emoji conversion runs
			// before link parsing, and this row is passed as the click listener for phone and URL
			// spans.
			String messageContent = getMessageContent(yyMessage);
			Spannable spannable = EmojiUtil.convertNormalStringToSpannableString(getContext(), messageContent, DensityUtils.sp2px(getContext(), (float) fontSize));
			// 4.填充解析过的内容
			viewHolder.textMessage.setText(IMMessageUtil.parsorContent(spannable, peerId,
					peerName, chatType, yyMessage.getPid(), yyMessage
							.getDirection().intValue(), this));

			// 5.设置需要导航到的页面信息
			viewHolder.viewFrame.setTag(getNavTag(yyMessage.getPid()));

			// 6.设置显示或者隐藏
			viewHolder.textMessage.setVisibility(View.VISIBLE);

			// 7.重新设置触摸和长按监听操作,已经控制只显示一个操作框
			viewHolder.viewFrame
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// The action dialog opens only when onInterceptChildTouchEvent returns
							// true for a long press. isBlockTouchEvent decides whether the event
							// is consumed, and the text view below uses the same logic.
							if (TextMessageRow.this.onInterceptChildTouchEvent(yyMessage, false)) {
								showOpMessageDialog(yyMessage, viewHolder.viewFrame);
							}
							return isBlockTouchEvent(yyMessage);
						}
					});
			viewHolder.textMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A short click only forwards the message with the click flag; the result is
					// ignored.
					TextMessageRow.this.onInterceptChildTouchEvent(yyMessage, true);
				}
			});
			viewHolder.textMessage.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (TextMessageRow.this.onInterceptChildTouchEvent(yyMessage, false)) {
						showOpMessageDialog(yyMessage, viewHolder.viewFrame);
					}
					return isBlockTouchEvent(yyMessage);
				}
			});

			// 支持URL
			viewHolder.textMessage.setMovementMethod(linkMovementMethod);

			// The detector's result is returned, and onDoubleTap returns the default false, so
			// events generally still reach the TextView's movement method and click handlers.
			viewHolder.textMessage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					TextView textView = (TextView) view;
					mTextContent = textView.getText().toString();
					return mGestureDetector.onTouchEvent(motionEvent);
				}
			});

			//处理语义内容
			if(viewHolder.llIntelligent != null) {
				// Both suggestion panels are hidden first so a recycled row never shows another
				// message's panel; the holder may lack them, hence the null checks.
				viewHolder.llIntelligent.setVisibility(View.GONE);
			}
			if(viewHolder.llIntelligentMeeting != null) {
				viewHolder.llIntelligentMeeting.setVisibility(View.GONE);
			}
			// Panels appear only for direction 1 and a message date within the last hour
			// (3,600,000 ms); a message stamped 61 minutes ago shows none.
			if(yyMessage.getChatContent().getYyIntelligentContent() != null
					&& viewHolder.llIntelligent != null
					&& viewHolder.llIntelligentMeeting != null
					&& yyMessage.getDirection().intValue() == 1 && yyMessage.getDate() >= (System.currentTimeMillis() - 60*60*1000L)){
				// The stored result is JSON. If it has a hot-word list, each schedule or meeting
				// entry gets its panel with that entry's own JSON, and null or other entries are
				// skipped.
				String jsonString = yyMessage.getChatContent().getYyIntelligentContent().getIntelligentResult();
				if(!TextUtils.isEmpty(jsonString)) {
					YYIntelligentHotWordEntity entity = (YYIntelligentHotWordEntity) GsonUtils.toObject(jsonString, YYIntelligentHotWordEntity.class);
					if(entity != null) {
						List<YYIntelligentResultEntity> tempList = entity.getHotwordEntities();
						if (tempList != null) {
							for(YYIntelligentResultEntity item : tempList) {
								if (item == null) {
									continue;
								}
								if(TextUtils.equals("schedule", item.getEntity())){
									handleIntelligentSchedule(yyMessage, item, viewHolder, GsonUtils.toJson(item));
									continue;
								}else if(TextUtils.equals("meeting",item.getEntity())){
									handleIntelligentMeeting(yyMessage, item, viewHolder, GsonUtils.toJson(item));
									continue;
								}
							}
						} else {
							// Without a list, the parsed object as a whole is tried as one
							// schedule result, passing the original JSON string.
							handleIntelligentSchedule(yyMessage, entity, viewHolder, jsonString);
						}
					}
				}
			}

			// Reply line and text are hidden here and shown again only for a reply, after the
			// suggestion panels are set up.
			viewHolder.vReplyLine.setVisibility(View.GONE);
			viewHolder.tvReply.setVisibility(View.GONE);

			if (hasReplyMessage) {
				if (needMeasureTextMessageLine) {
					//如果需要根据文本信息的宽度来调试文本的显示宽度
					viewHolder.tvReply.measure(0, 0);
					viewHolder.ivReplyNav.measure(0, 0);
					viewHolder.textMessage.measure(0, 0);

					int textMessageWidthTemp = Math.max(viewHolder.tvReply.getMeasuredWidth() + viewHolder.ivReplyNav.getMeasuredWidth(),
							viewHolder.textMessage.getMeasuredWidth());
					ViewGroup.LayoutParams tempParams = viewHolder.tvReply.getLayoutParams();
					tempParams.width = textMessageWidthTemp - viewHolder.ivReplyNav.getMeasuredWidth();
					viewHolder.tvReply.setLayoutParams(tempParams);
				}
				viewHolder.tvReply.setVisibility(View.VISIBLE);
				viewHolder.vReplyLine.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	/**
	 * Subclass hook; by default returns the text of the message's chat content.
	 */
	protected String getMessageContent(YYMessage message) {
		return message.getChatContent().getMessage();
	}

	/**
	 * Empty here, so the reply container for a type-8 reply shows nothing extra unless a subclass
	 * fills it.
	 */
	protected void processImage(TextRowViewHolder viewHolder, YYUser user, YYMessage replyYyMessage, YYReplyMessage yyReplyMessage, int fontSize) {

	}

	/**
	 * Fills the schedule panel only when the entity is a schedule result. While the used flag is
	 * false, it shows the confirm label and sets the click action; once used, the listener is
	 * cleared and the panel is display-only.
	 */
	private void handleIntelligentSchedule(final YYMessage yyMessage, YYIntelligentResultEntity entity, final TextRowViewHolder holder, final String finalResult) {
		if (entity ==null || !TextUtils.equals("schedule",entity.getEntity())) {
			return;
		}
		String tempTip = entity.getText();
		// An empty entity text falls back to the default schedule prompt string.
		String intelligentTip = TextUtils.isEmpty(tempTip)? getContext().getString(R.string.im_schedule_alert) : tempTip;
		holder.intelligentTip.setText(intelligentTip);
		if (!yyMessage.getChatContent().getYyIntelligentContent().isUsed()) {
			holder.tvConfirm.setVisibility(View.VISIBLE);
			holder.llIntelligent.setOnClickListener(new AntiFastClickListener() {
				@Override
				protected void onValidClick(View view) {
					if(TextMessageRow.this.chatAdapterOpertionListener !=null && TextMessageRow.this.chatAdapterOpertionListener.isShowMoreOp()){
						return;
					}
					// The used flag is checked again at click time because the panel may have been
					// bound before the flag changed. It is set here, before the message is added on
					// the pool thread, so a second tap cannot add it again.
					if (yyMessage.getChatContent().getYyIntelligentContent() == null
							|| yyMessage.getChatContent().getYyIntelligentContent().isUsed()) {
						return;
					}
					yyMessage.getChatContent().getYyIntelligentContent().setUsed(true);
					// Adding the intelligent message and saving the used status run on the pool
					// thread. finalResult is the single entry's JSON, or the whole result when
					// there was no list.
					IMThreadPoolExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// The content is read again on the worker, and the word falls back to
							// empty if the content is gone.
							String word = yyMessage.getChatContent().getYyIntelligentContent() != null? yyMessage.getChatContent().getYyIntelligentContent().getIntelligentWord():"";
							IMHelper.addIntelligentMessage(yyMessage.getChatGroupId(), yyMessage.getChat_type(), word, finalResult, yyMessage.getChatContent(), "intelligentScheduleMessage");
							MessageHandler.getInstance().updateMessageScheduleUseStatus(yyMessage, true);
						}
					});
				}
			});
		} else {
			holder.tvConfirm.setVisibility(View.GONE);
			holder.llIntelligent.setOnClickListener(null);
		}
		holder.llIntelligent.setVisibility(View.VISIBLE);
	}

	/**
	 * Meeting counterpart of handleIntelligentSchedule, with its own meetingUsed flag and message
	 * kind. It shows nothing unless JUMPHelper.getQzid yields a positive id for the chat group.
	 */
	private void handleIntelligentMeeting(final YYMessage yyMessage, YYIntelligentResultEntity entity, final TextRowViewHolder holder, final String finalResult) {
		//目前仅主群支持语义智能会议安排
		if (JUMPHelper.getQzid(yyMessage.getChatGroupId()) <= 0) {
			return;
		}
		String tempTip = entity.getText();
		// Falls back to the same default prompt string as the schedule panel.
		String intelligentTip = TextUtils.isEmpty(tempTip)? getContext().getString(R.string.im_schedule_alert) : tempTip;
		holder.tvIntelligentMeetingTip.setText(intelligentTip);
		if (!yyMessage.getChatContent().getYyIntelligentContent().isMeetingUsed()) {
			holder.tvIntelligentMeetingConfirm.setVisibility(View.VISIBLE);
			holder.llIntelligentMeeting.setOnClickListener(new AntiFastClickListener() {
				@Override
				protected void onValidClick(View view) {
					if(TextMessageRow.this.chatAdapterOpertionListener !=null && TextMessageRow.this.chatAdapterOpertionListener.isShowMoreOp()){
						return;
					}
					// The same click-time guard as the schedule panel, applied to the meeting
					// flag, which is set before the worker runs.
					if (yyMessage.getChatContent().getYyIntelligentContent() == null
							|| yyMessage.getChatContent().getYyIntelligentContent().isMeetingUsed()) {
						return;
					}
					yyMessage.getChatContent().getYyIntelligentContent().setMeetingUsed(true);
					IMThreadPoolExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							String word = yyMessage.getChatContent().getYyIntelligentContent() != null? yyMessage.getChatContent().getYyIntelligentContent().getIntelligentWord():"";
							IMHelper.addIntelligentMessage(yyMessage.getChatGroupId(), yyMessage.getChat_type(), word, finalResult, yyMessage.getChatContent(), "intelligentMeetingMessage");
							MessageHandler.getInstance().updateMessageMeetingUseStatus(yyMessage, true);
						}
					});
				}
			});
		} else {
			holder.tvIntelligentMeetingConfirm.setVisibility(View.GONE);
			holder.llIntelligentMeeting.setOnClickListener(null);
		}
		holder.llIntelligentMeeting.setVisibility(View.VISIBLE);
	}

	private int getFontSize() {
		return (int) getContext().getResources().getDimension(R.dimen.im_text_size);

	}

	/**
	 * Text rows always allow conversion to schedule and task, and copying.
	 */
	@Override
	public boolean canChangeToSchedule() {
		return true;
	}

	@Override
	public boolean canChangeToTask() {
		return true;
	}

	@Override
	public boolean canCopy() {
		return true;
	}

}
