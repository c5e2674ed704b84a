/*
 * Shows a vote's options in a ListView and submits the user's choice through the layout's vote
 * button. bindVote picks either a selectable checklist (SelectableOptionAdapter) or a percentage
 * bar chart (StatOptionAdapter) from isover and isjoined. It also sets the button's click
 * listener, background and label to match. Selection is held in each VoteOption's isChecked flag.
 * Every checkbox tap recomputes the checked options and enables the button only while at least one
 * is checked. Clicking the enabled button runs voteClickListener, which posts the checked option
 * ids to the vote API and hands the reply to the OnTaskListener given to bindVote.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.adapter.VoteAdapter;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.EffectListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.chaoke.base.esn.vo.VoteOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VoteOptionView extends LinearLayout implements AdapterView.OnItemClickListener {

	private Context context;

	private ListView optionListView;
	private TextView voteButtonText;
	/**
	 * Set only in checklist mode; its click handler reads the limit and the checked count through
	 * this field rather than through its own instance.
	 */
	private SelectableOptionAdapter selectableAdapter;
	private Vote vote;
	/**
	 * Supplied by bindVote and passed to the vote request, so the caller handles the server's
	 * reply.
	 */
	private MAsyncTask.OnTaskListener taskListener;

	/**
	 * Sends vote_id, access_token and options, where options joins the ids of all checked options
	 * with commas; it is attached to the button only while at least one option is checked.
	 */
	private AntiFastClickListener voteClickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			switch (v.getId()) {
			// 点击“投票”
			case R.id.btn_vote:
				List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("vote_id", String.valueOf(vote.getId())));

				// Example: with options 4 and 7 checked this builds "4,7,", and the substring
				// below cuts the trailing comma to send "4,7".
				String option_ids = "";
				if (!CollectionsUtil.isListEmpty(vote.getOptionlist())) {
					for (final VoteOption option : vote.getOptionlist()) {
						if (option.isChecked) {
							option_ids = option_ids + option.getId() + ",";
						}
					}
				}

				// With nothing checked, no request is sent and a toast asks the user to pick an
				// option; returning here also keeps the substring below from running on an empty
				// string.
				if (option_ids == null || option_ids.length() <= 0) {
					ToastUtil.showToast(VoteOptionView.this.context,
							VoteOptionView.this.getContext().getString(R.string.feed_please_checked));
					return;
				}

				nvpList.add(new BasicNameValuePair("access_token", UserInfoManager.getInstance().getAccessToken()));

				nvpList.add(new BasicNameValuePair("options", option_ids.substring(0, option_ids.length() - 1)));

				// The reply is delivered only to the taskListener from the latest bindVote call;
				// this view changes none of its own state after sending.
				MAsyncTask.postInvokeApi(ESNConstants.InvokeRequestCategory.VOTE,
						ESNConstants.RequestInterface.INVOKE_VOTE_VOTE, taskListener,
						nvpList.toArray(new NameValuePair[0]));
				break;
			}
		}
	};

	public VoteOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.app_vote_option_view, this, true);

		optionListView = (ListView) findViewById(R.id.vote_optionlist);
		voteButtonText = (TextView) findViewById(R.id.tv_vote);
	}

	/**
	 * Every list and button handler is reset before a mode is chosen, so a view rebound to another
	 * vote carries nothing over; the touch effect removed here is added again only when the button
	 * is enabled.
	 */
	public void bindVote(Vote vote, VoteAdapter voteAdapter, MAsyncTask.OnTaskListener taskListener) {
		this.taskListener = taskListener;
		this.vote = vote;
		optionListView.setOnItemClickListener(null);

		findViewById(R.id.btn_vote).setOnTouchListener(null);

		List<VoteOption> listOptions = vote.getOptionlist();
		// Example: isover 0 with isjoined "0" gives an active checklist; isover 2 gives the
		// checklist with options and button disabled; any other combination shows statistics.
		if ((vote.getIsover() == 0 && "0".equals(vote.getIsjoined())) || vote.getIsover() == 2) {
			boolean voteClickable = true;
			// 显示可选择视图和标签
			if (vote.getIsover() == 2) {
				// 禁用
				voteClickable = false;
				// An isover 2 vote shows its options with the button disabled but still labelled
				// with the normal vote text.
				findViewById(R.id.btn_vote).setOnClickListener(null);
				findViewById(R.id.btn_vote).setBackgroundResource(R.drawable.vote_button_disable_bg);

				voteButtonText.setText(getContext().getString(R.string.app_vote));
			} else {
				// 可用
				voteClickable = true;

				optionListView.setOnItemClickListener(this);

				// The button starts enabled only if some option is already checked, which keeps an
				// earlier selection usable when the same Vote is bound again, because isChecked is
				// stored on the VoteOption objects.
				boolean checkedVoteOption = false;
				if (!CollectionsUtil.isListEmpty(vote.getOptionlist())) {
					for (final VoteOption option : vote.getOptionlist()) {
						if (option.isChecked) {
							checkedVoteOption = true;
							break;
						}
					}
				}

				// 有选中项时启用投票按钮
				if (checkedVoteOption) {
					findViewById(R.id.btn_vote).setOnClickListener(voteClickListener);
					findViewById(R.id.btn_vote).setBackgroundResource(R.drawable.vote_button_bg);
					// The touch effect is attached only together with the click listener and is
					// removed whenever the button is disabled.
					findViewById(R.id.btn_vote).setOnTouchListener(new EffectListener());
				} else {
					findViewById(R.id.btn_vote).setOnClickListener(null);
					findViewById(R.id.btn_vote).setBackgroundResource(R.drawable.vote_button_disable_bg);
					findViewById(R.id.btn_vote).setOnTouchListener(null);
				}
				voteButtonText.setText(R.string.app_vote);
			}

			// is_checkbox becomes the selection limit, with 0 as the fallback; voteClickable false
			// attaches no checkbox listeners in isover 2 mode.
			VoteOptionView.this.selectableAdapter = new SelectableOptionAdapter(context, R.layout.app_vote_option_items,
					StringUtil.parseInt(vote.getIs_checkbox(), 0), voteClickable);

			optionListView.setAdapter(selectableAdapter);
			if (listOptions != null && listOptions.size() > 0) {
				selectableAdapter.setData(listOptions);
			}

		} else {
			// 显示柱状图和统计投票的标签
			StatOptionAdapter adapter = new StatOptionAdapter(context, R.layout.app_vote_stat_items,
					StringUtil.parseInt(vote.getVote_total(), 0));

			optionListView.setAdapter(adapter);
			if (listOptions != null && listOptions.size() > 0) {
				adapter.setData(listOptions);
			}

			// Closed or already-joined votes show statistics with a disabled button whose label
			// says whether this user voted (isjoined "1") or the vote ended.
			findViewById(R.id.btn_vote).setOnClickListener(null);
			findViewById(R.id.btn_vote).setBackgroundResource(R.drawable.vote_button_disable_bg);

			if ("1".equals(vote.getIsjoined())) {
				voteButtonText.setText(R.string.feed_voted);
			} else {
				voteButtonText.setText(R.string.feed_vote_end);
			}
		}
	}

	/**
	 * 已结束状态，查看详情和投票无效
	 */
	class StatOptionAdapter extends CommonAdapter {

		private DisplayImageOptions displayOptions;

		/**
		 * Holds vote_total from bindVote, the denominator for every option's percentage.
		 */
		private int maxVotes = 0;

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			// Each item is cast to VoteOption, so setData must only receive VoteOption objects.
			convertItem(helper, (VoteOption) item, position);
		}

		public StatOptionAdapter(Context context, int layoutId, int maxVotes) {
			super(context, layoutId);
			this.displayOptions = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
			this.maxVotes = maxVotes;
		}

		/**
		 * Fills one row with the option name, a two-part bar whose weights add up to 100, the
		 * count text, the rounded percentage and an optional image.
		 */
		@SuppressWarnings("deprecation")
		public void convertItem(final ViewHolder holder, final VoteOption option, final int position) {
			holder.setText(R.id.option_name, option.getOption_value());

			View seekBar = holder.getView(R.id.seekBar1);
			View seekBar_none = holder.getView(R.id.seekBar_none);

			// 随机选取一种柱状图颜色
			int colorValue = VoteOptionView.this.context.getResources().getIdentifier(
					"vote_static_bg" + (new Random().nextInt(5) + 1), "color",
					VoteOptionView.this.context.getPackageName());
			// One of the colour resources vote_static_bg1 to vote_static_bg5 is looked up by name
			// with a new random suffix on every bind, so a row's colour can change on each redraw.
			seekBar.setBackgroundColor(VoteOptionView.this.getResources().getColor(colorValue));

			// Example: option_num 5 of vote_total 8 gives 62.5, so the bars get weights 62.5 and
			// 37.5, and half-even rounding prints "62%"; a total of 0 skips the division and shows
			// an empty bar at "0%".
			if (maxVotes != 0) {
				float valueOfOption = Float.valueOf(option.getOption_num());
				float percentValue = valueOfOption * 100 / maxVotes;

				LinearLayout.LayoutParams _me = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
						percentValue);

				seekBar.setLayoutParams(_me);
				LinearLayout.LayoutParams _me_none = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 100f
						- percentValue);
				seekBar_none.setLayoutParams(_me_none);

				DecimalFormat decimalFormat = new DecimalFormat("######0");
				holder.setText(R.id.option_stat,
						option.getOption_num() + VoteOptionView.this.getContext().getString(R.string.feed_vote_note));

				holder.setText(R.id.option_parent, "   " + decimalFormat.format(percentValue) + "%");

			} else {
				LinearLayout.LayoutParams _me = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0f);

				seekBar.setLayoutParams(_me);
				LinearLayout.LayoutParams _me_none = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 100f);
				seekBar_none.setLayoutParams(_me_none);

				holder.setText(R.id.option_stat,
						option.getOption_num() + VoteOptionView.this.getContext().getString(R.string.feed_vote_note));

				holder.setText(R.id.option_parent, "   0%");

			}

			// Visibility is set in both branches, so the image view never keeps a state left from
			// an earlier bind of the same row view.
			if (!TextUtils.isEmpty(option.getImage())) {
				holder.setImageByUrl(R.id.vote_img, option.getImage(), displayOptions);
				holder.setVisibility(R.id.vote_img, View.VISIBLE);

				holder.getView(R.id.vote_img).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every option's big file path is collected, including options without an
						// image, so the tapped position passed as the start index matches the same
						// option, as long as the rows follow the vote's option order.
						List<VoteOption> listOption = vote.getOptionlist();
						List<String> listImages = new ArrayList<String>();
						for (int i = 0; i < listOption.size(); i++) {
							listImages.add(listOption.get(i).getBigfilepath());
						}

						Intent i3 = new Intent(VoteOptionView.this.getContext(), ImageBrowserActivity.class);
						i3.putStringArrayListExtra("key_all_model_files_info",
								(ArrayList<String>) listImages);
						i3.putExtra("image_browser_model", 273);
						i3.putExtra("key_current_display_index", position);

						VoteOptionView.this.getContext().startActivity(i3);
					}
				});
			} else {
				holder.getView(R.id.vote_img).setVisibility(GONE);
			}
		}
	}

	/**
	 * 未结束状态，可以查看详情和投票
	 */
	class SelectableOptionAdapter extends CommonAdapter implements OnClickListener {
		private DisplayImageOptions displayOptions;

		/**
		 * Selection limit from is_checkbox; 0 is read as single choice through getMaxChecked.
		 */
		private int maxChecked = 0;
		/**
		 * When false, checkboxes get no click listener, which keeps isover 2 options visible but
		 * not selectable.
		 */
		public boolean clickable = true;

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			convertItem(helper, (VoteOption) item, position);
		}

		public SelectableOptionAdapter(Context context, int layoutId, int maxChecked, boolean clickable) {
			super(context, layoutId);
			this.displayOptions = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
			this.maxChecked = maxChecked;
			this.clickable = clickable;
		}

		/**
		 * Replaces a stored 0 with 1 on first read, so a missing limit and a limit of 1 both
		 * behave as single choice.
		 */
		public int getMaxChecked() {
			if (maxChecked == 0) {
				maxChecked = 1;
			}
			return maxChecked;
		}

		public void convertItem(final ViewHolder holder, final VoteOption option, final int position) {

			// 设置基本视图
			holder.setText(R.id.option_name, option.getOption_value());

			ImageView optionCheck = (ImageView) holder.getView(R.id.option_check);

			// 设置参与投票的逻辑
			optionCheck.setTag(position);
			// The position tag set above is how the shared onClick finds the tapped option; the
			// listener is set or cleared on every bind so a reused checkbox never keeps an old
			// handler.
			if (this.clickable) {
				optionCheck.setOnClickListener(this);
			} else {
				// 禁用事件
				optionCheck.setOnClickListener(null);
			}

			// 设置选择控件状态
			if (option.isChecked) {
				// Single-choice (limit 1) and multi-choice votes use separate drawables for both
				// the selected and normal states.
				if (getMaxChecked() == 1) {
					holder.setImageResource(R.id.option_check, R.drawable.vote_option_selected);
				} else {
					holder.setImageResource(R.id.option_check, R.drawable.vote_option_selected2);
				}
			} else {

				if (getMaxChecked() == 1) {
					holder.setImageResource(R.id.option_check, R.drawable.vote_option_normal);
				} else {
					holder.setImageResource(R.id.option_check, R.drawable.vote_option_normal2);
				}
			}

			// 设置图片
			if (!TextUtils.isEmpty(option.getImage())) {
				holder.setImageByUrl(R.id.vote_img, option.getImage(), displayOptions);
				holder.setVisibility(R.id.vote_img, View.VISIBLE);

				holder.getView(R.id.vote_img).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						List<VoteOption> listOption = vote.getOptionlist();
						List<String> listImages = new ArrayList<String>();
						for (int i = 0; i < listOption.size(); i++) {
							listImages.add(listOption.get(i).getBigfilepath());
						}

						Intent i3 = new Intent(VoteOptionView.this.getContext(), ImageBrowserActivity.class);
						i3.putStringArrayListExtra("key_all_model_files_info",
								(ArrayList<String>) listImages);
						i3.putExtra("image_browser_model", 273);
						i3.putExtra("key_current_display_index", position);

						VoteOptionView.this.getContext().startActivity(i3);
					}
				});
			} else {
				holder.getView(R.id.vote_img).setVisibility(GONE);
			}
		}

		/**
		 * Counts by scanning all current data on each call; onClick compares the result with the
		 * limit.
		 */
		public int getCheckedCount() {
			int checkedCount = 0;
			for (final VoteOption option : (java.util.List<VoteOption>) mDatas) {
				if (option.isChecked) {
					checkedCount++;
				}
			}
			return checkedCount;
		}

		/**
		 * With limit 1, all options are cleared and the tapped one is set, so tapping the selected
		 * option keeps it. Otherwise a tap toggles while fewer than the limit are checked, and at
		 * the limit it can only uncheck. Example with limit 2 and two checked: tapping a checked
		 * option leaves one, while tapping an unchecked one shows the limit toast and changes
		 * nothing.
		 */
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			int maxChecked = selectableAdapter.getMaxChecked();

			if (maxChecked == 1) {
				for (final VoteOption option : (java.util.List<VoteOption>) mDatas) {
					option.isChecked = false;
				}
				VoteOption currentOption = (VoteOption) mDatas.get(position);
				currentOption.isChecked = true;

			} else {
				// 正常的Check逻辑
				VoteOption currentOption = (VoteOption) mDatas.get(position);
				if (selectableAdapter != null && selectableAdapter.getCheckedCount() < maxChecked) {

					if (currentOption.isChecked) {
						currentOption.isChecked = false;
					} else {
						currentOption.isChecked = true;
					}
				} else {

					if (currentOption.isChecked) {
						currentOption.isChecked = false;
					} else {
						// The limit is formatted into the feed_vote_max_checked text as a string.
						ToastUtil.showToast(VoteOptionView.this.context,
								String.format(VoteOptionView.this.getContext()
										.getString(R.string.feed_vote_max_checked), "" + maxChecked));
					}
				}

			}

			// These ids only decide whether the button is enabled; the ids actually sent are
			// rebuilt from the vote's option list when the button is clicked.
			String option_ids = "";

			for (final VoteOption option : (java.util.List<VoteOption>) mDatas) {
				if (option.isChecked) {
					option_ids = option_ids + option.getId() + ",";
				}
			}

			// Any checked option enables the button with its click listener, background and touch
			// effect; none checked removes all three.
			if (option_ids != null && option_ids.length() > 0) {
				VoteOptionView.this.findViewById(R.id.btn_vote).setOnClickListener(voteClickListener);
				VoteOptionView.this.findViewById(R.id.btn_vote).setBackgroundResource(R.drawable.vote_button_bg);
				VoteOptionView.this.findViewById(R.id.btn_vote).setOnTouchListener(new EffectListener());
			} else {
				VoteOptionView.this.findViewById(R.id.btn_vote).setOnClickListener(null);
				VoteOptionView.this.findViewById(R.id.btn_vote).setBackgroundResource(R.drawable.vote_button_disable_bg);
				VoteOptionView.this.findViewById(R.id.btn_vote).setOnTouchListener(null);
			}

			// A full redraw is needed because in single choice one tap changes the icons of other
			// rows as well.
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose adapter item id is negative are skipped before the item is cast to
		// VoteOption.
		if (parent.getAdapter().getItemId(position) < 0) {
			return;
		}

		VoteOption op = (VoteOption) parent.getAdapter().getItem(position);

		// Only options with an image_link react, opening it in WebBrowserActivity under the "url"
		// extra; this listener is attached only for open votes the user has not joined.
		if (!TextUtils.isEmpty(op.getImage_link())) {
			Intent it = new Intent(getContext(), WebBrowserActivity.class);
			it.putExtra("url", op.getImage_link());
			getContext().startActivity(it);
		}
	}

}
