/*
 * Shows the last step of binding an email: it inflates the finish layout, puts the nav bar title
 * and the email address from the fragment arguments into the view, and calls listener2.onFinish
 * when the confirm button is tapped.
 */
package com.selrivo.youpu.bind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.view.NavBar;

public class EmailBindFinishFragment extends BindEmailBaseFragment
{
	private Button btnEmailOk;
    private TextView tipTextView;

	@Override public View initView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.layout_email_bind_finish, null);

		btnEmailOk = (Button) view.findViewById(R.id.bind_phone_success);
        tipTextView = (TextView)view.findViewById(R.id.send_verifyemail_tip);
		btnEmailOk.setOnClickListener(this);

		Bundle data = getArguments();
		String title = data.getString("send_email_finish_data");
		String email = data.getString("email_address");
        // The address is passed as the single format argument of the send_email_tip string.
        tipTextView.setText(String.format(getString(R.string.send_email_tip), email));

		NavBar navBar = (NavBar) view.findViewById(R.id.nav_bar);
		navBar.setTitle(title);

		return view;
	}

	@Override public void onClick(View v)
	{
		// The base class handles the click first, then this fragment checks for its own button.
		super.onClick(v);
		if (v.getId() == R.id.bind_phone_success) {
			listener2.onFinish();
		}
	}

	@Override protected boolean canBind() {
		return false;
	}

	@Override public void initData() {

	}
}
