/*
 * Shows a person's work-experience records, parsed from the JSON in the "resumes" extra, and lets
 * the user add, edit or delete them. The add button and each row open UserInfoModifyProAddActivity
 * for a result. onActivityResult then inserts the returned record, replaces a record by id, or
 * removes one by id. A long press stores the row in selectedPosition and shows a one-button action
 * sheet; deleting then calls the API, and onPostExecute removes the row at that same stored
 * position. Each successful change sets RESULT_OK on this screen.
 */
package com.selrivo.youpu.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.ActionSheet;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Resume;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用户工作经历列表的修改
 * 
 */
@Deprecated
public class UserInfoModifyProActivity extends MFragmentActivity2 implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ActionSheet.ActionSheetListener {

	/**
	 * Shared list source; onActivityResult and onPostExecute change its data in place and then
	 * refresh it.
	 */
	private ResumeAdapter adapter;
	/**
	 * Request codes that onActivityResult uses to tell an add result from an edit result.
	 */
	private final int REQUEST_ADD = 1;
	private final int REQUEST_EDIT = 2;
	/**
	 * Set by a long press and read both when the delete request is sent and when its reply
	 * arrives, so it must still point at the same record between the two.
	 */
	private int selectedPosition;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_modify_porsession);
		ListView lvPro = (ListView) findViewById(R.id.lv_professional);
		adapter = new ResumeAdapter(this);
		lvPro.setAdapter(adapter);
		lvPro.setOnItemClickListener(this);
		lvPro.setOnItemLongClickListener(this);

		findViewById(R.id.bt_add_profession).setOnClickListener(clickListener);
		((NavBar) findViewById(R.id.nav_bar))
				.setOnClickListener(clickListener);
		((NavBar) findViewById(R.id.nav_bar)).setRightText(true,
				getResources().getColor(R.color.color_fa4f52));

		// The TypeToken keeps the generic List<Resume> type for Gson, which a plain class literal
		// cannot express.
		List<Resume> resumes = (List<Resume>) GsonUtils
				.toObject(getIntent().getStringExtra("resumes"),
						new TypeToken<List<Resume>>() {
						}.getType());

		adapter.setData(resumes);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, UserInfoModifyProAddActivity.class);
		// Passing the row's record as "resume" puts the add screen into edit mode.
		Resume item = (Resume) adapter.getItem(position);
		intent.putExtra("resume", item);
		startActivityForResult(intent, REQUEST_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child changes nothing and sets no result here.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_ADD:
			Resume resume = (Resume) data.getSerializableExtra("data");
			adapter.addResume(resume);
			break;
		case REQUEST_EDIT:
			// Type 1 carries the saved record and type 2 carries only the deleted id, matching the
			// two result intents the add screen builds.
			int type = data.getIntExtra("type", 0);
			switch (type) {
			case 1:
				//修改
				Resume item = (Resume) data.getSerializableExtra("data");
				List<Resume> rs = adapter.getData();
				for (int i = 0; i < rs.size(); i++) {
					Resume resume2 = rs.get(i);
					// Records are matched by id, not by position, and the edited copy replaces the
					// old one.
					if (item.getId() == resume2.getId()) {
						rs.set(i, item);
					}
				}
				// Sorting again is needed because the edit may have changed the start time.
				adapter.sortByStartTime(rs);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// The iterator's remove drops matches during the loop without a
				// ConcurrentModificationException.
				int id = data.getIntExtra("data", 0);
				Iterator<Resume> iterator = adapter.getData().iterator();
				while (iterator.hasNext()) {
					Resume resume2 = iterator.next();
					if (resume2.getId() == id) {
						iterator.remove();
					}
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;
		}
		// Any successful child result marks this screen as changed for its own caller.
		setResult(RESULT_OK);
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		public void onValidClick(View v) {
			int vId = v.getId();
			if (vId == R.id.nav_left_bt || vId == R.id.nav_left_tv) {
				onBackPressed();
			} else if (vId == R.id.bt_add_profession) {
				Intent intent = new Intent(UserInfoModifyProActivity.this,
						UserInfoModifyProAddActivity.class);
				startActivityForResult(intent, REQUEST_ADD);
			}
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedPosition = position;
		showActionSheet();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	private void showActionSheet() {
		List<String> labs = new ArrayList<String>();
		labs.add(getString(R.string.delete));
		// Only one other button exists, so onOtherButtonClick ignores its index and always
		// deletes.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.cancel))
				.setOtherButtonTitles(labs.toArray(new String[0]))
				.setOtherButtonTitlesColor(
						getResources().getColor(R.color.app_color))
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		deleteSelected();
	}

	private void deleteSelected() {
		Map<String, String> params = new HashMap<String, String>();
		// The API takes the id as a string under "ids".
		params.put("ids", "" + ((Resume) adapter.getData().get(selectedPosition)).getId());
		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
				ESNConstants.RequestInterface.INVOKE_USER_DEL_MEMBER_PRO,
				params, this);
	}

	@Override
	public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestType,
			String result) {
		try {
			switch (requestType) {
			case INVOKE_USER_DEL_MEMBER_PRO: {
				Jmodel resume = GsonUtils.getJmodel(result, Object.class);
				// Error code "0" means success; any other reply goes to batchError and the list is
				// kept.
				if ("0".equals(resume.getError_code())) {
					adapter.deleteItem(selectedPosition);
					setResult(RESULT_OK);
					ToastUtil.showToast(this, getString(R.string.delete_success));
				} else
					this.batchError(resume);
				break;
			}
			default:
				break;
			}
		} catch (Resources.NotFoundException e) {
			ToastUtil.showToast(this, getString(R.string.interface_error));
		}
	}

	class ResumeAdapter extends CommonAdapter {

		/**
		 * Month precision for the list; for example, st 1423000000 seconds becomes 1423000000000
		 * ms and prints "2015.02".
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM",
				Locale.CHINA);

		public ResumeAdapter(Context context) {
			super(context, R.layout.list_item_user_career_modify);
		}

		@Override
		public void addItem(Object item) {
			addResume((Resume) item);
		}

		/**
		 * The record is added to the backing list, which is sorted before the view refreshes, so
		 * new rows land in start-time order.
		 */
		public void addResume(Resume item) {
			super.addItem(item);
			sortByStartTime(this.mDatas);
			notifyDataSetChanged();
		}

		/**
		 * Newest start first: a record with st 200 comes before one with st 100, and equal values
		 * keep their relative order because Collections.sort is stable.
		 */
		public void sortByStartTime(List<Resume> resumes) {
			// 按开始时间倒序排列
			Collections.sort(resumes, new Comparator<Resume>() {

				@Override
				public int compare(Resume lhs, Resume rhs) {
					if (lhs.getSt() > rhs.getSt()) {
						return -1;
					} else if (lhs.getSt() == rhs.getSt()) {
						return 0;
					}
					return 1;
				}

			});
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			fillItemView(holder, (Resume) item, position);
		}

		public void fillItemView(ViewHolder holder, Resume item,
				int position) {
			holder.setText(R.id.name, item.getCompanyName());
			StringBuilder sb = new StringBuilder();
			// st and et are stored in seconds, so they are scaled to milliseconds for formatting.
			sb.append(dateFormat.format(item.getSt() * 1000L));
			sb.append("-");
			// The end value -1000000000L is shown as "今" instead of a date, giving for example
			// "2015.02-今".
			sb.append(item.getEt() == -1000000000L ? "今" : dateFormat.format(item.getEt() * 1000L));
			holder.setText(R.id.time, sb.toString());
		}
		
	}
}
