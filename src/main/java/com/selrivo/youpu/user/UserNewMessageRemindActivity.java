/*
 * Shows and changes the new-message notification settings. init copies the current values from the
 * YYIMSettings singleton into the switches and the no-interruption time labels. Each switch click
 * sends the switch's new state through DeliverHandler at once, and the UI keeps that state on
 * success. The onError callbacks post back to the UI thread to undo the toggle or, for the time
 * window, restore the previous times. The start and end rows share one time dialog whose OK and
 * cancel buttons call back into onClick, with isSettingStart telling which end of the window it
 * edits.
 */
package com.selrivo.youpu.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;

public class UserNewMessageRemindActivity extends MFragmentActivity2 implements View.OnClickListener {
	
	private View remindContainer;
	private View noInterruptionsStartTime;
	private View noInterruptionsEndTime;
	
	private TextView noInterruptionsStartTimeText;
	private TextView noInterruptionsEndTimeText;
	
	private Switch messageRemindSwitch;
	private Switch detailSwitch;
	private Switch soundSwitch;
	private Switch vibrationSwitch;
	private Switch noInterruptionsSwitch;
	
	private TimeDialogAdapter timeDialog;
	
	/**
	 * Placeholders until init loads the stored window; formatTime reads these fields, so they must
	 * be set before any label is written.
	 */
	private int startHour = -1;
	private int startMinute = -1;
	private int endHour = -1;
	private int endMinute = -1;
	
	private View settingFuncLayout;
	private View settingNotificationLayout;
	
	/**
	 * Set by whichever picker opened the dialog; the tv_time_ok branch uses it to decide whether
	 * the chosen time replaces the start or the end of the window.
	 */
	private boolean isSettingStart = true;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_new_message_remind);
		messageRemindSwitch = (Switch) findViewById(R.id.message_remind_switch);
		detailSwitch = (Switch) findViewById(R.id.message_remind_detail_switch);
		soundSwitch = (Switch) findViewById(R.id.message_remind_sound_switch);
		vibrationSwitch = (Switch) findViewById(R.id.message_remind_vibration_switch);
		remindContainer = findViewById(R.id.new_message_remind_container);
		
		noInterruptionsSwitch = (Switch) findViewById(R.id.message_no_interruptions_switch);
		noInterruptionsStartTime = findViewById(R.id.message_no_interruptions_start_time);
		noInterruptionsStartTimeText = (TextView) findViewById(R.id.message_no_interruptions_start_time_txt);
		noInterruptionsEndTime = findViewById(R.id.message_no_interruptions_end_time);
		noInterruptionsEndTimeText = (TextView) findViewById(R.id.message_no_interruptions_end_time_txt);
		settingFuncLayout = (RelativeLayout) findViewById(R.id.rl_user_new_message_setting_func);
		settingNotificationLayout = (RelativeLayout) findViewById(R.id.rl_user_new_message_setting_notification);
		
		messageRemindSwitch.setOnClickListener(this);
		detailSwitch.setOnClickListener(this);
		soundSwitch.setOnClickListener(this);
		vibrationSwitch.setOnClickListener(this);
		noInterruptionsSwitch.setOnClickListener(this);
		noInterruptionsStartTime.setOnClickListener(this);
		noInterruptionsEndTime.setOnClickListener(this);
		settingFuncLayout.setOnClickListener(this);
		settingNotificationLayout.setOnClickListener(this);

		// Read once and reused for the container visibility below, so the detail switches are
		// hidden when reminders are off.
		boolean isSNotifyOpen = YYIMSettings.getInstance().isMessageRemind();
		messageRemindSwitch.setChecked(isSNotifyOpen);
		
		// setChecked changes the state without a click, so loading these values sends no requests.
		detailSwitch.setChecked(YYIMSettings.getInstance().isNewmsgPreview());
		soundSwitch.setChecked(YYIMSettings.getInstance().isNewmsgRingmode());
		vibrationSwitch.setChecked(YYIMSettings.getInstance().isNewmsgVibration());
		noInterruptionsSwitch.setChecked(YYIMSettings.getInstance().isNoInterrption());
		
		startHour = YYIMSettings.getInstance().getNoInterrptionStartTimeH();
		startMinute = YYIMSettings.getInstance().getNoInterrptionStartTimeM();
		endHour = YYIMSettings.getInstance().getNoInterrptionEndTimeH();
		endMinute = YYIMSettings.getInstance().getNoInterrptionEndTimeM();
		
		noInterruptionsStartTimeText.setText(formatTime(true));
		noInterruptionsEndTimeText.setText(formatTime(false));
		
		if (isSNotifyOpen) {
			remindContainer.setVisibility(View.VISIBLE);
		}else {
			remindContainer.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Zero-pads each part below 10: hour 7 and minute 5 give "07:05", hour 22 and minute 30 give
	 * "22:30".
	 */
	private String formatTime(boolean start) {
		if (start) {
			return (startHour < 10 ? "0"+startHour:startHour+"") + ":" + (startMinute < 10 ? ("0"+startMinute):startMinute);
		}else{
			return (endHour < 10 ? "0"+endHour:endHour+"") + ":" + (endMinute < 10 ? ("0"+endMinute):endMinute);
		}
	}
	
	/**
	 * Same pattern as the sound and preview helpers: the switch already shows the requested state
	 * and success changes nothing. On error the switch is set back to the opposite of enabled, on
	 * the UI thread since the callback may arrive elsewhere.
	 */
	private void setVibrationRemind(final boolean enabled) {
		DeliverHandler.getInstance().setRemindVibration(enabled, new YYIMCallBack() {
			
			@Override
			public void onSuccess(Object data) {
				
			}
			
			@Override
			public void onProgress(int progress, String msg) {
			}
			
			@Override
			public void onError(int errCode, String desc) {
				UserNewMessageRemindActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						vibrationSwitch.setChecked(!enabled);
					}
				});
			}
		});
	}

	private void setSoundRemind(final boolean enabled) {
		DeliverHandler.getInstance().setRemindSound(enabled, new YYIMCallBack() {
			
			@Override
			public void onSuccess(Object data) {
				
			}
			
			@Override
			public void onProgress(int progress, String msg) {
				
			}
			
			@Override
			public void onError(int errCode, String desc) {
				UserNewMessageRemindActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						soundSwitch.setChecked(!enabled);
					}
				});
			}
		});
	}

	private void setPreviewRemind(final boolean enabled) {
		DeliverHandler.getInstance().setRemindPreview(enabled, new YYIMCallBack() {
			
			@Override
			public void onSuccess(Object data) {
				
			}
			
			@Override
			public void onProgress(int progress, String msg) {
				
			}
			
			@Override
			public void onError(int errCode, String desc) {
				UserNewMessageRemindActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						detailSwitch.setChecked(!enabled);
					}
				});
			}
		});
	}

	/**
	 * The container is shown or hidden before the request, and both the container and the switch
	 * are flipped back if the request fails.
	 */
	private void setMessageRemind2(final boolean enabled) {
		if (enabled) {
			remindContainer.setVisibility(View.VISIBLE);
		}else{
			remindContainer.setVisibility(View.GONE);
		}
		DeliverHandler.getInstance().setMessageRemind(enabled, new YYIMCallBack() {
			
			@Override
			public void onSuccess(Object data) {
				
			}
			
			@Override
			public void onProgress(int progress, String msg) {
				
			}
			
			@Override
			public void onError(int errCode, String desc) {
				UserNewMessageRemindActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (!enabled) {
							remindContainer.setVisibility(View.VISIBLE);
						}else{
							remindContainer.setVisibility(View.GONE);
						}
						messageRemindSwitch.setChecked(!enabled);
					}
				});
			}
		});		
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// A Switch toggles before its click listener runs, so isChecked here is the state the user
		// just selected.
		if (i == R.id.message_remind_switch) {
			
			boolean originBoolean = messageRemindSwitch.isChecked();
			setMessageRemind2(originBoolean);
		
		} else if (i == R.id.message_remind_detail_switch) {

			setPreviewRemind(detailSwitch.isChecked());

		} else if (i == R.id.message_remind_sound_switch) {

			boolean originBoolean2 = soundSwitch.isChecked();
			setSoundRemind(originBoolean2);

		} else if (i == R.id.message_remind_vibration_switch) {

			setVibrationRemind(vibrationSwitch.isChecked());

		} else if (i == R.id.message_no_interruptions_switch) {
			
			// Sends the current start and end times with the new flag, so toggling never changes
			// the window itself.
			setNoInterruption2(noInterruptionsSwitch.isChecked());

		} else if (i == R.id.message_no_interruptions_start_time) {

			showStartTimePicker();

		} else if (i == R.id.message_no_interruptions_end_time) {

			showEndTimePicker();

		} else if (i == R.id.tv_time_ok) {

			timeDialog.dismissDialog();
			// The old window is captured before either half is overwritten, so the error callback
			// can restore both halves and both labels.
			final int prevStartHour = startHour;
			final int prevStartMinute = startMinute;
			final int prevEndHour = endHour;
			final int prevEndMinute = endMinute;
			if (isSettingStart) {
				startHour = timeDialog.getCurrentHour();
				startMinute = timeDialog.getCurrentMinute();
				noInterruptionsStartTimeText.setText(formatTime(true));
			}else {
				endHour = timeDialog.getCurrentHour();
				endMinute = timeDialog.getCurrentMinute();
				noInterruptionsEndTimeText.setText(formatTime(false));
			}
			// The enabled flag comes from YYIMSettings rather than the switch. The label already
			// shows the new time; on error the previous window is put back.
			DeliverHandler.getInstance().setNoInterruption(YYIMSettings.getInstance().isNoInterrption(),
					startHour, startMinute, endHour, endMinute, new YYIMCallBack() {
				
				@Override
				public void onSuccess(Object data) {
					
				}
				
				@Override
				public void onProgress(int progress, String msg) {
					
				}
				
				@Override
				public void onError(int errCode, String desc) {
					UserNewMessageRemindActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							startHour = prevStartHour;
							startMinute = prevStartMinute;
							endHour = prevEndHour;
							endMinute = prevEndMinute;
							noInterruptionsStartTimeText.setText(formatTime(true));
							noInterruptionsEndTimeText.setText(formatTime(false));
						}
					});
				}
			});
		}  else if (i == R.id.tv_time_cancel) {

			timeDialog.dismissDialog();

		} else if (i == R.id.rl_user_new_message_setting_func) {

			// Opens the in-app browser on the page given by ESNConstants.NEW_MSG_SETTING_FUNCTION.
			Intent intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("url", ESNConstants.NEW_MSG_SETTING_FUNCTION);
			startActivity(intent);

		} else if (i == R.id.rl_user_new_message_setting_notification) {
			openNotificationSettings();
		} 
	}
	
	/**
	 * Tries the app notification settings screen, giving the package under the platform extra key
	 * and under the older "app_package"/"app_uid" keys as well. If starting it throws, for example
	 * when no activity handles the action, it falls back to the app details screen.
	 */
	public void openNotificationSettings() {
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", YouPuApplication.getContext().getApplicationContext().getPackageName());
			intent.putExtra("app_package", YouPuApplication.getContext().getApplicationContext().getPackageName());
			intent.putExtra("app_uid", YouPuApplication.getContext().getApplicationContext().getApplicationInfo().uid);
			startActivity(intent);
		}catch (Exception ex) {
			ex.printStackTrace();
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package",YouPuApplication.getContext().getApplicationContext().getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	/**
	 * Marks the end as the value being edited and opens a new dialog preset to the current end
	 * time, with this activity as its click listener; any earlier dialog in timeDialog is
	 * replaced.
	 */
	private void showEndTimePicker() {
		isSettingStart = false;
		timeDialog = new TimeDialogAdapter(this, this, 0, 0, 0, 0, endHour, endMinute, TimeDialogAdapter.Mode.HOUR_AND_MINUTE);
		timeDialog.showDialog();
	}

	/**
	 * Mirrors showEndTimePicker for the start time.
	 */
	private void showStartTimePicker() {
		isSettingStart = true;
		timeDialog = new TimeDialogAdapter(this, this, 0, 0, 0, 0, startHour, startMinute, TimeDialogAdapter.Mode.HOUR_AND_MINUTE);
		timeDialog.showDialog();
	}
	
	private void setNoInterruption2(final boolean enabled) {
		DeliverHandler.getInstance().setNoInterruption(enabled, startHour, 
				startMinute, endHour, endMinute, new YYIMCallBack() {
			
			public void onSuccess(Object data) {
				
			}
			
			public void onProgress(int progress, String msg) {
				
			}
			
			public void onError(int errCode, String desc) {
				UserNewMessageRemindActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						//UI线程中进行带UI的操作及其它操作...
						noInterruptionsSwitch.setChecked(!enabled);
					}
				});
			}
		});
	}


}
