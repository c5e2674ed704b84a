package com.galnovex.sns.im.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.events.AudioDecodeEvent;
import com.galnovex.chaoke.base.esn.events.AudioPlayEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.message.YYMessageHistroy;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.AudioWordsManager;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.service.AudioTaskCreator;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.net.YYIMNetManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener,
		ChatAdapterOpertionListener {
	private static final String LOG_TAG = "ChatFragment";

	/* 常量 */
	private static final int REFRESH_MIN_INTERVAL = 500;
	private static final int MAX_REFRESH_INTERVAL = 5000;
	private static final int REFRESH_DELAY_INTERVAL = 500;
	private static final int PROCESS_RESULT_ON_UI_THREAD_WHAT_ADD_MESSAGE = 6;

	/* 控件 */
	private TopAutoRefreshListView messageListView;

	private volatile long mLastRefreshBeginTime;
	private boolean mIsRefreshing;
	private final DelayRefreshRunnable mDelayRefreshRunnable = new DelayRefreshRunnable();
	private String mNavPid;
	private boolean mShowPrompt;

	private String audioFilePath;
	private ChatAdapter adapter;

	private volatile boolean isLoadingMessage;//是否正在加载消息

	private TransAudioController mTransAudioController = new TransAudioController();

	/**
	 * 发送音频消息
	 */
	private void sendAudioMessage() {
		if (checkBanned()) {
			return;
		}

		// The flag makes the size-limit toast show at most once per send, even if onError reports
		// code 1100 repeatedly.
		final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
		YYIMChatManager.getInstance().sendAudioMessage(getChatGroupId(), audioFilePath,
				getChatType(), new YYIMCallBack() {
					@Override
					public void onSuccess(Object result) {
					}

					@Override
					public void onError(int code, String errorMsg) {
						if (1002 == code) { // 语音过短
							processResultOnUiThread(0, getResources()
									.getString(R.string.chat_audio_too_short));
						} else if (1100 == code) { // 限制文件上传
							if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
								return;
							}
							// The toast is posted to the main handler, so it is shown on the main
							// thread whatever thread the callback runs on.
							ESNBaseApplication.getMainHandler().post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showLong(getContext(), R.string.file_size_exceed_limit_alert);
								}
							});
						}
					}

					@Override
					public void onProgress(int pro, String msg) {
					}
				});
	}

	/**
	 * 音频播放事件监听器
	 * @param event
	 */
	public void onEventMainThread(AudioPlayEvent event) {
		switch (event.type) {
			case 1:
				// Converts the last visible list row into an adapter index by removing the header
				// rows.
				int position = messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
				mTransAudioController.start(position);
				handleShowTransAudioBtn(true);
				break;
			case 2:
				// Transcription stops only when there is no next message to play.
				if (event.nextMessage == null) {
					mTransAudioController.stop();
				}

				handleShowTransAudioBtn(true); // 显示按钮
				break;
			default:
				break;
		}
	}

	/**
	 * 音频解码消息回调监听器 解码后保存解码的文字结果
	 * @param event
	 */
	public void onEventMainThread(final AudioDecodeEvent event) {
		final YYMessage message = event.message;
		int scrollFlag = 0;

		switch (event.type) {
			case 1: {
				if (message != null && !TextUtils.isEmpty(message.getRes_local())) {

					// Cached words are shown directly, and no transcription task is created.
					if (AudioWordsManager.getInstance().hasWords(getContext(), message.getPid())) {
						String audioText = AudioWordsManager.getInstance().getWordsByPid(
								getContext(), message.getPid());
						updateAudioText(false, 2, audioText, message);
					} else if (!YYIMNetManager.getInstance().isNetworkAvailable()) {
						ToastUtil.showShort(getContext(), R.string.no_net_cannot_trans);
					} else {
						updateAudioText(false, 1, null, message);
						AudioTaskCreator.createCutAudioTask(getContext(), message);
					}
				}
			}
				break;
			case 2: {
				final String audioWords = event.audioWords;
				boolean emptyWords = TextUtils.isEmpty(audioWords);
				// Empty words fold the item and use status 0. Non-empty words use status 2 and are
				// cached by pid.
				updateAudioText(emptyWords, emptyWords ? 0 : 2, audioWords, message);
				if (!TextUtils.isEmpty(audioWords)) {
					AudioWordsManager.getInstance().saveWords(getContext(), message.getPid(), audioWords);
				} else {
					ToastUtil.showShort(getContext(), R.string.trans_failed);
				}

				if (mTransAudioController.autoScroll) {
					int lastPosition = adapter.indexOf(event.message);
					if (lastPosition != -1 && adapter.getChatList() != null && !isListViewAtBottom()) {
						int offset = 2;
						int headerCount = messageListView.getRefreshableView().getHeaderViewsCount();
						// Scrolls only when the transcribed message is within two rows of the last
						// visible one or below it. It then scrolls by a third of the list height
						// plus 100 px over 500 ms.
						if (lastPosition > messageListView.getRefreshableView().getLastVisiblePosition() - headerCount - offset) {
							messageListView.getRefreshableView().smoothScrollBy((int) (messageListView.getRefreshableView().getMeasuredHeight() / 3) + 100, 500);
							scrollFlag = 1;
						}
					}
				}

				// The next transcription waits 800 ms after a scroll, against 300 ms otherwise, so
				// the scroll can finish first.
				ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mTransAudioController.isTransforming()) {
							if (!startNextTransAudio(event.message)) { // 没有下一条语音消息了
                                mTransAudioController.stop();
                            }
						}
					}
				}, scrollFlag == 1 ? 800 : 300);
			}
				break;
			case 3: {
				ToastUtil.showShort(getContext(), R.string.trans_failed);
				updateAudioText(false, 0, null, message);
				mTransAudioController.stop();
			}
				break;
			case 4: {
				updateAudioText(true, 0, "", message);
			}
				break;
			default:
				break;
		}
	}
	public void updateAudioText(boolean isFold, int transStatus, String audioText, YYMessage message) {
		adapter.updateAfterAudioTrans(isFold, transStatus, audioText, message);
	}


	@Override
	public void onResendMessage(int msgId) {
		if (checkBanned()) {
			return;
		}

		YYIMChatManager.getInstance().resendMessage(msgId);
	}

	/** 刷新聊天列表 */
	public void updateChat(int page, boolean isLoadState) {
		updateChat(page, isLoadState, false);
	}

	/** 刷新聊天列表，刷新过于频繁时延迟执行 */
	public void updateChat(int page, boolean isLoadState, boolean isInit) {
		// Guards the start time and running flag, so two callers cannot both decide to start a
		// refresh at the same moment.
		synchronized (mDelayRefreshRunnable) {
			// 距离上次刷新不足最小时间间隔时，延迟刷新。
			if (mLastRefreshBeginTime <= System.currentTimeMillis()) {
				// Time still to wait before 500 ms have passed since the last start. For example,
				// a start 200 ms ago gives 300, so the refresh is postponed by 300 ms.
				final long intervalTime = mLastRefreshBeginTime + REFRESH_MIN_INTERVAL
						- System.currentTimeMillis();
				// Remaining part of the 5000 ms window. After it expires, a new refresh starts
				// even if the previous one never cleared mIsRefreshing.
				final long leftTime = mLastRefreshBeginTime + MAX_REFRESH_INTERVAL
						- System.currentTimeMillis();
				if (intervalTime > 0) {
					setRefresh(page, isLoadState, isInit, intervalTime);
					return;
					// 如果当前有刷新任务 && 上一个任务在指定最大时间间隔内未执行完毕，那么延迟刷新，以免并发操作。
				} else if (mIsRefreshing && leftTime > 0) {
					setRefresh(page, isLoadState, isInit, REFRESH_DELAY_INTERVAL);
					return;
				}
			}
			mLastRefreshBeginTime = System.currentTimeMillis();
			mIsRefreshing = true;
		}
		RefreshRunnable mRefreshRunnable = new RefreshRunnable();
		mRefreshRunnable.count = page;
		mRefreshRunnable.isLoadState = isLoadState;
		mRefreshRunnable.isInit = isInit;

		IMThreadPoolExecutor.getInstance().execute(mRefreshRunnable);
	}

	/** 延迟刷新 */
	private void setRefresh(int page, boolean isLoadState, boolean isInit, long time) {
		// There is one shared delayed runnable. Removing it first means a burst of calls leaves a
		// single pending refresh, and only the last call's arguments are used.
		ESNBaseApplication.getMainHandler().removeCallbacks(mDelayRefreshRunnable);
		mDelayRefreshRunnable.count = page;
		mDelayRefreshRunnable.isLoadState = isLoadState;
		mDelayRefreshRunnable.isInit = isInit;

		ESNBaseApplication.getMainHandler().postDelayed(mDelayRefreshRunnable, time);
	}

	/**
	 * 获取本地数据库中连续消息的最大版本号，消息不连续时清空历史消息并重新拉取
	 * 
	 * @param beforeVersion 上一次检查时使用的版本号
	 */
	public long getChatMaxSerialVersion(String chatId, long beforeVersion) {
		YYIMLogger.i(LOG_TAG,
				String.format("getChatMaxSerialVersion chatId=%s, beforeVersion=%s", chatId, String.valueOf(beforeVersion)));
		long totalVersion = YYIMSettings.getInstance().getChatVersion(chatId);
		try {
			// The array holds the max version, the min version and the message count, in that
			// order.
			long[] params = YYIMChatDBUtil.getChatMaxMinVersionAndMessageCount(chatId, beforeVersion);
			long maxServerVersion = params[0];
			long minServerVersion = params[1];
			long count = params[2];
			// With no stored messages there is nothing to verify, so the recorded version is
			// returned unchanged.
			if (count == 0) {
				return totalVersion;
			}
			// The stored messages are contiguous when the version span equals the count. For
			// example, versions 5..9 with 5 messages pass, but 5..9 with 4 messages have a gap.
			if ((maxServerVersion - minServerVersion + 1) == count) {
				YYIMLogger.i(LOG_TAG,
						String.format("最大版本号 减去 最小版本号 加一 等于 消息数量的情况，此时数据库中的消息是连续的, chatId=%s", chatId));
				if (count > 0 && totalVersion <= 0) {
					YYIMLogger.i(LOG_TAG,
							String.format("当recordVersion <= 0 并且数据库有消息时，拉取一次最新的消息, chatId=%s", chatId), true);
					loadHistoryMessage();
				}
				if (maxServerVersion == totalVersion) {
					YYIMLogger.i(LOG_TAG,
							String.format("最大版本号和记录的版本号一致，此时一切正常，返回记录的版本号即可, chatId=%s", chatId));
					return totalVersion;
				} else if (maxServerVersion > totalVersion) {
					YYIMLogger
							.i(LOG_TAG,
									String.format(
											"此时连续的最大版本号大于记录的版本号 应该把记录的版本号修改为最大版本号并返回 为了保险 仍然使用记录的版本号, chatId=%s",
											chatId));
					return totalVersion;
				} else if (maxServerVersion < totalVersion) {
					YYIMLogger.i(LOG_TAG,
							String.format("此时 记录的版本号偏大，应该为历史消息中的最大版本号才对, chatId=%s", chatId));
					// The recorded version is lowered to the highest version actually stored, so
					// later checks start from real data.
					YYIMSettings.getInstance().setChatVersion(chatId, maxServerVersion);
					totalVersion = maxServerVersion;
					return totalVersion;
				}

			} else if ((maxServerVersion - minServerVersion + 1) > count) {
				if (maxServerVersion == totalVersion) {
					YYIMChatDBUtil.deleteChatMessage(chatId);
					YYIMLogger.i(LOG_TAG,
							String.format("历史消息有断层，将历史消息清空重新拉取 chatId=%s", chatId), true);
					totalVersion = 0;
					YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
					loadHistoryMessage();
					return totalVersion;
				} else if (maxServerVersion > totalVersion) {
					if (totalVersion <= 0) {
						YYIMChatDBUtil.deleteChatMessage(chatId);
						YYIMLogger
								.i(LOG_TAG,
										String.format(
												"此种情况较常见，可能是维拉去历史消息时，收到透传消息导致，检查recordVersion之前是连续的就好，不连续的话 就清空历史消息，重新拉取 chatId=%s",
												chatId), true);
						totalVersion = 0;
						YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
						loadHistoryMessage();
						return totalVersion;
					} else if (beforeVersion == totalVersion) {
						YYIMChatDBUtil.deleteChatMessage(chatId);
						totalVersion = 0;
						YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
						loadHistoryMessage();
						return totalVersion;
					} else {
						// The recursive call passes the recorded version as beforeVersion. If the
						// recorded version is unchanged, that call ends in the clearing branch
						// above rather than recursing again.
						return getChatMaxSerialVersion(chatId, totalVersion);
					}
				} else if (maxServerVersion < totalVersion) {
					YYIMChatDBUtil.deleteChatMessage(chatId);
					YYIMLogger.i(LOG_TAG,
							String.format("说明历史消息头部，清空历史消息，重新拉取 chatId=%s", chatId), true);
					totalVersion = 0;
					YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
					loadHistoryMessage();
					return totalVersion;
				}
			} else if ((maxServerVersion - minServerVersion + 1) < count) {
				YYIMChatDBUtil.deleteChatMessage(chatId);
				YYIMLogger.i(LOG_TAG,
						String.format("不太可能出现此情况 说明有重复消息 chatId=%s", chatId), true);
				totalVersion = 0;
				YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
				loadHistoryMessage();
				return totalVersion;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalVersion;
	}

	/**
	 * 拉取丢失的消息，完成后刷新聊天列表
	 */
	private void checkChatVersion(long chatVersion) {
		// A version of 0 or less means there is nothing to compare against, so no check is
		// requested.
		if (chatVersion <= 0) {
			return;
		}
		MessageHandler.getInstance().checkChatVersion(getChatGroupId(), getChatType(),
				chatVersion, new YYIMSimpleCallBack<YYMessageHistroy>() {
					@Override
					public void onProgress(int pro, String msg) {
						super.onProgress(pro, msg);
					}

					@Override
					public void onSuccess(YYMessageHistroy result) {
						super.onSuccess(result);

						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									int count = getRealMsgCount();
									// The list is reloaded with as many messages as are already
									// shown, or 15 when none are shown.
									updateChat(count <= 0 ? 15 : count, false);
								}
							});
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						super.onError(errorCode, errorMsg);
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The activity is checked again because the fragment may have
									// been detached before this runnable ran.
									if (getActivity() != null) {
										((MFragmentActivity) getActivity()).dismissProgressDialog();
									}
								}
							});
						}
					}

				});
	}

	/** 获取待处理邀请通知的状态 */
	public void loadMessageState(List<YYMessage> total2) {
		// Pending invite states are only requested for these two notification chats.
		if (getChatGroupId().equals("notify_app") || getChatGroupId().equals("notify_alarm")) {
			// The two lists of each pair are filled together, so index i of the sender ids matches
			// index i of the pids.
			List<Integer> calulist = new ArrayList<Integer>();// 未处理的日历共享邀请 发送者id
			List<String> calenlist = new ArrayList<String>();// 未处理的日历共享邀请 pid
			List<Integer> fromidlist = new ArrayList<Integer>();// 未处理的日程邀请 发送者id
			List<String> pidlist = new ArrayList<String>();// 未处理的日程邀请 pid
			for (YYMessage message : total2) {
				try {
					ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
					if (ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(
							esnSrcData.getType_detail())) {
						if (message.getPendingeState() == 0) {
							calulist.add(Integer.valueOf(esnSrcData.getFrom_id()));
							calenlist.add(message.getPid());
						}
					} else if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(
							esnSrcData.getType_detail())) {
						if (message.getPendingeState() == 0) {
							fromidlist.add(Integer.valueOf(esnSrcData.getFrom_id()));
							pidlist.add(message.getPid());
						}
					}
				} catch (Exception esre) {
				}

			}
			// A request is sent only when at least one unprocessed invite was found.
			if (calulist.size() > 0) {
				ESNApiHandler.getInstacne().getPendingCalendarShareInvite(calenlist,
						UserInfoManager.getInstance().getAccessToken(), calulist, null);
			}
			if (fromidlist.size() > 0) {
				ESNApiHandler.getInstacne().getPendingScheduleInvite(
						pidlist,
						UserInfoManager.getInstance().getAccessToken(),
						fromidlist,
						YYIMSessionManager.getInstance().getUserId(),
						null);
			}
		}

	}

	/** 根据时间定位聊天记录位置 */
	private void locationChat(final long date) {
		// The database query runs off the main thread. Its result is delivered through
		// processResultOnUiThread with code 6.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<YYMessage> msgList = YYIMChatManager.getInstance().getMessage(getChatGroupId(),
						getChatType(), date);
				processSpecialFollow(msgList);
				processResultOnUiThread(
						PROCESS_RESULT_ON_UI_THREAD_WHAT_ADD_MESSAGE,
						tryAddMessageMark(msgList));
			}
		});
	}

	private void navigateToMessage(final String pid, final long date, final boolean showPrompt, final boolean showAnim) {
		mNavPid = pid;
		mShowPrompt = showPrompt;
		InputMethodUtil.hideInputMethod(getActivity());
		List<YYMessage> list = adapter.getChatList();
		int index;
		// When the target is already loaded, the list only jumps to it. The header count is added
		// to get the list row.
		if ((index = getIndex(list, pid)) >= 0) {
			int position = index + messageListView.getRefreshableView().getHeaderViewsCount();
			messageListView.getRefreshableView().setSelection(position);
			if (showAnim && !isGif(index)) {
				startMsgAnimDelay(index, 200);
			}
		} else {
			// Transcript mode is disabled so replacing the data does not snap the list to the
			// bottom. It is restored on every exit path.
			messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			IMThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					isLoadingMessage = true;
					List<YYMessage> msgList = YYIMChatManager.getInstance().getMessage(getChatGroupId(),
							getChatType(), date);
					if (msgList != null && msgList.size() > 0) {
						// If the loaded page does not contain the target pid, the current data is
						// kept and only the load state is reset.
						if (getIndex(msgList, pid) < 0) {
							resetLoadState();
							return;
						}
						processSpecialFollow(msgList);

						final List<YYMessage> markedMsgList = tryAddMessageMark(msgList);
						ESNBaseApplication.getMainHandler().post(new Runnable() {

							@Override
							public void run() {
								adapter.updateData(markedMsgList);
								isLoadingMessage = false;
								// After the update the target is expected at the top, so row 0 is
								// selected. Normal transcript mode returns 500 ms later.
								messageListView.getRefreshableView().setSelection(0);

								ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
											messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
										}
									}
								}, 500);

								if (showAnim && !isGif(0)) {
									startMsgAnimDelay(0, 300);
								}
							}
						});

					} else {
						resetLoadState();
					}
				}
			});
		}
	}
	
	private boolean isGif(int position) {
		int type = MessageEnum.getMessageType(adapter.getChatList().get(position));
		return type == MessageEnum.GIF_IMAGE_LEFT_ENUM.ordinal() || type == MessageEnum.GIF_IMAGE_RIGHT_ENUM.ordinal();
	}

	/**
	 * Returns the first index whose pid matches, or -1 for a null list, an empty pid or no match.
	 */
	private int getIndex(List<YYMessage> list, String pid) {
		if (list == null || TextUtils.isEmpty(pid)) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			YYMessage message = list.get(i);
			if (message != null && TextUtils.equals(pid, message.getPid())) {
				return i;
			}
		}
		return -1;
	}

	private void resetLoadState() {
		isLoadingMessage = false;
		if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
			messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}
	}
	
	private void processSpecialFollow(List<YYMessage> msgList) {
		// Plain "chat" conversations are not annotated. Every other chat type gets each message
		// marked against the special member list.
		if (!TextUtils.equals(getChatType(), "chat")) {
			List<String> specialMembers = IMHelper.getSpecialMembers();
			for (YYMessage val : msgList) {
				IMHelper.appendMessageSpecial(val, specialMembers);
			}
		}
	}
}
