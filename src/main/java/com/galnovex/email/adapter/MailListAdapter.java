/*
 * Binds a list of Email rows to list-item views, showing sender, subject, a summary of at most 100
 * characters, a relative send date, unread and attachment icons, and an optional selection
 * checkbox. setData copies the mails in and resets a position-keyed selection map to all false.
 * getCheckedData, setIsSelected and getView read that map by index, so its keys are expected to
 * run 0..n-1. When a mail has no summary in memory or in the database, ViewHolder.loadContent
 * fetches it on a shared pool, stores it through saveSummary2DB and posts it back to the row on
 * the UI thread.
 */
package com.galnovex.email.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mail.pop3.POP3Message;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.email.R;
import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailReceiver;
import com.galnovex.email.db.EmailTable;
import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.utils.EmailSharedPreferences;
import com.galnovex.email.utils.EmailTools;
import com.galnovex.email.utils.MailHelper;
import com.galnovex.email.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MailListAdapter extends BaseAdapter{
	
	private LayoutInflater mLayoutInflater;
	private ArrayList<Email> dataList;
	private Context mContext;
	/**
	 * Selection state keyed by row position; initCheckBox fills it with false for every index, so
	 * its size matches the data list.
	 */
	private SparseArray<Boolean> selectedItems; 
	/**
	 * Points at SHARED_POOL, so all adapter instances queue summary loads on the same fixed-size
	 * pool.
	 */
	private Executor threadPool;
	private EmailSharedPreferences sharedPreferences;
	private boolean isPop3;
	/**
	 * Fixed pool with one thread per CPU as reported by EmailTools.getCPUCount, created once when
	 * the class loads.
	 */
	private static final Executor SHARED_POOL = Executors.newFixedThreadPool(EmailTools.getCPUCount());
	
	public MailListAdapter(Context context) {
		// Resets the static message array shared through MailApp whenever a new adapter is built.
		MailApp.messages = null;
		mLayoutInflater = LayoutInflater.from(context);
		dataList = new ArrayList<>();
		mContext = context;
		selectedItems = new SparseArray<Boolean>();
		threadPool = SHARED_POOL;
		sharedPreferences = EmailSharedPreferences.getSharedPrefs(context);
        isPop3 = sharedPreferences.getEmailType() == 1;
	}
	
	private void initCheckBox(int size) {
		selectedItems.clear();
		for (int i = 0; i < size; i++) {
			selectedItems.put(i, false);
		}
	}
	
	/**
	 * The incoming list is copied into the adapter's own list, so later edits to the caller's list
	 * do not reach the view until setData is called again; every row starts unselected.
	 */
	public void setData(ArrayList<Email> dataList) {
		this.dataList.clear();
		this.dataList.addAll(dataList);
		initCheckBox(dataList.size());
		notifyDataSetChanged();
	}
	
	public ArrayList<Email> getData() {
		return dataList; 
	}
	
	public SparseArray<Boolean> getSelectedItems() {
		return selectedItems; 
	}
	
	/**
	 * Walks indexes 0..size-1 of the selection map and returns the mails whose flag is true, in
	 * list order, which relies on the map being filled densely as initCheckBox does.
	 */
	public List<Email> getCheckedData() {
		List<Email> checkedDataList = new ArrayList<Email>();
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i)) {
				checkedDataList.add(dataList.get(i));
			}
		}
		return checkedDataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids do not follow a mail across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.mail_item_t, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		TextView tv_subject = (TextView) holder.getView(R.id.tv_subject);
		TextView tv_addfresser = (TextView) holder.getView(R.id.tv_addfresser);
		TextView tv_content = (TextView) holder.getView(R.id.tv_content);
		TextView tv_date = (TextView) holder.getView(R.id.tv_date);
		ImageView iv_status = (ImageView) holder.getView(R.id.iv_isRead);
		ImageView iv_attachment = (ImageView) holder.getView(R.id.iv_icon_attachment);
		CheckBox cb_selected = (CheckBox) holder.getView(R.id.cb_selected);
		
		Email email = dataList.get(position);
		
		String nickName = email.getNickName();
		holder.setText(tv_addfresser, StringUtils.isNullOrEmpty(nickName) ? mContext.getResources().getString(R.string.email_no_to) : nickName);
		
		String subject = email.getSubject();
		holder.setText(tv_subject, StringUtils.isNullOrEmpty(subject) ? mContext.getString(R.string.mail_no_subject) : subject);
		
		// The position tag lets loadContent check, when its result arrives, that this recycled
		// view still shows the row it was started for.
		tv_content.setTag(position);
		//先直接取summary
		if (StringUtil.isNotEmptyOrNull(email.getSummary())) {
			String summary = email.getSummary();
			// Cut to 100 characters before the leading "MessageTitle" marker is stripped, so a
			// stripped summary can end up shorter than 100 characters.
			if (summary.length() > 100) {
				summary = summary.substring(0, 100);
			}
			if (summary.startsWith("MessageTitle")) {
				summary = summary.replaceFirst("MessageTitle", "");
			}
			holder.setText(tv_content, summary);
		} else {
			// The database summary is copied onto the Email so later binds of this row take the
			// first branch.
			EmailTable table = MailDBHelper.getInstance().getEmailById(email.getMessageID());
			if (null == table || StringUtils.isNullOrEmpty(table.getSummary())) {
				// Text is cleared at once and filled in asynchronously by loadContent.
				holder.loadContent(position, email, tv_content);
			} else {
				email.setSummary(table.getSummary());
				String summary = table.getSummary();
				if (summary.length() > 100) {
					summary = summary.substring(0, 100);
				}
				if (summary.startsWith("MessageTitle")) {
					summary = summary.replaceFirst("MessageTitle", "");
				}
				holder.setText(tv_content, summary);
			}
		}
		holder.setText(tv_date, getDate(email.getSentdata()));
		holder.setImageIsShow(iv_status, !email.isReaded());
		holder.setImageIsShow(iv_attachment, email.isAttachment());
		
		// When shown, the box is checked from the selection map; a position missing from the map
		// leaves the recycled box in whatever state it had.
		if (isCheckBoxShow) {
			cb_selected.setVisibility(View.VISIBLE);
			if (selectedItems != null && selectedItems.get(position) != null) {
				cb_selected.setChecked(selectedItems.get(position));
			}
		} else {
			cb_selected.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Same calendar day: under 60 s gives seconds, e.g. 45000 ms ago gives "45" plus the
	 * seconds-ago string; under 60 min gives whole minutes, e.g. 125000 ms is 125 s and gives "2"
	 * plus the minutes-ago string; otherwise the today string plus HH:mm. Other days use the
	 * month-day pattern from resources within the same year, else the year-month-day pattern.
	 */
	private String getDate(long sendDate) {
		long sendDateLong = sendDate;
		long interval = System.currentTimeMillis() - sendDateLong;
		String date = "";
		// Comparing yyyyMMdd strings decides "same day" in the device's default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		String dateString = sDateFormat.format(new Date(sendDateLong)); 

		String nowString = sDateFormat.format(new Date());
		if (dateString.equals(nowString)) {
			// 一分钟内
			if ((interval / 1000) < 60) {
				date = interval / 1000 + mContext.getString(R.string.email_second_ago);
			} else {// 一小时内
				if ((interval / 1000 / 60) < 60) {
					date = ((interval / 1000) / 60) + mContext.getString(R.string.email_minute_ago);
				} else { // 同一天
					sDateFormat = new SimpleDateFormat("HH:mm");
					date = mContext.getString(R.string.email_today)
							+ sDateFormat.format(new Date(sendDateLong));
				}
			}
		}else { // 同一年
			sDateFormat = new SimpleDateFormat("yyyy");
			dateString = sDateFormat.format(new Date(sendDateLong));
			nowString = sDateFormat.format(new Date());
			if (dateString.equals(nowString)) {
				sDateFormat = new SimpleDateFormat(mContext.getString(R.string.email_date_mm_dd)); 
				date = sDateFormat.format(new Date(sendDateLong));
			} else { 	// 不同年份
				sDateFormat = new SimpleDateFormat(mContext.getString(R.string.email_date_yyyy_mm_dd)); 
				date = sDateFormat.format(new Date(sendDateLong));
				}	
		}
		
		return date;
	}
	
	/**
	 * Redraws all rows so each getView applies the new visibility.
	 */
	public void showCheckBox(boolean isShow) {
		isCheckBoxShow = isShow;
		notifyDataSetChanged();
	}
	
	public SparseArray<Boolean> getIsSelected() {
		return selectedItems;
	}

	/**
	 * The map is kept by reference, not copied; after redrawing, the true flags at indexes
	 * 0..size-1 are counted and the count goes to the listener if one is set.
	 */
	public void setIsSelected(SparseArray<Boolean> selectedItems) {
		this.selectedItems = selectedItems;
		notifyDataSetChanged();
		
		int numSelected = 0;
		for (int i = 0; i < selectedItems.size(); i++){
			if(selectedItems.get(i)) {
				numSelected ++;
			}
		}
		
		if(onItemCheckedListener != null) {
			onItemCheckedListener.itemChecked(numSelected);
		}
	}
	
	/**
	 * Per-row cache: each child id is looked up with findViewById only once per inflated row.
	 */
	class ViewHolder {
		private SparseArray<View> views;
		private View parrentView;
		
		public ViewHolder(View parrentView) {
			views = new SparseArray<View>();
			this.parrentView = parrentView;
		}
		
		public View getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = parrentView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
		
		public void setText(TextView tv, String s) {
			tv.setText(s);
		}
		
		public void setImageIsShow(ImageView iv, boolean isShow) {
			iv.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		/**
		 * Fetches the mail by message id through MailHelper on the shared pool, strips the
		 * "MessageTitle" prefix, saves summary and body via saveSummary2DB, then posts the text to
		 * the UI thread. Any exception is printed and the row stays empty; an empty message id
		 * skips the fetch.
		 */
		private void loadContent(final int index, final Email email, final TextView textView) {
			textView.setText("");
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					String messageID = email.getMessageID();
					String summary = "";
					if (!StringUtils.isNullOrEmpty(messageID)) {
						// 加载信息
						try {
							MailReceiver mailReceiver = MailHelper.getInstance().getPop3MailById(messageID);
							if (mailReceiver != null) {
								summary = mailReceiver.getSummary();   
								if (summary.startsWith("MessageTitle")) {
									summary = summary.replaceFirst("MessageTitle", "");
								}
								String baseContent = mailReceiver.getBaseContent();
								saveSummary2DB(messageID, summary, baseContent, mailReceiver.isHtml());
								// For POP3 messages the cached content and headers are discarded
								// once summary and body have been taken out.
								if (mailReceiver.getMimeMessage() != null && mailReceiver.getMimeMessage() instanceof POP3Message) {
									((POP3Message)mailReceiver.getMimeMessage()).invalidate(true);
								}
								final String finalDescription = summary;
								((Activity)mContext).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Writes only if the view's tag still equals this index
										// and the row at that index is still the same mail.
										// The row is also updated by index so later binds reuse
										// the summary.
										if (index ==  (Integer) textView.getTag() && index < dataList.size() && dataList.get(index) == email) {
											if (!CollectionsUtil.isListEmpty(dataList) && index < dataList.size()) {
												final Email email = dataList.get(index);
												if (email != null) {
													email.setSummary(finalDescription);
												}
											}
											
											// Cut to 100 characters as in getView; the prefix was
											// already removed on the worker thread.
											if (StringUtil.isNotEmptyOrNull(finalDescription)) {
												String descripRes = finalDescription;
												if (finalDescription.length() > 100) {
													descripRes = finalDescription.substring(0, 100);
												}
												textView.setText(descripRes);
											} else {
												textView.setText(finalDescription);
											}
										}
									}
									
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
	}
	
	/**
	 * Runs on the pool thread and only updates an existing database row; a missing row or an empty
	 * summary leaves the database unchanged.
	 */
	private void saveSummary2DB (String messageId, String summary, String baseContent, boolean isHtml) {
		if (!StringUtils.isNullOrEmpty(summary)) {
			final EmailTable table = MailDBHelper.getInstance().getEmailById(messageId);
			if (null != table) {
				table.setSummary(summary);
				table.setContent(baseContent);
				table.setHtml(isHtml);
				MailDBHelper.getInstance().updateEmialTable(table);
			}
		}
	}
	
	private boolean isCheckBoxShow = false;	//设置邮箱监听listview中的checkbox是否显示
	/**
	 * Notified only from setIsSelected, with the number of selected rows.
	 */
	private OnItemCheckedListener onItemCheckedListener;

	public interface OnItemCheckedListener {
		public void itemChecked(int numItemSelected);
	}

	public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
		this.onItemCheckedListener = onItemCheckedListener;
	}
}
