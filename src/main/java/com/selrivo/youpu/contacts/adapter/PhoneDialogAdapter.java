/*
 * Supplies a full-width action-sheet dialog anchored at the bottom, with three tappable rows: the
 * dudu call option, a common phone option and cancel. All three share the one click listener
 * passed in, so that listener must tell them apart by view id.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

public class PhoneDialogAdapter extends DialogAdapter {

	private View.OnClickListener mOnClickListener;

	public PhoneDialogAdapter(Context context, View.OnClickListener listener) {
		super(context);
		mOnClickListener = listener;
	}

	@Override
	public int getDialogTheme() {
		return R.style.action_sheet;
	}

	@Override
	public View getContentView() {
		// Inflated fresh with no parent on each call; only the first row gets its text set here.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_user_phone, null);

		TextView tv = ((TextView) view.findViewById(R.id.tv_dudu_phone));
		tv.setText(R.string.dudu_call);
		tv.setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tv_common_phone).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.tv_phone_cancel).setOnClickListener(
				mOnClickListener);
		return view;
	}

	@Override
	public int getWindowAnimations() {
		return R.style.action_sheet_animation;
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}
}
