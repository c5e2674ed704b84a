/*
 * Sets up or verifies the user's gesture password, depending on the GESTURE_TYPE extra, which
 * defaults to 2. Types 0 and 1 run a two-stage setup: the first pattern is kept and the second
 * must match it before it is saved. Any other type checks a drawn pattern against the stored
 * password and allows a limited number of retries. Type 3 returns a verified flag to the caller,
 * and types 2 and 4 log out once the retries run out. For type 2, a FingerprintDialog is shown
 * when fingerprint unlock is switched on, and this activity receives its outcomes. The
 * forgot-password and account-login links log out to the login screen.
 */
package com.selrivo.youpu.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.UserLogoutManager;
import com.selrivo.youpu.view.GestureLockView;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.SetGesturePasswordEvent;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.ShortcutBadgerUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.NavBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * set up and verify the user gesture password
 */
public class GestureSettingActivity extends MFragmentActivity2
		implements FingerprintDialog.FingerprintCallback, GestureLockView.OnCompleteListener, MAsyncTask.OnTaskListener {

	private NavBar navBar;
	private TextView messageView;

	private FrameLayout userLayout;
	private ImageView userIconView;
	private TextView usernameView, forgetPasswordView, accountLoginView;

	/**
	 * Map key that links each grid item to the cirleImage view through the SimpleAdapter.
	 */
	private String imageKey = "circle_image_small";
	private GridView gridView;
	/**
	 * Nine maps, one per cell of the small preview grid. The list positions 0–8 are the digits
	 * used in the pattern strings.
	 */
	ArrayList<HashMap<String, Object>> gridItems;
	private SimpleAdapter gridAdapter;

	private GestureLockView gestureLockView;
	/**
	 * Read once in initViews. The values handled are 0 and 1 for setup, 2 for unlock with
	 * fingerprint, 3 for a check that returns a result, and 4 for verify only.
	 */
	private int gestureType;

	private int setupStage = 0; // 0 is setting stage, 1 is affirmation stage
	/**
	 * For example, mismatches one to four report 4, 3, 2 and 1 remaining tries in turn. The fifth
	 * mismatch finds 0 and ends verification.
	 */
	private int remainingTries = 4;
	private boolean unlocked = false;

	private FingerprintDialog fingerprintDialog;
	/** 已被锁定的对话框 */
	private CustomDialog tooMuchFailDialog;
	/** 验证错误的对话框 */
	private CustomDialog verifyErrorDialog;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout has to be set before initViews looks up its views.
		setContentView(R.layout.activity_gesture_setting);

		initViews();
		refreshViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// gestureType is not read again here, so the mode stays the one taken from the starting
		// intent. The views, the grid and the fingerprint prompt are refreshed.
		refreshViews();
	}

	private void initViews() {
		navBar = findViewById(R.id.nav_bar);
		gestureType = getIntent().getIntExtra(Consts.Gesture.GESTURE_TYPE, 2);

		forgetPasswordView = findViewById(R.id.gesture_forget_password);
		accountLoginView = findViewById(R.id.gesture_account_login);
		messageView = findViewById(R.id.gesture_message);
		usernameView = findViewById(R.id.gesture_username);
		userIconView = findViewById(R.id.gesture_userIcon);
		userLayout = findViewById(R.id.fl_gesture_user);
		gridView = findViewById(R.id.littlePasswordView);
		gestureLockView = findViewById(R.id.gestureLockView);
		findViewById(R.id.gesture_forget_password).setOnClickListener(clickListener);
		findViewById(R.id.gesture_account_login).setOnClickListener(clickListener);
		gestureLockView.setOnCompleteListener(this);
		gridItems = new ArrayList<>();
	}

	private void refreshViews() {
		applyModeVisibility();
		setupGridAdapter();
		showFingerprintIfEnabled();
	}

	/**
	 * Case 3 falls through into case 2. A check hides both links and then shows the avatar and
	 * user name, and disables the nav bar's left button, just like unlock does. Types 0 and 1 show
	 * the setup title and preview grid. Other values leave the layout as inflated.
	 */
	private void applyModeVisibility() {
		switch (gestureType) {
		case 0:
		case 1: {
			forgetPasswordView.setVisibility(View.GONE);
			accountLoginView.setVisibility(View.GONE);
			usernameView.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.VISIBLE);
			navBar.setVisibility(View.VISIBLE);

			messageView.setText(R.string.gesture_setup_notify);
			navBar.setTitle(getResources().getString(R.string.setup_gesture_pwd));
		}
			break;
		case 3: // for check result
			forgetPasswordView.setVisibility(View.GONE);
			accountLoginView.setVisibility(View.GONE);
		case 2: {
			LoadImageUtils.getInstance().loadAvatar(UserInfoManager.getInstance().getUserName(), UserInfoManager.getInstance().getAvatar(),
					userIconView, R.dimen.margin_80);
			usernameView.setText(UserInfoManager.getInstance().getUserName());
			navBar.setLeftMode(NavBar.LeftMode.DISABLED);
		}
			break;
		}
	}

	private void logoutToLogin(boolean resetGesturePassword) {
		this.unlocked = true;

		// When getQzId returns -1, only the unlocked flag is set and nothing else happens.
		if (UserInfoManager.getInstance().getQzId() == -1) {
			return;
		}

		if (resetGesturePassword) {
			// The key includes the user id read before logout() runs.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putBoolean("key_reset_gesture_password_" + UserInfoManager.getInstance().getMuserId(), true).apply();
		}

		ShortcutBadgerUtil.updateBadgeCount(0);

		UserInfoManager.getInstance().logout();
		AppDb.clearInstance();
		AppPluginDb.clearInstance();

		// After the user data and database instances are cleared, the stored login password is
		// emptied. LoginActivity then starts in a fresh task with every earlier activity cleared,
		// so the user cannot go back.
		UserLogoutManager.INSTANCE.logout(this);

		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("key_login_password", "").apply();

		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra(LoginActivity.EXTRA_CLEAR_GESTURE_PWD, resetGesturePassword);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		finish();
	}

	AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		protected void onValidClick(View v) {
			int vId = v.getId();
			// Forgot password logs out and asks for the gesture password to be reset; account
			// login logs out without a reset.
			if (vId == R.id.gesture_forget_password) {
				logoutToLogin(true);
			} else if (vId == R.id.gesture_account_login) {
				logoutToLogin(false);
			}
		}

	};

	@Override
	public void onComplete(String paserString) {
		// Empty patterns are ignored. Types 0 and 1 go to the two-stage setup, and every other
		// type verifies the pattern.
		if (!TextUtils.isEmpty(paserString)) {
			if (gestureType == 0 || gestureType == 1) {
				highlightGesturePath(paserString);
				handleSetupPassword(paserString);
			} else {
				verifyGesture(paserString);
			}
		}
	}

	private void verifyGesture(String paserString) {
		if (gestureLockView.checkPassword(paserString)) {
			onGestureMatched();
		} else {
			onGestureMismatch();
		}
	}

	private void onGestureMatched() {
		// Records the unlock the same way onFingerprintSuccess does, and clears the gesture
		// time-out flag that onBackPressed sets.
		FingerprintHelper.SpManager.fingerprintAuthSuccess();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_login_is_gesture_time_out", false).apply();
        gestureLockView.clearLater();
		unlocked = true;
		if (gestureType == 3) {
			finishWithVerified(true);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void onGestureMismatch() {
		// Retries come first. Once they are used up, type 3 reports failure, while types 2 and 4
		// log out and ask for a reset. For types 0 and 1 nothing more happens.
		if (this.remainingTries > 0) {
			gestureLockView.showError();

            ToastUtil.showShortToast(this, String.format(getString(R.string.password_residue_degree), remainingTries));

            remainingTries--;
		} else if (gestureType == 3) {
			finishWithVerified(false);
		} else if (gestureType == 2 || gestureType == 4) {
			logoutToLogin(true);
		}
	}

	private void finishWithVerified(boolean verified) {
		Intent i = new Intent();
		i.putExtra("verified", verified);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * For example, stage 0 stores "0124" and asks for it again. In stage 1, "0124" saves the
	 * password, posts SetGesturePasswordEvent and finishes, while "0125" shows an error and goes
	 * back to stage 0.
	 */
	private void handleSetupPassword(String paserString) {
		if (setupStage == 0) {
			gestureLockView.clearLater();
			gestureLockView.setFirstPassword(paserString);
            ToastUtil.showShortToast(this, getString(R.string.please_input_again));
            setupStage++;
		} else {
			if (TextUtils.equals(paserString, gestureLockView.getFirstPassword())) {
				ToastUtil.showShortToast(this, getString(R.string.gesture_setup_success));
				gestureLockView.clearLater();
				gestureLockView.savePassword(paserString);
				EventBus.getDefault().post(new SetGesturePasswordEvent());
				setResult(RESULT_OK);
				finish();
			} else {
				gestureLockView.showError();

                ToastUtil.showShortToast(this, getString(R.string.twice_password_not_same));
                setupStage = 0;
				gestureLockView.clearLater();
			}
		}
	}

	private void setupGridAdapter() {
		gridItems.clear();
		for (int i = 0; i < 9; i++) {
			HashMap<String, Object> mlittlePasswordCircleInfo = new HashMap<String, Object>();
			// Every cell starts with the unselected circle. A new adapter is bound on each
			// refresh, and highlightGesturePath later changes the same list.
			mlittlePasswordCircleInfo.put(imageKey, R.drawable.gesture_circle_original_small);
			gridItems.add(mlittlePasswordCircleInfo);
		}
		gridAdapter = new SimpleAdapter(this, gridItems, R.layout.little_gesture_item, new String[] { imageKey },
				new int[] { R.id.cirleImage });
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * 显示指纹解锁对话框
	 */
	private void showFingerprintIfEnabled() {
		// Only unlock mode offers a fingerprint. The dialog is created once and reused, and its
		// show() either skips an already-added fragment or falls back to the not-enrolled prompt.
		if (gestureType != 2) {
			return;
		}
		if (FingerprintHelper.SpManager.isFingerprintUnlockOpen()) {
			if (fingerprintDialog == null) {
				fingerprintDialog = new FingerprintDialog();
				fingerprintDialog.attachActivity(this, getString(R.string.tip_verify_fingerprint), this);
			}
			fingerprintDialog.show(getFragmentManager(),"");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both fingerprint outcome dialogs are closed whenever the activity pauses. They are kept
		// in their fields and shown again by the next callback.
		if (null != tooMuchFailDialog && tooMuchFailDialog.isShowing()) {
			tooMuchFailDialog.dismiss();
		}
		if (null != verifyErrorDialog && verifyErrorDialog.isShowing()) {
			verifyErrorDialog.dismiss();
		}
	}

	@Override
	public void onFingerprintSuccess() {
		// Finishes without setting a result, unlike a gesture match, which sets RESULT_OK.
		FingerprintHelper.SpManager.fingerprintAuthSuccess();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_login_is_gesture_time_out", false).apply();
        finish();
	}

	@Override
	public void onFingerprintTooManyFailures() {
		// Built once and reused. The button only closes the prompt, so the user can go on with the
		// gesture pattern.
		if (tooMuchFailDialog == null) {
			tooMuchFailDialog = new CustomDialog.Builder(GestureSettingActivity.this)
					.setMessage(R.string.tip_fingerprint_verify_fail_too_much)
					.setPositiveButton(R.string.gesture_password_verify, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false).create();
		}

		if (!tooMuchFailDialog.isShowing()) {
            tooMuchFailDialog.show();
        }
	}

	@Override
	public void onFingerprintLockout() {
		// A lockout replaces the too-many-failures prompt with the verify-error prompt, so only
		// one of them is visible.
		if (tooMuchFailDialog != null && tooMuchFailDialog.isShowing()) {
			tooMuchFailDialog.dismiss();
		}
		if (verifyErrorDialog == null) {
			verifyErrorDialog = new CustomDialog.Builder(GestureSettingActivity.this).setMessage(R.string.tip_fingerprint_verify_error)
					.setPositiveButton(R.string.gesture_password_verify, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // 输入手势密码
						}
					}).setCancelable(false).create();
		}

		if (!verifyErrorDialog.isShowing()) {
            verifyErrorDialog.show();
        }
	}

	/**
	 * The gesture pad stays available after the fingerprint dialog is cancelled.
	 */
	@Override
	public void onFingerprintCancel() {
		// do nothing
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri) {

	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface ri, String errMsg) {

	}

	private void highlightGesturePath(String paserString) {
		resetGridItems();
		// Each character is read as a single-digit cell index, so "036" lights cells 0, 3 and 6.
		// The loop advances i inside the substring call.
		for (int i = 0; i < paserString.length();) {
			gridItems.get(Integer.parseInt(paserString.substring(i, ++i))).put(imageKey, R.drawable.gesture_circle_click_small);
		}
		gridAdapter.notifyDataSetChanged();
	}

	private void resetGridItems() {
		if (gridItems != null) {
			// The cells are rebuilt in the same list the adapter holds, which lets
			// notifyDataSetChanged show the reset without binding a new adapter.
			gridItems.clear();
		}
		for (int i = 0; i < 9; i++) {
			HashMap<String, Object> mlittlePasswordCircleInfo = new HashMap<>();
			mlittlePasswordCircleInfo.put(imageKey, R.drawable.gesture_circle_original_small);
			gridItems.add(mlittlePasswordCircleInfo);
		}
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		if (gestureType == 0) {
            // Cancelling the first setup type returns RESULT_CANCELED. Unlock marks the gesture
            // check as timed out and sends the user to the home screen before this activity
            // finishes.
            setResult(RESULT_CANCELED);
        } else if (gestureType == 2) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_login_is_gesture_time_out", true).apply();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        super.onBackPressed();
	}
}
