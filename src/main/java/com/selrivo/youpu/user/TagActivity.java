/*
 * Lets a user view, add and delete tags for either a member (type 0) or a subject's topics (type
 * 1), chosen by the "type" intent extra along with a target "id" and a JSON "tags" list. Both
 * kinds are turned into one list of Tag objects that backs the main TagFlowLayout, and selections
 * there drive the delete button in the nav bar. Adding, deleting and loading recommendations all
 * go through MAsyncTask, whose responses come back in onPostExecute, where the tag list is changed
 * and the adapter refreshed. Pressing back returns the edited list as JSON under "data" with
 * RESULT_OK, in the same shape it arrived in.
 */
package com.selrivo.youpu.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.adapter.TagAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.FlowLayout;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.NavBar.RightMode;
import com.galnovex.chaoke.base.esn.view.TagFlowLayout;
import com.galnovex.chaoke.base.esn.view.TagFlowLayout.OnSelectListener;
import com.galnovex.chaoke.base.esn.view.TagFlowLayout.OnTagClickListener;
import com.galnovex.chaoke.base.esn.view.TagView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Tag;
import com.galnovex.chaoke.base.esn.vo.TopicSimpleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TagActivity
 * @Description: 标签
 */
@SuppressWarnings("unchecked")
public class TagActivity extends MFragmentActivity2 implements OnSelectListener {
	/**
	 * Created anew each time the add dialog opens; the confirm handler and submitTag read the tag
	 * name from it.
	 */
	private EditText tagNameInput;
	private Dialog addTagDialog;
	/**
	 * Tags shown in the main flow layout; positions from the layout's selected list index straight
	 * into this list, so it must stay in step with the adapter.
	 */
	private List<Tag> tags = new ArrayList<Tag>();
	/**
	 * Cleared and refilled in place on each recommendation response, so the adapter built on it
	 * sees the new items.
	 */
	private List<Tag> recommendTags = new ArrayList<Tag>();
	private TagFlowLayout tagFlowLayout;
	private NavBar navBar;
	/**
	 * Taken from the "id" extra, -1 when absent; sent as member_id when loading recommendations
	 * and as the subject id for topic adds and deletes.
	 */
	private int targetId;
	private int type;// 0 用户标签 1话题主题
	private LinearLayout recommendTagLayout;
	private TextView addTagHint;
	private TagFlowLayout recommendTagFlowLayout;
	private TagAdapter tagAdapter, recommendAdapter;
	/**
	 * Format string from resources, filled with the number of selected tags in the delete
	 * confirmation.
	 */
	private String deleteTip;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_tag);
		((NavBar) findViewById(R.id.nav_bar))
				.setOnClickListener(clickListener);
		((NavBar) findViewById(R.id.nav_bar)).setRightText(true, getResources()
				.getColor(R.color.color_fa4f52));
		findViewById(R.id.ib_add_tag).setOnClickListener(clickListener);
		recommendTagLayout = (LinearLayout) findViewById(R.id.recommend_tag_layout);
		recommendTagFlowLayout = (TagFlowLayout) findViewById(R.id.recommend_tag);
		tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		findViewById(R.id.change).setOnClickListener(clickListener);
		TextView descTxt = (TextView) findViewById(R.id.desc);
		addTagHint = (TextView) findViewById(R.id.tv_add_tag_hint);
		navBar = (NavBar) findViewById(R.id.nav_bar);
		// The type decides title, hint text, delete wording, how "tags" is parsed and which
		// endpoints are used later; values other than 0 and 1 leave the tag list empty.
		type = getIntent().getIntExtra("type", 0);
		targetId = getIntent().getIntExtra("id", -1);
		String tagsJson = getIntent().getStringExtra("tags");
		if (type == 1) {
			navBar.setTitle(R.string.topic);
			descTxt.setVisibility(View.VISIBLE);
			addTagHint.setText(R.string.topic_add);
			deleteTip = getString(R.string.topic_del_tag_tip);
			// For topics the JSON holds TopicSimpleInfo items, copied into Tag objects keeping
			// only id and name, and the recommendation area is hidden.
			List<TopicSimpleInfo> topicTags = (List<TopicSimpleInfo>) GsonUtils
					.toObject(tagsJson,
							new TypeToken<List<TopicSimpleInfo>>() {
							}.getType());
			for (TopicSimpleInfo tag : topicTags) {
				Tag temp = new Tag();
				temp.setTagId(tag.getId());
				temp.setTagName(tag.getName());
				tags.add(temp);
			}
			recommendTagLayout.setVisibility(View.GONE);
		} else if (type == 0) {
			recommendTagLayout.setVisibility(View.VISIBLE);
			((NavBar) findViewById(R.id.nav_bar)).setTitle(R.string.user_tag);
			addTagHint.setText(R.string.user_add_tag);
			descTxt.setVisibility(View.GONE);
			deleteTip = getString(R.string.user_del_tag_tip);
			// For member tags the JSON is parsed directly into Tag objects, replacing the initial
			// empty list.
			tags = (List<Tag>) GsonUtils.toObject(tagsJson,
					new TypeToken<List<Tag>>() {
					}.getType());
		}
		// Built only after tags is filled, since the adapter is given the list as it stands at
		// this point.
		tagAdapter = new TagAdapter(tags) {

			@Override
			public View getView(FlowLayout parent, int position, Object o) {
				Tag temp = (Tag) o;
				return buildTagView(parent, position, temp);
			}

			public View buildTagView(FlowLayout parent, int position, Tag tag) {
				View tagView = getLayoutInflater().inflate(
						R.layout.layout_tag, tagFlowLayout, false);
				TextView name = (TextView) tagView.findViewById(R.id.tag_name);
				TextView num = (TextView) tagView.findViewById(R.id.tag_num);
				name.setText(tag.getTagName());
				// The approve count is set but kept hidden, so only names show in this list.
				num.setVisibility(View.GONE);
				name.setBackgroundResource(R.drawable.user_tag_selector_bg);
				num.setText(tag.getApproveNum() + "");

				return tagView;
			}
		};

		tagFlowLayout.setAdapter(tagAdapter, true);
		tagFlowLayout.setOnSelectListener(this);

		// Toggles the tapped tag's selected flag; color and background are picked from the state
		// before the flip: a selected tag gets red text and the selector background, an unselected
		// one grey text and the white background.
		tagFlowLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position,
					FlowLayout parent) {
				TagView tagView = (TagView) parent.getChildAt(position);
				TextView txtName = (TextView) tagView
						.findViewById(R.id.tag_name);
				if (txtName.isSelected()) {
					txtName.setTextColor(getResources().getColor(
							R.color.color_fa4f52));
					txtName.setBackgroundResource(R.drawable.user_tag_selector_bg);
				} else {
					txtName.setTextColor(getResources().getColor(
							R.color.color_ad));
					txtName.setBackgroundResource(R.drawable.user_tag_white_bg);
				}
				txtName.setSelected(!txtName.isSelected());
				// Returning true marks the tap as handled by this listener.
				return true;
			}
		});

		// Runs for both types, though the recommendation area is only visible for member tags.
		loadRecommendTags();
	}

	/**
	 * Shared by the nav bar, the add and change buttons and the buttons of the add dialog; taps
	 * reach the switch through onValidClick.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View view) {
			switch (view.getId()) {
			case R.id.nav_left_bt:
			case R.id.nav_left_tv:
				onBackPressed();
				break;
			case R.id.nav_right_tv:
				// Delete needs at least one selected tag, so deleteSelectedTags always has ids to
				// join.
				if (tagFlowLayout.getSelectedList().size() > 0)
					showDeleteConfirm();
				break;
			case R.id.change:
				loadRecommendTags();
				break;
			case R.id.ib_add_tag:
				showAddTagDialog();
				break;
			case R.id.cancel_btn:
				addTagDialog.dismiss();
				break;
			case R.id.confirm_btn:
				// The dialog closes either way; an empty name simply sends nothing.
				addTagDialog.dismiss();
				if (!(TextUtils.isEmpty(tagNameInput.getText().toString()))) {
					submitTag();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Asks for recommended tags for targetId; the answer arrives in onPostExecute under
	 * INVOKE_USER_GET_RECOMMEND_LIST.
	 */
	private void loadRecommendTags() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("member_id", String.valueOf(targetId));
		MAsyncTask.invokeApi(InvokeRequestCategory.USER,
				RequestInterface.INVOKE_USER_GET_RECOMMEND_LIST, params, this);
	}

	private void setupRecommendTags() {
		// The adapter and click listener are set up once, on the first response; later responses
		// only notify the existing adapter, since recommendTags is refilled in place.
		if (recommendAdapter == null) {
			recommendAdapter = new TagAdapter(recommendTags) {
				@Override
				public View getView(FlowLayout parent, int position, Object o) {
					Tag temp = (Tag) o;
					return buildGreyTagView(parent, position, temp);
				}

				public View buildGreyTagView(FlowLayout parent, int position,
						Tag tag) {
					View tagView = getLayoutInflater().inflate(
							R.layout.layout_grey_tag, tagFlowLayout, false);
					TextView name = (TextView) tagView
							.findViewById(R.id.tag_name);
					// A tag without a name keeps the inflated layout unchanged; a tag with
					// approvals gets a different background from one with none.
					if (!TextUtils.isEmpty(tag.getTagName())) {
						name.setText(tag.getTagName());
						if (tag.getApproveNum() <= 0)
							name.setBackgroundResource(R.drawable.user_grey_tag_selector_bg);
						else
							name.setBackgroundResource(R.drawable.user_tag_noright_radiu_selector_bg);
					}
					return tagView;
				}
			};

			recommendTagFlowLayout.setAdapter(recommendAdapter, true);
			recommendTagFlowLayout
					.setOnTagClickListener(new OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position,
								FlowLayout parent) {
							TagView tagView = (TagView) parent
									.getChildAt(position);
							TextView txtName = (TextView) tagView
									.findViewById(R.id.tag_name);
							// Only an unselected tag reacts: it turns black and is marked
							// selected, so tapping it again sends nothing more.
							if (!txtName.isSelected()) {
								txtName.setTextColor(getResources().getColor(
										R.color.color_black));
								txtName.setSelected(!txtName.isSelected());
								String name = recommendTags.get(position)
										.getTagName();
								HashMap<String, String> params = new HashMap<String, String>();
								// Same request as adding a member tag by hand, with id 0; the name
								// rides in the TaskMessage so the response handler can add it to
								// tags with the id the server returns.
								params.put("id", "0");
								params.put("tag_name", name);
								MAsyncTask
										.invokeApi(
												new TaskMessage(0, name),
												InvokeRequestCategory.USER,
												RequestInterface.INVOKE_USER_EDIT_TAG,
												params, TagActivity.this);
								return true;
							}
							return true;
						}
					});
		} else
			recommendAdapter.notifyDataChanged();

	}

	/**
	 * Member tags go to the user edit-tag endpoint with id 0 and the name also carried in the
	 * TaskMessage; topics go to the topic endpoint with the subject id, and that reply itself
	 * holds the new id and name.
	 */
	private void submitTag() {
		switch (type) {
		case 0:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", "0");
			params.put("tag_name", tagNameInput.getText().toString());
			MAsyncTask.invokeApi(new TaskMessage(0, tagNameInput.getText()
					.toString()), InvokeRequestCategory.USER,
					RequestInterface.INVOKE_USER_EDIT_TAG, params, this);
			break;
		case 1:
			params = new HashMap<String, String>();
			params.put("id", String.valueOf(targetId));
			params.put("name", tagNameInput.getText().toString());
			MAsyncTask.invokeApi(InvokeRequestCategory.TOPIC,
					RequestInterface.INVOKE_TOPIC_ADD_SUBJECT_TOPIC, params,
					this);
			break;

		default:
			break;
		}
	}

	private void deleteSelectedTags() {
		// Nothing to delete from an empty or missing list.
		if (tags == null || tags.size() == 0)
			return;
		StringBuilder ids = new StringBuilder();
		HashMap<String, String> params = new HashMap<String, String>();
		// Joins the tag ids at the selected positions with commas and drops the trailing one; for
		// example positions 0 and 2 holding ids 5 and 9 give "5,9".
		for (int position : tagFlowLayout.getSelectedList()) {
			ids.append(tags.get(position).getTagId());
			ids.append(",");
		}
		ids.deleteCharAt(ids.lastIndexOf(","));
		switch (type) {
		case 0:
			params.put("ids", ids.toString());
			// The joined id string is also carried in the TaskMessage so the response can remove
			// exactly these tags.
			MAsyncTask.invokeApi(new TaskMessage(0, ids.toString()),
					InvokeRequestCategory.USER,
					RequestInterface.INVOKE_USER_DEL_TAG, params, this);
			break;
		case 1:
			params.put("subject_id", String.valueOf(targetId));
			params.put("ids", ids.toString());
			MAsyncTask.invokeApi(new TaskMessage(0, ids.toString()),
					InvokeRequestCategory.TOPIC,
					RequestInterface.INVOKE_TOPIC_DEL_SUBJECT_TOPIC, params,
					this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPostExecute(TaskMessage msg, RequestInterface action,
			String result) {
		super.onPostExecute(msg, action, result);
		JSONObject jsonObject = null;
		Jmodel model = null;
		int tagId = 0;
		String json = "";
		List<String> ids;
		switch (action) {
		case INVOKE_USER_GET_RECOMMEND_LIST:
			// On success the recommendation list is replaced and the adapter set up or refreshed;
			// the error tip helper is then called whatever the result code.
			model = GsonUtils.getJmodel(result, new TypeToken<List<Tag>>() {
			}.getType());
			if ("0".equals(model.getError_code())) {
				List<Tag> tagList = (List<Tag>) model.getData();
				recommendTags.clear();
				recommendTags.addAll(tagList);
				setupRecommendTags();
			}
			if (model != null)
				HttpResultUtil.showErrorByTipLevel(this, model);
			break;
		case INVOKE_USER_EDIT_TAG:
			// The name comes from the TaskMessage because only the new id is read from the raw
			// JSON at data.id, and a tag is added only when that id is non-zero.
			String name = (String) msg.obj;
			model = GsonUtils.getJmodel(result, new TypeToken<Tag>() {
			}.getType());
			if ("0".equals(model.getError_code())) {
				try {
					jsonObject = new JSONObject(result);
					tagId = jsonObject.optJSONObject("data").optInt("id");
					if (tagId != 0) {
						Tag temp = new Tag();
						temp.setTagName(name);
						temp.setTagId(tagId);
						tags.add(temp);
						tagAdapter.notifyDataChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// A failure shows the server's error description as a toast and leaves the list
				// unchanged.
				ToastUtil.showToast(getApplicationContext(),
						model.getError_description());
			}
			break;
		case INVOKE_TOPIC_ADD_SUBJECT_TOPIC:
			model = GsonUtils.getJmodel(result,
					new TypeToken<TopicSimpleInfo>() {
					}.getType());
			if ("0".equals(model.getError_code())) {
				// Topic adds take both id and name from the parsed data, and add a tag only when
				// the id is non-zero.
				TopicSimpleInfo add = (TopicSimpleInfo) model.getData();
				if (add.getId() != 0) {
					Tag temp = new Tag();
					temp.setTagName(add.getName());
					temp.setTagId(add.getId());
					tags.add(temp);
					tagAdapter.notifyDataChanged();
				}
			} else {
				ToastUtil.showToast(getApplicationContext(),
						model.getError_description());
			}
			break;
		case INVOKE_USER_DEL_TAG:
			// On success the delete button is disabled and every tag whose id appears in the
			// comma-separated string from the TaskMessage is removed; for "5,9" the tags with ids
			// 5 and 9 go and the others stay.
			model = GsonUtils.getJmodel(result, null);
			if ("0".equals(model.getError_code())) {
				navBar.setRightMode(RightMode.DISABLED);
				json = (String) msg.obj;
				ids = Arrays.asList(json.split(","));
				List<Tag> removeTmps = new ArrayList<Tag>();
				for (Tag topic : tags) {
					if (ids.contains(String.valueOf(topic.getTagId()))) {
						removeTmps.add(topic);
					}
				}
				// Matches are collected first and removed afterwards, since removing from tags
				// inside its own for-each loop would fail.
				tags.removeAll(removeTmps);
				tagAdapter.notifyDataChanged();
			}
			if (model != null)
				HttpResultUtil.showErrorByTipLevel(this, model);
			break;
		case INVOKE_TOPIC_DEL_SUBJECT_TOPIC:
			// Same handling as the member delete, for topics.
			model = GsonUtils.getJmodel(result, null);
			if ("0".equals(model.getError_code())) {
				navBar.setRightMode(RightMode.DISABLED);
				json = (String) msg.obj;
				ids = Arrays.asList(json.split(","));
				List<Tag> removeTmps = new ArrayList<Tag>();
				for (Tag topic : tags) {
					if (ids.contains(String.valueOf(topic.getTagId()))) {
						removeTmps.add(topic);
					}
				}
				tags.removeAll(removeTmps);
				tagAdapter.notifyDataChanged();
			}
			if (model != null)
				HttpResultUtil.showErrorByTipLevel(this, model);
			break;
		}
	}

	/**
	 * Builds a fresh dialog each time, titled with the same text as the add hint; both types cap
	 * input at 20 characters and differ only in the hint shown.
	 */
	private void showAddTagDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_tag,
				null);
		((TextView) view.findViewById(R.id.title)).setText(addTagHint.getText()
				.toString());
		addTagDialog = new Dialog(this, R.style.alert_dialog);
		tagNameInput = ((EditText) view.findViewById(R.id.et_tag_name));
		if (type == 1) {
			tagNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
			tagNameInput.setHint(getResources().getString(
					(type == 1 ? R.string.add_topic_hint : R.string.input_box)));
		} else if (type == 0) {
			tagNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
			tagNameInput.setHint(getResources().getString(
					R.string.add_tag_hint));
		}
		view.findViewById(R.id.cancel_btn).setOnClickListener(clickListener);
		view.findViewById(R.id.confirm_btn).setOnClickListener(clickListener);

		addTagDialog.setContentView(view);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = addTagDialog.getWindow()
				.getAttributes();
		// The width is the screen width less 20 dp converted to pixels; the dialog is centered and
		// taps outside do not close it.
		lp.width = display.getWidth() - Util.dip2px(this, 20);
		addTagDialog.getWindow().setAttributes(lp);
		addTagDialog.getWindow().setGravity(Gravity.CENTER);
		addTagDialog.setCanceledOnTouchOutside(false);
		addTagDialog.show();

	}

	/**
	 * Asks before deleting, showing how many tags are selected; only the OK button calls
	 * deleteSelectedTags.
	 */
	private void showDeleteConfirm() {
		new CustomDialog.Builder(context)
				.setTitle("提示")
				.setDialogLocation(Gravity.CENTER)
				.setMessage(
						String.format(deleteTip, tagFlowLayout
								.getSelectedList().size()))
				.setGrivty(Gravity.LEFT)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								deleteSelectedTags();
							}
						}).setNegativeButton(R.string.cancel, null).create()
				.show();
	}

	@Override
	public void onBackPressed() {
		// Builds the result from the current tags; for topics each Tag is turned back into a
		// TopicSimpleInfo with id and name, so the caller gets the form it sent.
		Intent intent = new Intent();
		if (type == 1) {
			List<TopicSimpleInfo> topicSimpleInfos = new ArrayList<TopicSimpleInfo>();
			for (Tag tag : tags) {
				TopicSimpleInfo temp = new TopicSimpleInfo();
				temp.setId(tag.getTagId());
				temp.setName(tag.getTagName());
				topicSimpleInfos.add(temp);
			}
			intent.putExtra("data", GsonUtils.toJson(topicSimpleInfos));
		} else {
			intent.putExtra("data", GsonUtils.toJson(tags));
		}
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onSelected(Set<Integer> selectPosSet) {
		if (selectPosSet.size() > 0) {
			navBar.setRightMode(RightMode.TEXT);
			navBar.setRightText(getResources().getString(R.string.delete));
		} else
			navBar.setRightMode(RightMode.DISABLED);
	}
}
