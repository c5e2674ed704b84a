/*
 * Shows a full-screen confirmation popup for a picked group, discussion, label, department or
 * user, and on confirm hands its category and id back to the calling activity as the result, then
 * finishes it. showConfimDialog first opens the popup through startPopupWindow, then fills the
 * avatar and name from the bean, then wires the confirm and cancel buttons. The popupWindow field
 * holds the popup most recently opened, and popupDismiss closes whatever it points to. The class
 * is used through the single shared instance returned by getInstance.
 */
package com.selrivo.youpu.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.DeptData;
import com.galnovex.chaoke.base.esn.data.DiscussionGData;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CircleImageView;
import com.galnovex.chaoke.base.esn.vo.LabelData;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAdditionalUI {

	/**
	 * Lazily created shared instance; volatile so that the reference written inside the lock is
	 * seen by other threads.
	 */
	private static volatile ContactsAdditionalUI mInstance;

	/**
	 * Set by startPopupWindow on every call, so popupDismiss, both buttons and the JSON error
	 * handler all close the most recently opened popup.
	 */
	private PopupWindow popupWindow;

	public static ContactsAdditionalUI getInstance() {
		if (mInstance == null) {
			synchronized (ContactsAdditionalUI.class) {
				mInstance = new ContactsAdditionalUI();
			}
		}
		return mInstance;
	}

	/**
	 * The bean's type picks the id and category: QunzuData gives gid and SELECT_QUNZU,
	 * DiscussionGData gives id and SELECT_DISCUSSION, LabelData gives user_id, DeptData userid,
	 * and UserData its own getters, these three keeping SELECT_CONTACT. Any other type still shows
	 * the popup, with null name, image and id.
	 */
	public void showConfimDialog(final Activity activity, Object bean,
			View parent) {
		try {
			// The popup is shown before any parsing, so on a parse error it appears briefly until
			// the catch block closes it.
			View view = startPopupWindow(activity, parent,
					R.layout.redpacket_contacts_sure);

			CircleImageView iconImageView = (CircleImageView) view
					.findViewById(R.id.redPacket_contacts_icon);
			TextView nameTextView = (TextView) view
					.findViewById(R.id.redPacket_contacts_name);
			TextView sureTextView = (TextView) view.findViewById(R.id.sure);
			TextView cancelView = (TextView) view.findViewById(R.id.cancel);

			final String resultId;
			String name = null;
			String url = null;
			SelectGroupData.SelectCategory resultType;
			// Every bean, UserData included, is turned into JSON and must contain
			// mObject.nameValuePairs. A missing key throws JSONException, which is logged, and the
			// popup, already on screen by then, is closed.
			String json = GsonUtils.toJson(bean);

			// Default category; only the group and discussion branches replace it.
			resultType = SelectGroupData.SelectCategory.SELECT_CONTACT;

			JSONObject object = new JSONObject(json).getJSONObject("mObject")
					.getJSONObject("nameValuePairs");

			if (bean instanceof QunzuData) {
				name = object.getString("group_name");
				url = object.getString("avatar");

				resultId = object.getString("gid");
				resultType = SelectGroupData.SelectCategory.SELECT_QUNZU;

			} else if (bean instanceof DiscussionGData) {
				name = object.getString("name");
				// The image is the first entry of avatar.values, e.g. {"values":["a.png","b.png"]}
				// gives "a.png"; an empty array throws JSONException.
				url = (String) object.getJSONObject("avatar")
						.getJSONArray("values").get(0);

				resultId = object.getString("id");
				resultType = SelectGroupData.SelectCategory.SELECT_DISCUSSION;
			} else if (bean instanceof LabelData) {
				name = object.getString("name");
				url = object.getString("avatar");

				resultId = object.getString("user_id");

			} else if (bean instanceof DeptData) {
				name = object.getString("name");
				url = object.getString("avatar");

				resultId = object.getString("userid");

			} else if (bean instanceof UserData) {
				UserData mObject = (UserData) bean;
				name = mObject.getName();
				url = mObject.getAvatar();

				// The numeric id becomes a string, e.g. 42 gives "42", matching the string ids of
				// the other branches.
				resultId = mObject.getId() + "";

			} else {
				resultId = null;
			}

			ImageLoader.getInstance().displayImage(url, iconImageView,
					ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
			nameTextView.setText(name);
			// Copied to a final int so the anonymous click listener can capture it.
			final int resultType2 = resultType.getIntValue();
			sureTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDismiss();
					Intent intent = new Intent();
					// result_id is null when the bean matched no branch.
					intent.putExtra("result_type", resultType2);
					intent.putExtra("result_id", resultId);
					// The result is set before finish so it is delivered to the activity that
					// started this one.
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDismiss();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			popupDismiss();
		}
	}

	/**
	 * Inflates layout into a popup as wide as the display minus 10 pixels and as tall as the
	 * display, shows it centred, and returns the inflated view for the caller to fill. The layout
	 * must contain a view with id pop_layout, which the touch listener looks up.
	 */
	private View startPopupWindow(Context context, View parent, int layout) {
		final View view = LayoutInflater.from(context).inflate(layout, null);

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		popupWindow = new PopupWindow(view, Util.getMWidth(display) - 10,
				Util.getMHeight(display));

		// Translucent grey backdrop; the leading byte 0x55 is the alpha of this ARGB colour.
		ColorDrawable dw = new ColorDrawable(0x55e3e3e3);
		popupWindow.setBackgroundDrawable(dw);
		// 设置popWindow弹出窗体可点击
		popupWindow.setFocusable(true);
		// 设置popWindow点击外部是否可以隐藏
		popupWindow.setOutsideTouchable(false);

		// Anchored on the parent's own parent, so parent must already sit inside a view hierarchy.
		popupWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER,
				0, 0);
		popupWindow.update();
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bounds of pop_layout relative to the inflated root, the same frame as the
				// event's x and y.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int height2 = view.findViewById(R.id.pop_layout).getBottom();
				int left = view.findViewById(R.id.pop_layout).getLeft();
				int right = view.findViewById(R.id.pop_layout).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				// Only a finger-up outside those bounds closes the popup, e.g. a tap at y=5 above
				// a card whose top is 100; a tap inside it does nothing here.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height2 || x < left || x > right) {
						popupWindow.dismiss();
					}
				}
				// Consuming every touch, down and move included, is what lets the later ACTION_UP
				// reach this listener.
				return true;
			}
		});
		return view;
	}

	private void popupDismiss() {
		popupWindow.dismiss();
	}

}
