/*
 * Lets a user search for companies by keyword, pick one and ask to join it, then sends them back
 * to the login screen. A keyboard search or a pull gesture calls requestCompanies, which posts a
 * paged request. onPostExecute handles both the list response and the join response, told apart by
 * the action, and either fills or extends the adapter. Tapping a row opens a detail screen for a
 * result, and an OK result from it closes this screen with OK too. The extras read in onCreate
 * depend on typeFrom and decide which parameters the join request sends.
 */
package com.selrivo.youpu.reg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DESUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.CompanyInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.SpaceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JoinCompanyActivity extends MFragmentActivity implements AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2<ListView>, MAsyncTask.OnTaskListener {

	private EditText searchEdit;
	private PullToRefreshListView companyList;
	/**
	 * The rows the adapter currently holds, reassigned after each list response so onItemClick
	 * indexes the same rows that are shown.
	 */
	private List<CompanyInfo> companies;
	private CompanyListAdapter adapter;
	private CompanyInfo selectedCompany;
	/**
	 * The last trimmed search text; pull-down and pull-up reuse it.
	 */
	private String keyword;
	/**
	 * Either "fromLogin" or "fromReg"; it picks which extras are read and which join parameters
	 * are sent, and it is passed on to the screens opened from here.
	 */
	private String typeFrom;
	private String userName;
	private String password;
	private String realName;
	private String token;
	/**
	 * The page last requested; pull-up asks for page + 1, while pull-down and a new search go back
	 * to 1.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeFrom = getIntent().getStringExtra("typeFrom");
		// Only the extras for the matching source are read, so the others stay null, e.g.
		// "fromReg" leaves token and userName unset.
		if ("fromLogin".equals(typeFrom)) {
			token = getIntent().getStringExtra("token");
			userName = getIntent().getStringExtra("userName");
			password = getIntent().getStringExtra("password");
		} else if ("fromReg".equals(typeFrom)) {
			realName = getIntent().getStringExtra("realName");
			password = getIntent().getStringExtra("password");
		}
		initViews();
	}

	protected void initViews() {
		setContentView(R.layout.activity_join_in_company);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setOnEditorActionListener(this);
		companyList = (PullToRefreshListView) findViewById(R.id.refresh_company_list);
		findViewById(R.id.tv_search_from_contacts).setOnClickListener(clickListener);
		adapter = new CompanyListAdapter(this, R.layout.company_list_item);
		findViewById(R.id.nav_bar).setOnClickListener(clickListener);
		// BOTH turns on pull-down to reload page 1 and pull-up to load the next page.
		companyList.setMode(PullToRefreshBase.Mode.BOTH);
		companyList.setOnItemClickListener(this);
		companyList.setOnRefreshListener(this);
		companyList.setAdapter(adapter);
	}

	/**
	 * Stores page before any request so onPostExecute can tell replace (page <= 1) from append. An
	 * empty keyword clears the list and sends nothing.
	 */
	private void requestCompanies(String keyword, int page) {
		this.page = page;
		if (TextUtils.isEmpty(keyword)) {
			adapter.setData(null);
		} else {
			String url = ESNConstants.URL_INVOKE + "NLUser/requestCompanyList";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("page", String.valueOf(page)));
			// Each page holds 20 companies.
			params.add(new BasicNameValuePair("count", String.valueOf(20)));
			params.add(new BasicNameValuePair("keyword", keyword));
			MAsyncTask.doPost(ESNConstants.RequestInterface.ACTION_REQEST_COMPANY_LIST, url, this, params);
		}
		// Posted to the main loop so the pull indicator also ends in the empty-keyword case, where
		// no response will arrive; onPostExecute completes it again when a response does arrive.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				companyList.onRefreshComplete();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyword is updated on every editor action, including ones not handled below.
		keyword = searchEdit.getText().toString().trim();
		// Search, Done and a hardware Enter key all run the search and are consumed with true;
		// empty text only hides the keyboard.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			Util.hideInputMethod(this);
			if (!TextUtils.isEmpty(keyword)) {
				requestCompanies(keyword, 1);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles the back button and the link to search from contacts.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left_bt:
				onBackPressed();
				break;
			case R.id.tv_search_from_contacts:
				openContactSearch();
				break;
			default:
				break;
			}

		}
	};

	private void openContactSearch() {
		Intent intent = new Intent(this, SearchFromContactsActivity.class);
		intent.putExtra("typeFrom", typeFrom);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's header view takes position 0
		selectedCompany = companies.get(position - 1);
		Intent intent = new Intent(this, CompanyDetailActivity.class);
		intent.putExtra("company_id", selectedCompany.getCompanyId());
		intent.putExtra("typeFrom", typeFrom);
		// Request code 0; onActivityResult checks only the result code.
		startActivityForResult(intent, 0);
	}

	/**
	 * Binds each CompanyInfo into a row showing its name, its founder and an icon on a tinted
	 * background.
	 */
	private class CompanyListAdapter extends CommonAdapter {

		public CompanyListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void setData(List list) {
			super.setData(list);
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void addData(List list) {
			super.addData(list);
		}

		public void bindItem(ViewHolder holder, CompanyInfo info, int position) {
			ImageView ivIcon = ((ImageView) (holder.getConvertView().findViewById(R.id.iv_company)));
			// Resets the icon background before applyBackgroundColor tints it.
			ivIcon.setBackgroundDrawable(JoinCompanyActivity.this.getResources().getDrawable(R.drawable.company_bg1));
			holder.setImageResource(R.id.iv_company, R.drawable.icon_company_default);
			applyBackgroundColor(position, ivIcon);
			// The name is read from the adapter data at this position, and the founder from the
			// item passed in.
			holder.setText(R.id.tv_company, ((CompanyInfo) getData().get(position)).getCompanyName());
			holder.setText(R.id.tv_founder, info.getFounder());
		}

		// reuses the color already picked for this position, otherwise picks a new random one
		@SuppressWarnings("deprecation")
		private Drawable applyBackgroundColor(int position, ImageView ivIcon) {
			// Remembers colors by position in usedColors so a row keeps its tint when it is bound
			// again. Example: the first binds of positions 0, 1 and 2 store three colors;
			// rebinding position 1 finds size 3 > 1 and reuses the stored color. A stored value of
			// 0 counts as unset.
			GradientDrawable gradientDrawable = (GradientDrawable) ivIcon.getBackground();
			int color = randomColor();
			if (usedColors.size() > position && usedColors.get(position) != 0) {
				gradientDrawable.setColor(usedColors.get(position));
			} else {
				gradientDrawable.setColor(color);
				usedColors.add(color);
			}
			return gradientDrawable;
		}

		private List<Integer> usedColors = new ArrayList<Integer>();

		private int randomColor() {
			Random random = new Random();
			// Each channel is 50 + nextInt(150), i.e. 50 to 199, which avoids very dark and very
			// bright tints.
			return Color.rgb(50 + random.nextInt(150), 50 + random.nextInt(150), 50 + random.nextInt(150));
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			bindItem(holder, (CompanyInfo) item, position);
		}

	}

	/**
	 * id 2 shows the audit message for the selected company with a single OK that returns to
	 * login. id 1 asks the user to confirm joining, and its OK sends the join request.
	 * selectedCompany must already be set.
	 */
	private void showJoinDialog(int id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		if (id == 2) {
			builder.setMessage(String.format(getString(R.string.audit), selectedCompany.getCompanyName()));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ToastUtil.showToast(JoinCompanyActivity.this, R.string.join_company_success);
					navigateToLogin();
				}
			});
		}
		if (id == 1) {
			builder.setTitle(getString(R.string.join_in));
			builder.setMessage(selectedCompany.getCompanyName());
			builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The phone number comes from the saved "lastPhone" preference, defaulting to
					// an empty string.
					String mobile = SharedPreferencesUtil.getString(JoinCompanyActivity.this, "lastPhone", "");
					String url = ESNConstants.URL_INVOKE + "NLUser/joinCompany";
					// "fromLogin" joins with the session token. "fromReg" sends realName, phone
					// and password together with the company id in one call.
					if ("fromLogin".equals(typeFrom)) {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("token", token));
						params.add(new BasicNameValuePair("companyId", String.valueOf(selectedCompany.getCompanyId())));
						MAsyncTask.doPost(ESNConstants.RequestInterface.ACTION_JOIN_IN_COMPANY, url, JoinCompanyActivity.this,
								params);
					} else if ("fromReg".equals(typeFrom)) {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("realName", realName));
						params.add(new BasicNameValuePair("phone", mobile));
						params.add(new BasicNameValuePair("password", password));
						params.add(new BasicNameValuePair("companyId", String.valueOf(selectedCompany.getCompanyId())));
						MAsyncTask.doPost(ESNConstants.RequestInterface.ACTION_JOIN_IN_COMPANY, url, JoinCompanyActivity.this,
								params);
					}
				}
			});
			builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}

	@Override
	public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface action) {
		// The same progress text is shown for both the list request and the join request.
		showProgressDialog(getString(R.string.company_list_querying));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface action, String content) {
		dismissProgressDialog();
		// On this error string the progress dialog is already gone and nothing else changes.
		if (content.equals("API METHOD ERROR")) {
			return;
		}

		switch (action) {
		case ACTION_REQEST_COMPANY_LIST:
			PullToRefreshListView lv = companyList;
			if (lv != null) {
				lv.onRefreshComplete();
			}
			Jmodel jmodel = GsonUtils.getJmodel(content, new TypeToken<List<CompanyInfo>>() {
			}.getType());
			// An error_code of "0" means success; anything else is shown as an error.
			if ("0".equals(jmodel.getError_code())) {
				companies = (List<CompanyInfo>) jmodel.getData();
				// The list background is transparent when there are no results and white
				// otherwise.
				if (companies == null || companies.size() == 0) {
					companyList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				} else {
					companyList.setBackgroundColor(getResources().getColor(R.color.color_white));
				}
				// Page 1 replaces the data and shows a toast if it is empty; later pages append.
				if (page <= 1) {
					adapter.setData(companies);
					if (companies == null || companies.size() == 0) {
						ToastUtil.showToast(this, R.string.no_company_list);
					}
				} else {
					adapter.addData(companies);
				}
				// companies then points to the adapter's full list, so row positions still match
				// after an append.
				companies = adapter.getData();
			} else {
				showError(jmodel);
			}
			break;
		case ACTION_JOIN_IN_COMPANY:
			Jmodel jmodel2 = GsonUtils.getJmodel(content, new TypeToken<SpaceInfo>() {
			}.getType());
			if ("0".equals(jmodel2.getError_code())) {
				SpaceInfo info = (SpaceInfo) jmodel2.getData();
				// isOut 0 shows the audit dialog, and 1 shows a toast and goes straight to login;
				// other values do nothing.
				if (info.getIsOut() == 0) {
					showJoinDialog(2);
				} else if (info.getIsOut() == 1) {
					ToastUtil.showToast(this,
							getResources().getString(R.string.join_company_success1));
					navigateToLogin();
				}
			} else {
				showError(jmodel2);
			}
			break;
		default:
			break;
		}
	}

	private void navigateToLogin() {
		// Saves the user name and the DESUtil-encoded password under the login keys before opening
		// LoginActivity.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("key_login_username", userName);
		editor.putString("key_login_password", DESUtil.enCode(userName, password));
		editor.apply();
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP removes the activities stacked above an existing LoginActivity in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void showError(Jmodel jmodel) {
		HttpResultUtil.showErrorByTipLevel(this, jmodel);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCompanies(keyword, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page with the same keyword.
		requestCompanies(keyword, page + 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from the detail screen is passed on to this screen's caller, and this
		// screen closes.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
