/*
 * Renders one vote entry of a circle feed: author avatar with an optional overlay frame, name,
 * participant count, time, visible range, title, a colored timing line, description, a pinned
 * marker and a grid of option images. setVote stores the vote and bindVote fills the views, also
 * deciding whether the user may delete it. The more button opens a bottom sheet for share, delete
 * and cancel, and delete confirms before calling the delete API with this view as task listener.
 * onPostExecute handles vote and delete results, updating the bound vote, the listener and the
 * local feed table.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteShareHelper;
import com.selrivo.youpu.manager.JobNameResolver;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.CommonResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.RectImageView;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.chaoke.base.esn.vo.VoteOption;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子投票条目视图组件
 *
 */
public class FeedVoteView extends LinearLayout implements
		MAsyncTask.OnTaskListener {

	private ImageView avatarView;

	private ImageView avatarMaskView;

	private TextView nameView;

	private TextView joinNumView;

	private TextView timeView;

	private TextView rangeView;

	private GridView imageGrid;

	private TextView titleView;

	private TextView leftView;

	private TextView contentView;

	/**
	 * The vote currently bound; onPostExecute updates it in place, and the async range lookup
	 * compares against it to drop results for a vote no longer shown.
	 */
	private Vote vote;

	private ImageGridAdapter2 imageAdapter;

	private VoteView.OnVoteListener voteClickListener;

	/**
	 * Created anew on each tap of the more button; the share, delete and cancel branches dismiss
	 * whichever instance was created last.
	 */
	private MoreOperationDialog moreDialog;

	private View topView;

	/**
	 * Kept for the external share call made from the menu.
	 */
	private Context context;
	
	// 是否有删除权限，发起者和管理员有此权限
	private boolean canManage;

	/**
	 * 初始化投票条目视图
	 * @param context 上下文的对象
	 */
	public FeedVoteView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.feed_vote_view, this,
				true);
		avatarView = (ImageView) findViewById(R.id.avatar);
		avatarMaskView = (ImageView) findViewById(R.id.avatar_mask);
		nameView = (TextView) findViewById(R.id.name);
		joinNumView = (TextView) findViewById(R.id.tv_join_num);
		timeView = (TextView) findViewById(R.id.feed_time_tv);
		rangeView = (TextView) findViewById(R.id.tv_feed_range);
		imageGrid = (GridView) findViewById(R.id.gv_vote_img);
		titleView = (TextView) findViewById(R.id.vote_title);
		leftView = (TextView) findViewById(R.id.vote_left);
		contentView = (TextView) findViewById(R.id.vote_content);
		findViewById(R.id.more_operation).setOnClickListener(
				operationClickListener);
		topView = findViewById(R.id.iv_top);
	}

	/**
	 * 设置投票信息
	 * @param vote 投票数据对象
	 */
	public void setVote(Vote vote) {
		// bindVote reads the creator flag from this field rather than from its argument, so the
		// field must be set before binding.
		this.vote = vote;
		bindVote(vote);
	}

	/**
	 * 填充控件数据
	 * @param vote 投票数据对象
	 */
	public void bindVote(final Vote vote) {
		// Manage rights come from the creator flag "1" or admin status in the vote's circle; the
		// menu reads the result later when it decides whether to show delete.
		if ("1".equals(this.vote.getIscreator()) || QzCacheManager.getInstance().isQzAdmin(JUMPHelper.safeParseInt(vote.getQz_id()))) {
			canManage = true;
		} else {
			canManage = false;
		}
		//加载图片
		LoadImageUtils.getInstance().loadAvatar(vote.getUname(), vote.getAvatar(), avatarView);
		//加载mask遮罩
		if (!TextUtils.isEmpty(AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(vote.getMuid())))) {
			String imgUrl = AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(vote.getMuid()));
			avatarMaskView.setVisibility(VISIBLE);
			ImageLoaderUtil.setProfilePhotoImageByUrl(imgUrl,
					avatarMaskView, getContext().getResources().getColor(com.galnovex.sns.im.R.color.transparent), 0, null);
		} else {
			avatarMaskView.setVisibility(GONE);
		}
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RedirectHelper.startUserInfo(getContext(), Integer.valueOf(vote.getMuid()).intValue(), false, 0, "", false);
			}
		});
		
		nameView.setText(vote.getUname());
		String joinFormat = getContext().getString(R.string.vote_join_str);
		// The count is formatted into the HTML template, then replaced by the zero-voted string
		// when the count is exactly "0".
		String joinText = String.format(joinFormat, vote.getJoinNum());
		joinNumView.setText(Html.fromHtml(joinText));
		if ("0".equals(vote.getJoinNum())) {
			joinNumView.setText(getResources().getString(R.string.feed_zero_voted));
		}
		// The creation time must be a numeric string, since Long.valueOf throws otherwise.
		timeView.setText(RelativeDateFormat.format(Long.valueOf(vote.getCreated()).longValue()));

		if (!TextUtils.isEmpty(vote.getGname())) {
			rangeView.setVisibility(View.VISIBLE);
			// With a positive gid the stored name is shown at once. Otherwise it is fetched and
			// set on success if this vote is still bound, and until then the range view keeps
			// whatever text it held.
			if (vote.getGid() > 0) {//可见范围显示
				rangeView.setText(vote.getGname());
			} else {//需异步获取范围名称
				JobNameResolver.getInstance().resolveGroupName(vote, new CommonResultCallback() {
					@Override
					public void onSuccess() {
						if (FeedVoteView.this.vote != vote) {
							return;
						}
						rangeView.setText(vote.getGname());
					}
				});
			}
		} else {
			rangeView.setVisibility(View.GONE);
		}

		titleView.setText(vote.getTitle());

		final String color; // 颜色值
		String left = "";
		// An isover of 1 means finished (grey, fixed text), 2 means not yet started (green,
		// relative start time), and any other value means running (blue, relative end time); the
		// chosen color wraps the text as an HTML font tag.
		if (vote.getIsover() == 1) { // 如果时间到(已截止&已结束)
			color = "#9e9e9e";
			left = getContext().getString(R.string.feed_vote_finished);
		} else if (vote.getIsover() == 2) { // 如果未开始(未开始)
			color = "#81c684";
			String timeStamp = RelativeDateFormat.formatTimeByCurrentTime2(Long.valueOf(vote.getStart_time()).longValue());
			String formatRemain = getContext().getString(R.string.feed_vote_from_start);
			left = String.format(formatRemain, timeStamp);
		} else {
			color = "#29B6F6";
			String timeStamp = RelativeDateFormat.formatTimeByCurrentTime2(Long.valueOf(vote.getEnd_time()).longValue());
			String formatRemain = getContext().getString(R.string.feed_vote_from_end);
			left = String.format(formatRemain, timeStamp);
		}
		leftView.setText(Html.fromHtml("<font color='" + color + "'>" + left + "</font>"));
		contentView.setText(vote.getVote_des());
		if(vote.isTop()){
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
		
		// 判断是否有图片
		final List<VoteOption> optionlist = vote.getOptionlist();
		// Only the first option decides whether the image grid appears, and the option list must
		// hold at least one entry or get(0) throws.
		if (!TextUtils.isEmpty(optionlist.get(0).getImage())) {
			imageGrid.setVisibility(View.VISIBLE);
			imageAdapter = new ImageGridAdapter2();
			imageAdapter.setOptions(optionlist);
			imageGrid.setAdapter(imageAdapter);
			// Column sizing is posted so it runs after layout, when getWidth returns the real
			// width. Under four options one full-width column holds the first image; otherwise two
			// columns share the width less a 1dp gap, so 1000 px at 3x density gives (1000 - 3) /
			// 2 = 498 px each.
			imageGrid.post(new Runnable() {
				@Override
				public void run() {
					int width = imageGrid.getWidth();
					if (optionlist.size() < 4) {
						imageGrid.setColumnWidth(width);
						imageGrid.setNumColumns(1);
					} else {
						int dividerWidth = DensityUtils.dipTopx(getContext(), 1.0f);
						imageGrid.setColumnWidth((width - dividerWidth) / 2);
						imageGrid.setNumColumns(2);
					}
				}
			});
		} else {
			imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * One listener serves both the more button and the three menu items, which is why the dialog
	 * is handed this same instance.
	 */
	private AntiFastClickListener operationClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.dialog_share) {// 分享投票
				moreDialog.dismissDialog();
				VoteShareHelper.getInstance().shareVoteExternally(context, vote);
			} else if (viewId == R.id.more_operation) {
				// 弹出分享/删除/取消菜单
				moreDialog = new MoreOperationDialog(getContext(), operationClickListener);
				moreDialog.showDialog();
			} else if (viewId == R.id.dialog_delete) {// 删除投票
				moreDialog.dismissDialog();
				// Nothing is sent until the user confirms; the delete request carries only the
				// feed id, and its result arrives in onPostExecute.
				new CustomDialog.Builder(getContext()).setMessage(R.string.feed_vote_delete_title).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("fid", String.valueOf(vote.getFid()));
						MAsyncTask.invokeApi(InvokeRequestCategory.AGGREGATION, RequestInterface.INVOKE_VOTE_DELETE, paramMap,
								FeedVoteView.this);
					}
				}).setNegativeButton(android.R.string.cancel, null).create().show();
			} else if (viewId == R.id.dialog_cancel) {
				moreDialog.dismissDialog();
			}
		}
	};

	public enum DelState {
		SUCCESS, ERROR
	}

	/**
	 * 投票选项图片adapter
	 * 
	 */
	class ImageGridAdapter2 extends BaseAdapter {

		private List<VoteOption> options;

		/**
		 * 设置选项列表
		 * @param options 选项列表
		 */
		public void setOptions(List<VoteOption> options) {
			this.options = options;
		}

		@Override
		public int getCount() {
			// One image for fewer than four options and exactly four otherwise, matching the one-
			// and two-column layouts set in bindVote; options past the fourth are not shown.
			return (options.size() < 4) ? 1 : 4;
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new center-cropped image view on each call and starts loading the option's
			// image URL into it.
			VoteOption option = (VoteOption) getItem(position);
			RectImageView imageView = new RectImageView(FeedVoteView.this.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(option.getImage(), imageView, ImageLoaderUtil.getCommonDisplayImageOptions());
			return imageView;
		}
	}

	/**
	 * 请求结束回调(投票、删除投票)
	 */
	@Override
	public void onPostExecute(TaskMessage message,
			RequestInterface requestInterface, String result) {
		// Both branches act only when error_code is "0"; any other response leaves the view and
		// local data untouched.
		switch (requestInterface) {
		// 投票
		case INVOKE_VOTE_VOTE:
			Jmodel<Vote> voteJmodel = GsonUtils.getJmodel(result, Vote.class);
			if ("0".equals(voteJmodel.getError_code())) {
				Vote newVote = voteJmodel.getData();
				if (newVote != null) {
					// Copies only the total, joined flag, participant count and options onto the
					// bound vote, keeping its other fields, then rebinds so the counts and images
					// refresh.
					vote.setVote_total(newVote.getVote_total());
					vote.setIsjoined(newVote.getIsjoined());
					vote.setJoinNum(newVote.getJoinNum());
					vote.setOptionlist(newVote.getOptionlist());
					bindVote(vote);
					// 更新本地数据库
					FeedInfo.updateVote(newVote);
					if (voteClickListener != null) {
						voteClickListener.onVoted(newVote);
					}
				}
			}
			break;
		// 删除投票
		case INVOKE_VOTE_DELETE:
			Jmodel<Object> resultJmodel = GsonUtils.getJmodel(result, Object.class);
			if ("0".equals(resultJmodel.getError_code())) {
				// The listener hears of the deletion before the local feed row with this fid is
				// removed.
				if (voteClickListener != null) {
					voteClickListener.onDeleted(vote);
				}
				FeedInfo.deleteFeed(vote.getFid());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求开始前回调，无需处理
	 */
	@Override
	public void onPreExecute(TaskMessage message,
			RequestInterface requestInterface) {
	}

	/**
	 * 设置投票监听事件
	 * @param voteClickListener
	 */
	public void setOnVoteClickListener(VoteView.OnVoteListener voteClickListener) {
		this.voteClickListener = voteClickListener;
	}

	/**
	 * 更多操作弹窗
	 * 
	 */
	class MoreOperationDialog extends DialogAdapter {

		private View.OnClickListener clickListener;

		public MoreOperationDialog(Context context, OnClickListener listener) {
			super(context);
			clickListener = listener;
		}

		@Override
		public int getDialogTheme() {
			return R.style.action_sheet;
		}

		@Override
		public View getContentView() {
			// Delete, cancel and share all report to the shared listener; delete is shown only
			// when the last bind found manage rights.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_vote_operation, null);
			TextView deleteView = (TextView) view.findViewById(R.id.dialog_delete);
			deleteView.setOnClickListener(clickListener);
			view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
			view.findViewById(R.id.dialog_share).setOnClickListener(clickListener);
			if (canManage) {
				deleteView.setVisibility(View.VISIBLE);
			} else {
				deleteView.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public int getWindowAnimations() {
			return R.style.action_sheet_animation;
		}

		@Override
		public int getGravity() {
			// Together with the theme, animation and sizes here, this makes the menu a full-width
			// sheet at the bottom of the screen, as tall as its content.
			return Gravity.BOTTOM;
		}

		@Override
		public int getHeight() {
			return LayoutParams.WRAP_CONTENT;
		}

		@Override
		public int getWidth() {
			return LayoutParams.FILL_PARENT;
		}
	}
}
