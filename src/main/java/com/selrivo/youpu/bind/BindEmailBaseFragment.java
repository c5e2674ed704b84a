/*
 * Abstract base for the email screens; on attach it stores the host activity as the
 * OnBindEmailViewClickListener that subclasses call for user actions.
 */
package com.selrivo.youpu.bind;

import android.app.Activity;

public abstract class BindEmailBaseFragment extends BindBaseFragment {
	protected OnBindEmailViewClickListener listener2;

	public interface OnBindEmailViewClickListener {
		public void onBindNewEmail();
		public void onBoundEmailClick(String email);
		public void onSendCode(int type, String email);
		public void onVerifyEmail(String email);
		public void onUnverifiedClick();
		public void onChangeEmail();
		public void onFinish();
		public void onSyncContacts();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails with ClassCastException at attach
		// time, not on the first click.
		if (activity instanceof OnBindEmailViewClickListener) {
			listener2 = (OnBindEmailViewClickListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement OnBindEmailViewClickListener");
        }
    }
}
