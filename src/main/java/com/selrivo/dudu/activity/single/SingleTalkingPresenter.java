/*
 * Runs the one-to-one call screen's logic. It places a SIP call through Linphone when registration
 * is OK and the core service is running, and otherwise falls back to a server-side two-way call.
 * For that fallback it stores the returned session id and listens for status broadcasts that close
 * the view. It also handles cancelling, mute and speaker routing, and loads the peer's contact
 * details by turning an extension into a member id and then querying local contacts. A proximity
 * sensor drives a wake lock. initWakeLock must run first, because the sensor methods do nothing
 * while sensorManager is null.
 */
package com.selrivo.dudu.activity.single;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.selrivo.dudu.bean.BaseResult;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.bean.CallerMemberIdData;
import com.selrivo.dudu.bean.DuDuMessage;
import com.selrivo.dudu.bean.ExtensionData;
import com.selrivo.dudu.bean.TwoCallData;
import com.selrivo.dudu.linphone.YunphoneManager;
import com.selrivo.dudu.linphone.log.AppLogger;
import com.selrivo.dudu.manager.DuDuCallManager;
import com.selrivo.dudu.manager.DuDuResultCallback;
import com.selrivo.dudu.manager.LinphoneStateHolder;
import com.galnovex.chaoke.base.esn.base.BasePresenter;
import com.galnovex.chaoke.base.esn.base.BaseResponseObserver;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class SingleTalkingPresenter extends BasePresenter<SingleTalkingContract.View2>
		implements SensorEventListener, SingleTalkingContract.Presenter {

	/**
	 * Created in initWakeLock. It is acquired while the sensor reports near and released when far
	 * or in stopProximitySensor.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * 距离传感器
	 */
	private SensorManager sensorManager;
	private Sensor proximitySensor;

	/**
	 * Registered only after a two-way call returns a session id. At most one is kept, and a newer
	 * response replaces the previous one.
	 */
	private BroadcastReceiver messageReceiver;
	/**
	 * Set permanently by unregisterMessageReceiver, so a two-way call response that arrives after
	 * teardown does not register a new receiver.
	 */
	private boolean receiverReleased;
	/**
	 * Session id of the server-side two-way call. While it is empty, broadcasts are ignored and
	 * cancelCall skips stopTwoCall.
	 */
	private String sessionId;

	protected SingleTalkingPresenter(SingleTalkingContract.View2 singleTalkingView2) {
		super(singleTalkingView2);
	}

	/**
	 * If the user already has an extension, it is dialled directly. Otherwise it is looked up
	 * first. For example, a lookup that returns extension "8001" dials it, while an empty
	 * extension or an empty data list falls back to requestTwoCall.
	 */
	public void startCall(final CallUser callUser) {
		LinphoneCore.RegistrationState linphoneServiceRegState = LinphoneStateHolder.getInstance().getRegistrationState();
		// 注册状态为OK，并且核心服务已经开启
		if (linphoneServiceRegState != null && linphoneServiceRegState.equals(LinphoneCore.RegistrationState.RegistrationOk) && YunphoneManager.getCoreService() != null) {
			if (TextUtils.isEmpty(callUser.getExtension())) {
				final List<CallUser> callUserList = new ArrayList<>();
				callUserList.add(callUser);
				DuDuCallManager.getInstance().getExtension2(callUserList, new DuDuResultCallback<ExtensionData>() {
					@Override
					public void onResult(ExtensionData result) {
						List<ExtensionData.DataBean> datas = result.getData();
						if (datas == null || datas.isEmpty()) {
							requestTwoCall(callUser);
							return;
						}
						// Only one user was sent, so the first data entry is the one used; an
						// empty list falls back to the two-way call.
						String extension = datas.get(0).getExtension();
						if (!TextUtils.isEmpty(extension)) {
							YunphoneManager.getCallHelper().newOutgoingCall(extension, callUser.getName());
						} else {
							requestTwoCall(callUser);
						}
						// Runs for both branches, so the view may receive an empty or null
						// extension next to the number.
						if (getView() != null) {
							getView().showNumbers(extension, callUser.getNumber());
						}
					}

					@Override
					public void onError(ErrorState errorState, String errorMsg) {
						// Any lookup failure, whatever its state, falls back to the two-way call.
						requestTwoCall(callUser);
					}
				});
			} else {
				YunphoneManager.getCallHelper().newOutgoingCall(callUser.getExtension(), callUser.getName());
			}
		} else {
			// Reached when registration is not OK or the core service is absent.
			requestTwoCall(callUser);
		}
	}


	/**
	 * The server places the call. A null data block or empty session id ends the flow silently,
	 * with no receiver and no view change.
	 */
	public void requestTwoCall(final CallUser callUser) {
		DuDuCallManager.getInstance().twoCall(callUser, new DuDuResultCallback<TwoCallData>() {
			@Override
			public void onResult(TwoCallData result) {
				if (result.getData() == null) {
					return;
				}
				sessionId = result.getData().getSessionId();
				if (TextUtils.isEmpty(sessionId)) {
					return;
				}

				// Guards against a response that arrives after the screen has released its
				// receiver.
				if (receiverReleased) {
					return;
				}
				// Unregisters the previous receiver so repeated successful responses do not leave
				// two receivers registered.
				if (messageReceiver != null) {
					getContext().unregisterReceiver(messageReceiver);
				}
				messageReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String msg = intent.getStringExtra("dudu_call_message");
						MLog.d("SingleTalkingPresenter", "dudu msg: " + msg);
						// sessionId is read when the broadcast arrives, so it matches against the
						// latest session.
						if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(msg)) {
							handleCallMessage(msg);
						}
					}
				};

				// The broadcast action and the extra key share the same string.
				getContext().registerReceiver(messageReceiver, new IntentFilter("dudu_call_message"));
			}

			@Override
			public void onError(ErrorState errorState, String errorMsg) {
				// Only FLAG_ERROR shows the message and closes the screen. Other error states
				// leave the view open with no feedback.
				if (errorState == ErrorState.FLAG_ERROR) {
					ToastUtil.showToast(getContext(), errorMsg);
					if (getView() != null) {
						getView().closeView();
					}
				}
			}
		});
	}

	/**
	 * The message is acted on only if it parses, carries the current session id, has service type
	 * "CALL" and has a non-empty call state.
	 */
	private void handleCallMessage(String msgStr) {
		DuDuMessage message = (DuDuMessage) GsonUtils.toObject(msgStr, DuDuMessage.class);
		if (message != null && sessionId.equals(message.getSessionId()) &&
				!TextUtils.isEmpty(message.getServiceType()) && message.getServiceType().equals("CALL") &&
				!TextUtils.isEmpty(message.getCallState())) {

			String callState = message.getCallState();
			AppLogger.logDebug("callState", callState);

			// Listed states close the view. Any other call state is only logged.
			if ("ANSWERED".equals(callState) || "CANCEL".equals(callState) ||
					"ANSWERED".equals(callState) || "FAILED".equals(callState)) {
				if (getView() != null)
					getView().closeView();
			}
		}
	}

	/**
	 * The local teardown runs whether stopping the server call succeeds or fails, so the screen
	 * always closes after the server replies.
	 */
	public void cancelCall() {
		// 挂断二次呼叫
		if (!TextUtils.isEmpty(sessionId)) {
			DuDuCallManager.getInstance().stopTwoCall(sessionId, new DuDuResultCallback() {
				@Override
				public void onResult(BaseResult result) {
					terminateLocalCall();
				}

				@Override
				public void onError(ErrorState errorState, String errorMsg) {
					terminateLocalCall();
				}
			});
		} else {
			terminateLocalCall();
		}
	}

	/**
	 * Ends the current call if there is one, else the conference, else every call. The view closes
	 * even when no Linphone core exists.
	 */
	private void terminateLocalCall() {
		LinphoneCore lc = YunphoneManager.getLinphoneCore();
		if (lc != null) {
			LinphoneCall currentCall = lc.getCurrentCall();
			if (currentCall != null) {
				lc.terminateCall(currentCall);
			} else if (lc.isInConference()) {
				lc.terminateConference();
			} else {
				lc.terminateAllCalls();
			}
		}
		if (getView() != null)
			getView().closeView();
	}

	/**
	 * The mute state is applied to the core only if it exists, but the view is updated in either
	 * case.
	 */
	public void setMicMuted(boolean muted) {
		LinphoneCore linphoneCore = YunphoneManager.getLinphoneCore();
		if (linphoneCore != null) {
			linphoneCore.muteMic(muted);
		}
		if (getView() != null) {
			getView().setBanSound(muted);
		}
	}

	/**
	 * 免提
	 *
	 * @param hf // true 免提打开， false 免提关闭
	 */
	public void setSpeakerOn(boolean hf) {
		// Without the core service nothing changes, including the view's hands-free indicator.
		if (YunphoneManager.getCoreService() == null) {
			return;
		}
		if (hf) {
			// The speaker path also enables the speaker on the core. The receiver path only
			// reroutes audio.
			YunphoneManager.getCallHelper().routeAudioToSpeaker();
			LinphoneCore linphoneCore = YunphoneManager.getLinphoneCore();
			linphoneCore.enableSpeaker(true);
		} else {
			YunphoneManager.getCallHelper().routeAudioToReceiver();
		}
		if (getView() != null) {
			getView().setHandsFree(hf);
		}
	}


	/**
	 * Maps the user's extension to a server member id. Errors and an empty id are ignored, so the
	 * contact details simply stay unchanged.
	 */
	public void fetchMemberId(final CallUser callUser) {
		DuDuCallManager.getInstance().getMemberIdByExtension(callUser.getExtension(), new DuDuResultCallback<CallerMemberIdData>() {
			@Override
			public void onResult(CallerMemberIdData result) {
				if (result.getData() != null) {
					String memberId = result.getData().getMemberId();
					if (TextUtils.isEmpty(memberId)) {
						return;
					}
					loadContactInfo(memberId, callUser);
				}
			}

			@Override
			public void onError(ErrorState errorState, String errorMsg) {

			}
		});
	}


	/**
	 * The local contact query runs on an IO thread and its result is delivered on the main thread.
	 */
	public void loadContactInfo(final String contactId, final CallUser callUser) {
		Observable.create(new ObservableOnSubscribe<List<ContactsMember>>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<List<ContactsMember>> emitter) {
				int qzId = UserInfoManager.getInstance().getQzId();
				List<ContactsMember> members = ContactsInjectManager.getInstance().queryById(contactId, qzId);
				emitter.onNext(members);
				emitter.onComplete();
			}
		})
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new BaseResponseObserver<List<ContactsMember>>(this) {
					@Override
					public void onNext(@NonNull List<ContactsMember> membersData) {
						bindMembers(membersData);
					}

					public void bindMembers(@NonNull List<ContactsMember> members) {
						// An empty query result leaves callUser untouched.
						if (members == null || CollectionsUtil.isListEmpty(members)) {
							return;
						}

						// Only the first matching member is used. Its name, avatar and
						// organisation are written into the passed callUser before the view is
						// refreshed.
						ContactsMember member = members.get(0);

						callUser.setName(member.getName());
						callUser.setAvatar(member.getAvatar());
						callUser.setCompany(member.getOrgName());
						if (SingleTalkingPresenter.this.getView() != null) {
							SingleTalkingPresenter.this.getView().showCallUser(callUser);
						}
					}
				});
	}


	/**
	 * Can be called repeatedly. A later call finds the receiver null and only sets the flag again.
	 */
	public void unregisterMessageReceiver() {
		if (messageReceiver != null) {
			getContext().unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		receiverReleased = true;
	}

	public void initWakeLock(String tag) {
		// Default level, which is kept if the reflective lookup throws.
		int field = 0x00000020;
		try {
			Field fieldC = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
			field = fieldC.getInt(null);
		} catch (Throwable localThrowable) {

		}

		PowerManager pm = (PowerManager) ContextUtils.getSystemService(Context
				.POWER_SERVICE);
		// The wake lock is created but not acquired. onSensorChanged acquires it.
		wakeLock = pm.newWakeLock(field, tag);

		sensorManager = (SensorManager) ContextUtils.getSystemService(Context
				.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(8);
	}

	/**
	 * Unregisters this listener from every sensor and releases a wake lock that is still held.
	 */
	public void stopProximitySensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Does nothing unless initWakeLock has set sensorManager.
	 */
	public void startProximitySensor() {
		if (sensorManager != null) {
			sensorManager.registerListener(this, proximitySensor, 3);
		}
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events with a zero timestamp are dropped.
		if (event.timestamp == 0) {
			return;
		}

		if (YunphoneManager.isProximityNear(event)) {
			// The isHeld checks keep acquire and release paired, so repeated near or far readings
			// do not stack acquisitions or release an unheld lock.
			if (wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} else {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	/**
	 * Accuracy changes do not affect the wake lock.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
