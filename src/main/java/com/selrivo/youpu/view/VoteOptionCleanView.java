/*
 * Shows a vote's options in a ListView in one of two modes, and hides the layout's vote button.
 * bindVote picks the mode from the vote's isover and isjoined values. A tappable checklist
 * (CheckableOptionAdapter) is used while the vote is open and not joined, or when isover is 2.
 * Otherwise a bar chart of per-option counts (VoteStatAdapter) is shown. Selection is held in each
 * VoteOption's isChecked flag rather than in the rows, and every checkbox tap is reported through
 * OnSelectionChangedListener.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.chaoke.base.esn.vo.VoteOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoteOptionCleanView extends LinearLayout implements AdapterView.OnItemClickListener {

	private Context context;

	private ListView optionListView;
	/**
	 * Last vote passed to bindVote; the image click handlers in both adapters read its option list
	 * at click time, so they follow the most recent binding.
	 */
	private Vote vote;

	public VoteOptionCleanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.app_vote_option_view, this, true);

		optionListView = (ListView) findViewById(R.id.vote_optionlist);
		// The shared option layout includes a vote button that this view never wires up, so it is
		// hidden here.
		findViewById(R.id.btn_vote).setVisibility(View.GONE);
	}

	/**
	 * Set only in checklist mode; the checklist's click handler reads the limit and the checked
	 * count through this field rather than through its own instance.
	 */
	private CheckableOptionAdapter checkAdapter;
	/**
	 * Called after every checkbox tap, including taps that only raised the limit toast and changed
	 * nothing.
	 */
	private OnSelectionChangedListener selectionListener;

	/**
	 * The item click listener is cleared first so that a view rebound to a closed vote does not
	 * keep opening links from an earlier binding.
	 */
	public void bindVote(Vote vote, OnSelectionChangedListener selectionListener) {
		this.selectionListener = selectionListener;

		this.vote = vote;
		optionListView.setOnItemClickListener(null);
		List<VoteOption> listOptions = vote.getOptionlist();
		CommonAdapter adapter = null;

		// Example: isover 0 with isjoined "0" gives the active checklist; isover 2 gives the same
		// checklist with taps disabled; isover 0 with isjoined "1", or any other isover value,
		// falls to the statistics chart.
		if ((vote.getIsover() == 0 && "0".equals(vote.getIsjoined())) || vote.getIsover() == 2) {
			boolean isClickable = true;
			// 显示可选择视图和标签
			if (vote.getIsover() == 2) {
				// 禁用
				isClickable = false;
			} else {
				// 可用
				isClickable = true;

				// Row clicks, which open an option's image_link, are wired only here, for an open
				// vote the user has not joined.
				optionListView.setOnItemClickListener(this);
			}
			// is_checkbox becomes the selection limit, with 0 as the fallback given to
			// StringUtil.parseInt; getMaxChecked later turns 0 into single choice.
			checkAdapter = new CheckableOptionAdapter(context, R.layout.app_vote_option_items,
					StringUtil.parseInt(vote.getIs_checkbox(), 0), isClickable);
			adapter = checkAdapter;
			optionListView.setAdapter(adapter);
			if (listOptions != null && listOptions.size() > 0) {
				adapter.setData(listOptions);
			}

		} else {
			// 显示柱状图和统计投票的标签
			adapter = new VoteStatAdapter(context, R.layout.app_vote_stat_items,
					StringUtil.parseInt(vote.getVote_total(), 0));

			// The adapter was built with vote_total as the divisor for every option's percentage,
			// or 0 when parsing falls back.
			optionListView.setAdapter(adapter);
			if (listOptions != null && listOptions.size() > 0) {
				adapter.setData(listOptions);
			}
		}
	}

	/**
	 * 已结束状态，查看详情和投票无效
	 * 
	 */
	class VoteStatAdapter extends CommonAdapter {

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

		public VoteStatAdapter(Context context, int layoutId, int maxVotes) {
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
			int colorValue = VoteOptionCleanView.this.context.getResources().getIdentifier(
					"vote_static_bg" + (new Random().nextInt(5) + 1), "color",
					VoteOptionCleanView.this.context.getPackageName());
			// One of the colour resources vote_static_bg1 to vote_static_bg5 is looked up by name
			// with a new random suffix on every bind, so a row's bar colour can change each time
			// it is redrawn.
			seekBar.setBackgroundColor(VoteOptionCleanView.this.getResources().getColor(colorValue));

			
			// Example: option_num 3 with vote_total 12 gives 25.0, so the coloured part gets
			// weight 25 and the blank part 75; a total of 0 skips the division and shows an empty
			// bar with "0%".
			if (maxVotes != 0) {
				float valueOfOption = Float.valueOf(option.getOption_num());
				float percentValue = valueOfOption * 100 / maxVotes;

				LinearLayout.LayoutParams _me = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
						percentValue);

				seekBar.setLayoutParams(_me);
				LinearLayout.LayoutParams _me_none = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 100f - percentValue);
				seekBar_none.setLayoutParams(_me_none);
				
				// The pattern drops the fraction using DecimalFormat's default half-even rounding,
				// so 33.33 shows as "33" and 12.5 as "12".
				DecimalFormat decimalFormat = new DecimalFormat("######0");
				holder.setText(R.id.option_stat, option.getOption_num()
						+ VoteOptionCleanView.this.getContext().getString(R.string.feed_vote_note));

				holder.setText(R.id.option_parent, "   " + decimalFormat.format(percentValue) + "%");

			} else {
				LinearLayout.LayoutParams _me = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0f);

				seekBar.setLayoutParams(_me);
				LinearLayout.LayoutParams _me_none = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 100f);
				seekBar_none.setLayoutParams(_me_none);
				
				holder.setText(R.id.option_stat, option.getOption_num()
						+ VoteOptionCleanView.this.getContext().getString(R.string.feed_vote_note));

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
						// Every option's big file path goes into the gallery, including options
						// without an image, so the tapped position passed as the start index lines
						// up with the same option, as long as the rows follow the vote's option
						// order.
						List<VoteOption> listOption = vote.getOptionlist();
						List<String> listImages = new ArrayList<String>();
						for (int i = 0; i < listOption.size(); i++) {
							listImages.add(listOption.get(i).getBigfilepath());
						}

						Intent i3 = new Intent(VoteOptionCleanView.this.getContext(), ImageBrowserActivity.class);
						i3.putStringArrayListExtra("key_all_model_files_info",
								(ArrayList<String>) listImages);
						i3.putExtra("image_browser_model", 273);
						i3.putExtra("key_current_display_index", position);

						VoteOptionCleanView.this.getContext().startActivity(i3);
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
	class CheckableOptionAdapter extends CommonAdapter implements OnClickListener {
		private DisplayImageOptions displayOptions;

		/**
		 * Selection limit taken from is_checkbox; 0 is read as single choice through
		 * getMaxChecked.
		 */
		private int maxChecked = 0;
		/**
		 * When false, no click listener is attached to the checkboxes, which is how an isover 2
		 * vote shows options that cannot be picked.
		 */
		public boolean clickable = true;

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			convertItem(helper, (VoteOption) item, position);
		}

		public CheckableOptionAdapter(Context context, int layoutId, int maxChecked, boolean clickable) {
			super(context, layoutId);
			this.displayOptions = ImageLoaderUtil.getCommonSimpleDisplayImageOptions();
			this.maxChecked = maxChecked;
			this.clickable = clickable;
		}

		/**
		 * Replaces a stored 0 with 1 on first read, so "no limit given" and an explicit limit of 1
		 * both behave as single choice and use the single-choice icons.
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
			// The position tag set above is how the single shared onClick finds the tapped option;
			// the listener is set or cleared on every bind so a reused checkbox never keeps an old
			// handler.
			if (this.clickable) {
				optionCheck.setOnClickListener(this);
			} else {
				// 禁用事件
				optionCheck.setOnClickListener(null);
			}

			// 设置选择控件状态
			if (option.isChecked) {
				// Single-choice votes (limit 1) and multi-choice votes use separate drawables for
				// both the selected and normal states.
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

						Intent i3 = new Intent(VoteOptionCleanView.this.getContext(), ImageBrowserActivity.class);
						i3.putStringArrayListExtra("key_all_model_files_info",
								(ArrayList<String>) listImages);
						i3.putExtra("image_browser_model", 273);
						i3.putExtra("key_current_display_index", position);

						VoteOptionCleanView.this.getContext().startActivity(i3);
					}
				});
			} else {
				holder.getView(R.id.vote_img).setVisibility(GONE);
			}
		}

		/**
		 * Counts by scanning all current data on each call; onClick uses the result to enforce the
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
		 * option keeps it selected. Otherwise a tap toggles while fewer than the limit are
		 * checked, and at the limit it can only uncheck. Example with limit 3 and three checked:
		 * tapping a checked option leaves two, while tapping an unchecked one shows the toast and
		 * changes nothing.
		 */
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			int maxChecked = checkAdapter.getMaxChecked();

			if (maxChecked == 1) {
				for (final VoteOption option : (java.util.List<VoteOption>) mDatas) {
					option.isChecked = false;
				}
				VoteOption currentOption = (VoteOption) mDatas.get(position);
				currentOption.isChecked = true;

			} else {
				// 正常的Check逻辑
				VoteOption currentOption = (VoteOption) mDatas.get(position);
				if (checkAdapter != null && checkAdapter.getCheckedCount() < maxChecked) {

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
						ToastUtil.showToast(VoteOptionCleanView.this.context,
								String.format(VoteOptionCleanView.this.getContext()
										.getString(R.string.feed_vote_max_checked), "" + maxChecked));
					}
				}

			}

			// Fires whether or not the tap changed anything, so listeners should re-read the
			// isChecked flags.
			if (selectionListener != null) {
				selectionListener.onSelectionChanged();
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
		// extra; tapping other rows does nothing.
		if (!TextUtils.isEmpty(op.getImage_link())) {
			Intent it = new Intent(getContext(), WebBrowserActivity.class);
			it.putExtra("url", op.getImage_link());
			getContext().startActivity(it);
		}
	}

	/**
	 * Called with no arguments, so a listener reads the current selection from the isChecked flags
	 * of the bound vote's options.
	 */
	public interface OnSelectionChangedListener {
		void onSelectionChanged();
	}
}
