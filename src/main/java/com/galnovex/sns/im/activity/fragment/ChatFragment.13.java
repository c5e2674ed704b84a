package com.galnovex.sns.im.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.ChatBgBean;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.view.EmoticonKeyboard;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import java.io.Serializable;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {

	private static final String TAG = "chatFragment";

	private String chatgroupId = "";
	private String appType;

	private EmoticonKeyboard mEmojiView;

	private TopAutoRefreshListView messageListView;
	private volatile boolean isFirstLoadMessage = true;

	private volatile boolean isLoadingMessage;
	private boolean isFirstShowMessageLoadView = false;

	private ChatAdapter adapter;
	
	private ChatContract.IPresenter mChatPresenter;

	public void loadHistoryMessage(final boolean setSelection) {
		// Set before the query so that the MESSAGE_UPDATE and USER_CHANGE broadcasts skip their
		// own refresh while this load runs. It is cleared only at the end of the success path on
		// the main thread.
		isLoadingMessage = true;
		YYIMChatManager.getInstance().getMessageHistoryMessage(getChatGroupId(), getChatType(), 0, -1, 0, 15, new YYIMCallBack<List<YYMessage>>() {

			@Override
			public void onSuccess(List<YYMessage> obj) {
				final List<YYMessage> msgs;

				// 需要查询本次新增加的消息也可以显示出来，数量取listview之前的数量和15中大的一个
				int msgCount = Math.max(adapter.getCount(), 15);

				if (TextUtils.isEmpty(appType)) {
					msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), 0, msgCount);
				} else {
					msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), appType, 0, msgCount);
				}

				YYIMLogger.d(TAG, "loadHistoryMessage, get message list and size is:" + (msgs == null ? 0 : msgs.size()));
				processSpecialFollow(msgs);

				// The adapter and list view are only touched inside this posted Runnable, on the
				// main handler, not on the callback's thread.
				ESNBaseApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						adapter.updateData(msgs);
						loadMessageState(msgs);

						// In TRANSCRIPT_MODE_NORMAL the list scrolls down on new data only when
						// its last item is already visible, so reading older messages is not
						// interrupted.
						if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
							messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
						}
						// This flag is set when the first local load came back empty and the
						// pull-to-refresh spinner was shown. The spinner is closed here once.
						if (isFirstShowMessageLoadView) {
							messageListView.onRefreshComplete();
							isFirstShowMessageLoadView = false;
						}

						if (setSelection) {
							// List positions count header views too. For example, 20 messages and
							// 1 header give position 21, the end of the list.
							messageListView.getRefreshableView().setSelection(adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount());
						}
						isLoadingMessage = false;
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {
				ESNBaseApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if (isFirstShowMessageLoadView) {
							messageListView.onRefreshComplete();
						}
					}
				});
			}
		});
	}

	private static final int MSG_REFRESH_DATA = 2;

	private class ChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int realCount = getRealMsgCount();
			// A count of zero or less falls back to 15 rows.
			int refreshCount = realCount <= 0 ? 15 : realCount;
			String action = intent.getAction();

			if (YYIMDBNotifier.MESSAGE_UPDATE.equals(action) || YYIMDBNotifier.USER_CHANGE.equals(action)) {
				if (!isLoadingMessage) {
					updateChat(refreshCount, false);
				}
			} else if (YYIMDBNotifier.MESSAGE_ADD.equals(action)) {
				// The extra is keyed by this chat's group id, so additions to other chats are
				// ignored.
				Serializable extra = intent.getSerializableExtra(getChatGroupId());
				if (extra != null) {
					// 自己发出的消息滚动到底部
					if (((YYMessage) extra).getDirection().equals(1)) {
						messageListView.getRefreshableView().setSelection(adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount());
					}
					// One more row than is shown now, so the new message fits. For example, 30
					// becomes 31. A count of 0 gives 1 here, unlike the fallback to 15 used above.
					updateChat(realCount >= 0 ? realCount + 1 : 15, false);
				}
			} else if (YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE.equals(action)) {
				// A single pending-state change reloads message states. A batch change reloads
				// rows only.
				updateChat(refreshCount, true);
			} else if (YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE.equals(action)) {
				updateChat(refreshCount, false);
			} else if (YYIMDBNotifier.CHAT_GROUP_CHANGE.equals(action)) {
				initWaterMark();
				mChatPresenter.checkBannedState();
			} else if (getChatType().equals("groupchat")
					&& YYIMDBNotifier.MUC_MESSAGE_STATE_CHANGE.equals(action)) {
				updateChat(refreshCount, true);
			} else if (getChatType().equals("groupchat")
					&& YYIMDBNotifier.MEMBER_ADD.equals(action)
					&& getChatGroupId().equals(intent.getStringExtra(YYIMDBNotifier.MEMBER_ADD))) {
				mChatPresenter.requestGroupTasks(YYIMDBNotifier.MEMBER_ADD);
			} else if (getChatType().equals("groupchat")
					&& YYIMDBNotifier.MEMBER_DEL.equals(action)
					&& getChatGroupId().equals(intent.getStringExtra(YYIMDBNotifier.MEMBER_DEL))) {
				mChatPresenter.requestGroupTasks(YYIMDBNotifier.MEMBER_DEL);
			} else if ("banned_balck".equals(action) || "banned_white".equals(action)) {
				mChatPresenter.checkBannedState();
			} else if (YYIMDBNotifier.MEMBER_CHANGE.equals(action)) {
				if (JUMPHelper.isTrainGroup(chatgroupId)) {
					initExtendView(true);
				}
			} else if (TextUtils.equals("update_emoticon_list", action)) {
				if (mEmojiView != null) {
					mEmojiView.update();
				}
			} else if (TextUtils.equals("update_chat_bg", action)
					&& TextUtils.equals(intent.getStringExtra("teamId"), String.valueOf(getChatGroupId()))) {
				String background = intent.getStringExtra("BACK_GROUND");
				if (!TextUtils.isEmpty(background)) {
					try {
						// If the JSON fails to parse, the error is logged and the current
						// background stays.
						ChatBgBean bean = (ChatBgBean) GsonUtils.toObject(background, ChatBgBean.class);
						fillBg(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (TextUtils.equals("cheat_member_list_change", action)) {
				initAntiCheat();
			} else if (TextUtils.equals("video_meeting_show_loading", action)) {
				if (getActivity() instanceof ChatActivity) {
					((ChatActivity) getActivity()).setAutoDismissProgressDialog(false);
					((MFragmentActivity) getActivity()).showProgressDialog(R.string.ckp_text_loading);
				}
			} else if (TextUtils.equals("video_meeting_hide_loading", action)) {
				if (getActivity() instanceof ChatActivity) {
					((ChatActivity) getActivity()).setAutoDismissProgressDialog(true);
					((MFragmentActivity) getActivity()).dismissProgressDialog();
				}
			} else if (TextUtils.equals(YYIMDBNotifier.MUC_TASK_CREATE, action)
					|| TextUtils.equals(YYIMDBNotifier.MUC_TASK_REVOKE, action)
					|| TextUtils.equals(YYIMDBNotifier.MUC_TASK_COMPLETE, action)) {
				updateChat(refreshCount, true);
				mChatPresenter.loadGroupTasks(false);
			} else if (TextUtils.equals(YYIMDBNotifier.MUC_TASK_PROCESSING, action)) {
				mChatPresenter.loadGroupTasks(false);
			}
		}
	}

	private class RefreshRunnable implements Runnable {

		private int count;
		private boolean isInit;
		private boolean isLoadState;

		@Override
		public void run() {
			List<YYMessage> msgs;
			// For a group chat that is not found locally, nothing is loaded.
			if (getChatType().equals("groupchat")
					&& YYIMChatManager.getInstance()
					.getChatGroupById(getChatGroupId()) == null) {
				return;
			}
			if (TextUtils.isEmpty(appType)) {
				msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), 0, count);
			} else {
				msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), appType, 0, count);
			}

			YYIMLogger.d(TAG, "RefreshRunnable run, get message list and size is:" + (msgs == null ? 0 : msgs.size()));

			// On the first load with an empty local result, the spinner is shown instead and
			// isFirstShowMessageLoadView is set, so loadHistoryMessage can close it. The version
			// check below is not started on this path.
			if (isFirstLoadMessage && msgs != null && msgs.size() <= 0) {
				if (getActivity() != null)
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							messageListView.setRefreshing();
							isFirstShowMessageLoadView = true;
						}
					});
				isFirstLoadMessage = false;
				// mIsRefreshing is guarded by the mDelayRefreshRunnable monitor.
				synchronized (mDelayRefreshRunnable) {
					mIsRefreshing = false;
				}
				return;
			}

			if (isFirstLoadMessage) {
				// The version check runs on the pool, not on this thread.
				IMThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						checkChatVersion(getChatMaxSerialVersion(getChatGroupId(), 0));
					}
				});

				//更新当前视图的最后一条单聊消息为已读
				if (TextUtils.equals(getChatType(), "chat") && !CollectionsUtil.isListEmpty(msgs)) {
					// The scan runs from the end of the list and marks only the first incoming
					// (direction 0) single-chat message it finds, by its session version.
					for (int i = msgs.size() - 1; i >= 0; i--) {
						YYMessage msg = msgs.get(i);
						if (msg.getChat_type().equals("chat") && msg.getDirection().equals(0)) {
							MessageHandler.getInstance().updateHasReadStatus(msg.getChatGroupId(), msg.getSessionVersion());
							break;
						}
					}
				}
				isFirstLoadMessage = false;
			}

			if (isLoadState) {
				loadMessageState(msgs);
			}

			processSpecialFollow(msgs);
			// tryAddMessageMark may return a different list, so its result replaces msgs.
			msgs = tryAddMessageMark(msgs);
			if (adapter != null && msgs != null) {
				for (YYMessage msg : msgs) {
					if (msg == null) continue;
					// Each message's nickname map is merged into the adapter's map. Where keys
					// repeat, later messages overwrite earlier entries.
					adapter.getNicknameMap().putAll(msg.getNickNameMap());
				}
			}
			// A null result posts nothing to the UI, but mIsRefreshing is still cleared below.
			if (msgs != null) {
				processResultOnUiThread(MSG_REFRESH_DATA, msgs);
			}

			synchronized (mDelayRefreshRunnable) {
				mIsRefreshing = false;
			}
		}
	}

    /**
     * One reused instance. Its count and flags are read when run is called, so they hold the
     * values of the most recent request.
     */
    private class DelayRefreshRunnable implements Runnable {

		private int count;
		private boolean isInit;
		private boolean isLoadState;

		@Override
		public void run() {
            updateChat(count, isLoadState, isInit);
        }
    }
    
    /**
     * Also serves as the lock for mIsRefreshing.
     */
    private final DelayRefreshRunnable mDelayRefreshRunnable = new DelayRefreshRunnable();
	private boolean mIsRefreshing;

    private class TransAudioController {
        private boolean continuousTransAudio = false;

        private int mMaxIndex = 0;

        public boolean autoScroll = true;

        /**
         * Records the highest index to reach. The start() overload without an argument keeps the
         * previous value, and stop() resets it to 0.
         */
        public void start(int maxIndex) {
            continuousTransAudio = true;
            mMaxIndex = maxIndex;
        }

        public void start() {
            continuousTransAudio = true;
        }

        public void stop() {
            continuousTransAudio = false;
            mMaxIndex = 0;
        }

        public boolean isTransforming() {
            return continuousTransAudio;
        }

        public int getMaxIndex() {
            return mMaxIndex;
        }

    }

	private enum ChatExtendType {
		CHAT_EXTEND_IMG, // 图片
		CHAT_EXTEND_VIDEO, // 小视频
		CHAT_EXTEND_VIDEO_CHAT, // 视频对话
		CHAT_EXTEND_FILE, // 文件
		CHAT_EXTEND_CARD, // 名片
		CHAT_EXTEND_GPS, // 位置
		CHAT_EXTEND_TAlk, // 直接语音
		CHAT_EXTEND_AUTO_INPUT, // 自动输入
		CHAT_EXTEND_EMAIL, // 发送邮件
		CHAT_EXTEND_SCHEDULE, // 日程
		CHAT_EXTEND_REDPACKET, // 红包
		CHAT_EXTEND_HONOUR_REDPACKET, // 荣耀红包
		CHAT_EXTEND_HONOUR_RAIN, // 荣耀红包雨
		CHAT_EXTEND_MEETING, // 发起视频会议
		CHAT_EXTEND_TASK, // 新建任务
		CHAT_EXTEND_ACT, // 新建活动
		CHAT_EXTEND_WARM, // 新建暖心APP
		CHAT_EXTEND_DRAW, // 微抽奖
		CHAT_EXTEND_CHOOSE,
		CHAT_EXTEND_ANSWER,
		CHAT_EXTEND_NOTE,
		CHAT_EXTEND_VOTE,	//发起投票
		RELAY,	//【转发】
	}
}
