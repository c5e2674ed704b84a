/*
 * Lists stored email contacts sorted by their sort letters, either for picking recipients (TYPE 1,
 * the default) or for browsing and adding common contacts (TYPE 2). onCreate reads TYPE and builds
 * the views, then reads all contacts from MailDBHelper on CommonThreadPoolExecutor. The list comes
 * back through the handler; missing sort letters are filled in and saved, the list is sorted and
 * given to the adapter, and an EventUpdateDB event repeats that load. In pick mode the adapter
 * reports each toggle to selectListener, which updates the OK button and a strip of letter chips.
 * OK, or a return from the app-contact picker, leaves the picks in the static selectDatas and
 * finishes with RESULT_OK.
 */
package com.galnovex.email;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.WeakHandler;
import com.galnovex.email.adapter.EmailContactListAdapter;
import com.galnovex.email.bean.EventUpdateDB;
import com.galnovex.chaoke.base.esn.view.CharacterView;
import com.galnovex.email.custom.SideBar;
import com.galnovex.email.db.EmailContact;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.chaoke.base.esn.util.CharacterParser;
import com.galnovex.email.utils.EmailContactUtil;
import com.galnovex.email.utils.EmailContactsComparator;
import com.galnovex.email.utils.EmailTools;
import com.galnovex.email.utils.SearchBar;
import com.galnovex.email.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailSelectContactActivity extends SecondTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EmailContactListAdapter.OnSelectDataListener {

	private ListView							listview;
	private Button								btn_ok;

	private EmailContactListAdapter				adapter;

	private List<EmailContact>					emailContactData;

	private EmailContactsComparator				mEmailContactsComparator;

	private CharacterParser						characterParser;

	private LinearLayout						ll_contact_view;
	/**
	 * Passes the picked contacts to the screen that started this one. Because it is static it
	 * outlives the activity; OK replaces it, while an app-contact pick appends to it.
	 */
	public static List<EmailContact>					selectDatas;
	/**
	 * Static, so every instance shares it. 2 means browse mode; initView treats any other value as
	 * pick mode, but onClick adds the picker extras only for exactly 1. Each onCreate overwrites
	 * it from the "TYPE" extra, with 1 as the default.
	 */
	private static int TYPE = 1;

	private HorizontalScrollView hsv_contact_view;
	
	/**
	 * Message 0 carries the list read by startLoadData. It reaches the activity through ref, the
	 * instance the handler passes in, rather than through the outer this.
	 */
	private WeakHandler<MailSelectContactActivity> handler = new WeakHandler<MailSelectContactActivity>(this) {
		@Override
		protected void handleMessageWithRef(Message msg, @NonNull MailSelectContactActivity ref) {
			switch (msg.what){
				case 0:
					ref.emailContactData = (List<EmailContact>) msg.obj;
					ref.setContactData();
					break;
			}
		}
	};

	private void setContactData() {
		// A null or empty load never reaches the adapter, so the rows shown before stay in place.
		if(emailContactData != null && emailContactData.size()>0){
			emailContactData = dealData(emailContactData);
			adapter.setData(emailContactData,TYPE);// set数据
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_select_contact);

		EventBus.getDefault().register(this);

		TYPE = this.getIntent().getIntExtra("TYPE",1);
		initView();
		initData();
	}

	private void initData() {
		emailContactData = new ArrayList<EmailContact>();

		characterParser = CharacterParser.getInstance();

		adapter = new EmailContactListAdapter(this);
		listview.setAdapter(adapter);
		adapter.setOnSelectDataListener(this);
		mEmailContactsComparator = new EmailContactsComparator();

		startLoadData();
	}

	/**
	 * Reads every contact off the calling thread and posts the result as message 0. It runs at
	 * start and again for each EventUpdateDB that has isUpdateDb set.
	 */
	private void startLoadData(){
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = loadEmailContacts();
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Sorts the list in place and returns that same list, after making sure each contact has a
	 * sort key for the comparator.
	 */
	private List<EmailContact> dealData(List<EmailContact> list) {
		for (int i = 0; i < list.size(); i++) {
			checkUpLetter(list.get(i));
		}
		Collections.sort(list, mEmailContactsComparator);
		return list;
	}

	/*
     * 解决首字母缓存
     */
	private void checkUpLetter(EmailContact emailContact){
		// Only a contact with no stored key gets one computed from its nickname, and that key is
		// written back to the database, so later loads skip this step.
		if(StringUtils.isNullOrEmpty(emailContact.getSortLetters())){
			emailContact.setSortLetters(EmailContactUtil.getSortKey(emailContact.getNickName()));
			MailDBHelper.getInstance().saveOrUpdateContact(emailContact);
		}
	}

	private List<EmailContact> loadEmailContacts(){
		return MailDBHelper.getInstance().getAllContact();
	}

	@Override
	protected void initView() {
		super.initView();


		FrameLayout search_layout = (FrameLayout) findViewById(R.id.search_layout);
		com.galnovex.email.custom.SideBar sidebar = (com.galnovex.email.custom.SideBar) findViewById(R.id.sidebar);
		listview = (ListView) findViewById(R.id.listview);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		ll_contact_view = (LinearLayout) findViewById(R.id.ll_contact_view);
		RelativeLayout rl_app_contact = (RelativeLayout) findViewById(R.id.rl_app_contact);
		LinearLayout ll_buttom_bar = (LinearLayout)findViewById(R.id.ll_buttom_bar);
		hsv_contact_view = (HorizontalScrollView) findViewById(R.id.hsv_contact_view);

		search_layout.addView(getSearchBar());
		sidebar.setOnTouchingLetterChangedListener(mTouchingLetterChangedListener);
		mTitle.setVisibility(View.VISIBLE);

		listview.setOnItemClickListener(this);

		View empty_view = findViewById(R.id.not_contact);
		listview.setEmptyView(empty_view);

		// TYPE 2 shows the add button and hides the bottom OK bar. Any other value shows the
		// app-contact row instead.
		if (TYPE == 2) {
			iv_right.setVisibility(View.VISIBLE);
			mTitle.setText(getString(R.string.email_common_user));
			ll_buttom_bar.setVisibility(View.GONE);
		} else {
			mTitle.setText(getString(R.string.select_contact));
			iv_right.setVisibility(View.GONE);
			rl_app_contact.setVisibility(View.VISIBLE);
		}
		setOnClickListenerForView(new View[]{iv_right, rl_app_contact, btn_ok}, this);
	}

	public void onEventMainThread(EventUpdateDB event){
		if(event.isUpdateDb){
			startLoadData();
		}
	}

	private SideBar.OnTouchingLetterChangedListener mTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			int position = 100000;
			if (s != null) {
				// A letter with no section makes getPositionForSection return -1, and the -1 check
				// then leaves the list where it is.
				position = adapter.getPositionForSection(s.charAt(0));
			}

			if (position != -1) {
				listview.setSelection(position);
			}

		}
	};

	private SearchBar getSearchBar() {
		return new SearchBar(this) {

			@Override
			public void clearClick() {
				adapter.setData(emailContactData,TYPE);

			}

			@Override
			public void searchContent(String searchWords) {
				List<EmailContact> list = getSearchDate(searchWords);
				// When nothing matches, the current rows stay instead of an empty list.
				if (list.size() > 0) {
					adapter.setData(list,TYPE);
				}
			}

			@Override
			public int setHintContent() {
				return R.string.hint_mail_contact_search;
			}

			@Override
			public boolean isCancle() {
				return false;
			}

			@Override
			public boolean isImmediateSearch() {
				return true;
			}
		};
	}

	private List<EmailContact> getSearchDate(String s) {
		List<EmailContact> mContacts = new ArrayList<EmailContact>();
		// The query and each nickname both go through getSelling and lower-casing, so the match is
		// a case-insensitive prefix test on the converted text.
		s = characterParser.getSelling(s).toLowerCase();
		if(emailContactData != null && emailContactData.size() > 0){
			for (int i = 0; i < emailContactData.size(); i++) {
				EmailContact emailContact = emailContactData.get(i);
				String name = emailContact.getNickName();
				name = characterParser.getSelling(name).toLowerCase();
				if (name.startsWith(s)) {
					mContacts.add(emailContact);
				}
			}
		}
		return mContacts;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only browse mode opens the detail screen. The row's logo color is copied onto the
		// contact so the detail screen receives it.
		if (TYPE == 2) {
			EmailContact mContact = adapter.getData().get(position);
			mContact.setLogoColor(adapter.getLogoColorFromItem(position));
			entryContactDetail(mContact);
		}

	}

	private void entryContactDetail(EmailContact emailContact) {
		Intent contactdetailIntent = new Intent(this, EmailContactDetailActivity.class);
		contactdetailIntent.putExtra("CONTACT", emailContact);
		startActivity(contactdetailIntent);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.iv_right) {
			Intent editIntent = new Intent(this, EmailContactEditActivity.class);
			editIntent.putExtra("TYPE", 1);
			startActivity(editIntent);
		} else if (vId == R.id.rl_app_contact) {
			Bundle bundle = new Bundle();
			if (TYPE == 1) {
				bundle.putInt("model",1);
				bundle.putBoolean("extra_selected_del", false);
			}

			DispatchManager.getInstance().dispatchEvent(
					DispatchAction.SELECT_CONTACTS, this, bundle,
					new IJumpCallBack() {

						@Override
						public void onJump(Intent intent) {
							intent.putExtra("extra_from_type", 1);
							// Request code 1 is the one onActivityResult checks to read the picked
							// app contacts.
							startActivityForResult(intent, 1);
						}
					});

		} else if (vId == R.id.btn_ok) {
			Intent intent = new Intent(this, NewEmailActivity.class);
			// The picks travel in the static selectDatas; the result intent carries no extras.
			selectDatas = adapter.getSelectDatas();
			setResult(RESULT_OK,intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void selectListener(boolean isSelect, int position, int count,
	                           EmailContact contact) {
		// count is the number of picked contacts reported by the adapter. Zero disables OK and
		// restores the plain label.
		if(count>0){
			btn_ok.setEnabled(true);
			btn_ok.setText(
					String.format(getString(R.string.email_contacts_choose_finish2),count)
					);
		}else{
			btn_ok.setEnabled(false);
			btn_ok.setText(getString(R.string.email_contacts_choose_finish));
		}
		
		//如果 选中
		if(isSelect){
		
			// Each chip is 40dp square with 3dp on each side. Its tag holds the adapter position
			// so a later deselect can find it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int)EmailTools.dip2px(this, 40), (int)EmailTools.dip2px(this, 40));
			params.setMargins((int)EmailTools.dip2px(this, 3), 0,
					(int)EmailTools.dip2px(this, 3), 0);
			CharacterView item = new CharacterView(this);
			item.setLayoutParams(params);
			item.setTitleText(contact.getLogo());
			item.setBackgroundColor(contact.getLogoColor());
			
			
			int index = ll_contact_view.getChildCount();
			item.setTag(position);
			ll_contact_view.addView(item, index);
			
			//横向滚动显示在最后一个
			if(index>5){
				 
				// Scrolling starts with the seventh chip. At a density of 2, one chip takes 80 + 6
				// + 6 = 92 px, so index 6 scrolls to 92 and index 7 scrolls to 184.
				int willScrollX = (index-5) * (params.width + params.leftMargin
						+ params.rightMargin);
				hsv_contact_view.smoothScrollTo(willScrollX, 0);
			}
			
		}else {
			//取消 选中
			 int c = ll_contact_view.getChildCount();
			 if(c>0){
				 for (int i = 0; i < c; i++) {
					
					 // Untagged children are skipped, and only the first chip tagged with this
					 // position is removed.
					 if(ll_contact_view.getChildAt(i).getTag()!=null){
						 int index  = (Integer) ll_contact_view.getChildAt(i).getTag();
						 
						 if(index==position){
							 ll_contact_view.removeView(ll_contact_view.getChildAt(i));
							 break;
						 }
					 }
				 }
			 }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					
					// Each entry in "data2" is parsed by UserData.newInstance into a name and an
					// email, and the new contact is appended after any earlier picks.
					ArrayList<String> arrayList = data.getStringArrayListExtra("data2");
					
					for( String temp : arrayList){
						UserData userData = UserData.newInstance(temp);
						EmailContact ec = new EmailContact();
						ec.setNickName(userData.getName());
						ec.setEmail(userData.getEmail());
						if(selectDatas==null){
							selectDatas = new ArrayList<>();
						}
						selectDatas.add(ec);
					}
					

					setResult(RESULT_OK);
					finish();

				} catch (Exception e) {
					// A missing list or a parse failure is only logged, and the activity stays
					// open with no result set; contacts added before the failure stay in
					// selectDatas.
					e.printStackTrace();
				}
			}
		}
	}

}
