/*
 * Shows news rows in two layouts, with or without a picture, and drives a per-row "more" popup
 * offering share and unlike. Tapping a row's more button stores its position and item, starts a
 * share-count request and opens the popup; the popup's buttons then act on that stored position.
 * Choosing unlike sends a request whose successful reply removes the item from the list and from
 * the local MailDb cache. Replies arrive in onPostExecute, and the shared fields position,
 * currentItem, unlikedItem and unliked tie each reply to the row it was sent for.
 */
package com.selrivo.youpu.app.toutiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.OnTaskListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Items;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 新闻资讯的ListView适配器
 * 
 */
public class NewsAdapter extends NewsBaseAdapter implements OnTaskListener {

	private static final String TAG = "h";

	/**
	 * Sent as the last element of the share info array.
	 */
	private int columnId;// 当前使用的栏目，分享时传递

	/**
	 * Row whose more button was last tapped; every request and popup action reads this rather than
	 * the tags on the popup's views.
	 */
	private int position;

	private PopupWindow popupWindow;

	/**
	 * One map reused by both requests; each request clears it first so keys such as recomid or
	 * columnid from the other call do not carry over.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();

	private Items currentItem;

	private static int COLLECT = 1;

	private static int UNLIKE = 2;

	/**
	 * Chooses what requestUnlike sends: UNLIKE adds columnid and the unlike interface, COLLECT
	 * adds cancel and the collect interface.
	 */
	private int pendingAction = -1;

	private TextView shareNumText;

	/**
	 * Flipped between 0 and 1 on each successful collect reply.
	 */
	private int collectState;

	/**
	 * This is true from the moment "unlike" is chosen until the more popup is opened again. While
	 * it is set, a late share-count reply is ignored and does not touch the item.
	 */
	private boolean unliked;

	/**
	 * Captured when unlike is chosen, so the reply removes this object even if the list has
	 * shifted in the meantime.
	 */
	private Items unlikedItem;

	public NewsAdapter(Context context) {
		super(context);
		// Matches the two layouts chosen by getItemViewType.
		viewTypeCount = 2;
	}

	public void removeItemById(int id) {
		// Stops after the first match, so one call removes at most one item with the given id.
		Iterator<Items> iterator = items.iterator();
		while (iterator.hasNext()) {
			Items item = iterator.next();
			if (item.getId() == id) {
				iterator.remove();
				notifyDataSetChanged();
				break;
			}
		}
	}

	// 没有图片的条目为0，有图片的条目为1
	@Override
	public int getItemViewType(int position) {
		if (TextUtils.isEmpty(items.get(position).getImage())) {
			return 0;
		} else {
			return 1;
		}
	}

	// 该类中有几种View
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override
		public void onValidClick(View v) {
			if (v.getId() == R.id.iv_more_operate) {
				// The button's tag is the row position set in getView; a tap on row 3 makes
				// position 3 and currentItem items.get(3).
				setPosition((Integer) v.getTag());
				currentItem = items.get(position);
				unliked = false;
				requestShareNum();
				// dismissPopup nulls popupWindow, so showPopup then builds a fresh popup at the
				// new button.
				if (popupWindow != null && popupWindow.isShowing()) {
					dismissPopup();
					showPopup(v);
				} else {
					showPopup(v);
				}
			} else {
				// Popup buttons act on the position stored by the last more tap.
				currentItem = items.get(position);
				switch (v.getId()) {
				case R.id.lt_share:
					dismissPopup();
					Intent intent = new Intent(context, FeedOperateActivity.class);
					// The receiver reads these by order: title, image, url, item id, column id.
					String[] shareInfo = new String[]{currentItem.getTitle(), currentItem.getImage(), currentItem.getUrl() , String.valueOf(currentItem.getId())
							, String.valueOf(columnId)};
					intent.putExtra("KEY_SHARE_INFO", shareInfo);
					intent.putExtra("KEY_VIEW_MODE", 8);
					context.startActivity(intent);
					break;

				case R.id.lt_unlike:
					dismissPopup();
					// Set after dismissPopup, which clears the flag; in the other order it would
					// end up false and a late share-count reply would write to the item.
					unliked = true;
					unlikedItem = currentItem;
					pendingAction = UNLIKE;
					requestUnlike();
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder viewHolder;
		View view;

		// 是否有内容图的布局状态
		int itemViewType = getItemViewType(position);

		if (convertView == null) {
			viewHolder = new NewsViewHolder();
			if (itemViewType == 1) {
				view = View.inflate(context, R.layout.toutiao_news_item1, null);
				viewHolder.image = (ImageView) view.findViewById(R.id.iv_tab_detail_news_item_image);
			} else {
				view = View.inflate(context, R.layout.toutiao_news_item2, null);
			}
			viewHolder.title = (TextView) view.findViewById(R.id.tv_tab_detail_news_item_title);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_tab_detail_news_item_time);
			viewHolder.source = (TextView) view.findViewById(R.id.tv_tab_detail_news_item_from);
			viewHolder.moreOperate = (ImageView) view.findViewById(R.id.iv_more_operate);
			viewHolder.moreOperate.setOnClickListener(clickListener);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (NewsViewHolder) view.getTag();
		}
		// Set on every bind because recycled views move between positions.
		viewHolder.moreOperate.setTag(position);

		Items item = items.get(position);

		// 使用UIL异步加载图片
		if (itemViewType == 1) {
			DisplayImageOptions imageOptions = ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions();
			ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image, imageOptions);
			// Rows with a picture allow two title lines; text-only rows get one.
			viewHolder.title.setMaxLines(2);
		} else {
			viewHolder.title.setSingleLine();
		}

		viewHolder.title.setText(Util.htmlToText(item.getTitle()));
		// updatetime must be a decimal number string, or Long.parseLong throws.
		viewHolder.time.setText(RelativeDateFormat.format(Long.parseLong(item.getUpdatetime())));
		viewHolder.source.setText(item.getSite());
		viewHolder.title.setTextColor(Color.BLACK);

		return view;
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			unliked = false;
		}
	}

	private void setPosition(int position) {
		this.position = position;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void showPopup(View anchor) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// Builds only when no popup exists; a call while one is open does nothing.
		if (popupWindow == null) {
			View view = View.inflate(context, R.layout.news_more_operate_pop, null);
			View ltShare = view.findViewById(R.id.lt_share);
			ltShare.setTag(anchor.getTag());
			ltShare.setOnClickListener(clickListener);
			View ltUnlike = view.findViewById(R.id.lt_unlike);
			ltUnlike.setOnClickListener(clickListener);
			ltUnlike.setTag(anchor.getTag());
			shareNumText = (TextView) view.findViewById(R.id.tv_share);
			Items item = items.get(position);
			// Shows the cached count first; a share-count reply later overwrites it through
			// shareNumText.
			shareNumText.setText(item.getSharenum());
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.update();
			// Aligned to the right edge of the anchor's parent with a 40dp inset, its top 26dp
			// above the anchor's window y.
			popupWindow.showAtLocation((View) anchor.getParent(), Gravity.TOP | Gravity.END, Util.dip2px(context, 40), location[1] - Util.dip2px(context, 26));
		}
	}

	private void requestUnlike() {
		requestParams.clear();
		requestParams.put("access_token", UserInfoManager.getInstance().getAccessToken());
		requestParams.put("muid", "" + UserInfoManager.getInstance().getMuserId());
		requestParams.put("qzid", "" + UserInfoManager.getInstance().getQzId());
		// Uses the position field, so the request targets the row last tapped.
		Items item = items.get(position);
		requestParams.put("itemid", item.getContent_id());
		RequestInterface ri = null;
		if (pendingAction == COLLECT) {
			requestParams.put("cancel", "0");
			ri = RequestInterface.INVOKE_TOUTIAO_SAVEORCANCLECOLLECT;
		} else if (pendingAction == UNLIKE) {
			requestParams.put("columnid", "1");
			ri = RequestInterface.INVOKE_TOUTIAO_SAVEUNLIKE;
		}
		MAsyncTask.invokeApi(InvokeRequestCategory.TOUTIAO, ri, requestParams, this);
	}

	private void requestShareNum() {
		requestParams.clear();
		requestParams.put("access_token", UserInfoManager.getInstance().getAccessToken());
		requestParams.put("muid", "" + UserInfoManager.getInstance().getMuserId());
		requestParams.put("qzid", "" + UserInfoManager.getInstance().getQzId());
		Items item = items.get(position);
		requestParams.put("itemid", item.getContent_id());
		requestParams.put("recomid", "" + item.getId());
		MAsyncTask.invokeApi(InvokeRequestCategory.TOUTIAO, RequestInterface.INVOKE_TOUTIAO_GETSINGLEITEMNUM, requestParams, this);
	}

	@Override
	public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {

	}

	@Override
	public void onPostExecute(TaskMessage message, RequestInterface requestInterface, String response) {
		MLog.i(TAG, response);
		switch (requestInterface) {
		case INVOKE_TOUTIAO_SAVEUNLIKE:
			// This literal reply is dropped without a toast.
			if (!response.equals("API METHOD ERROR")) {
				Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<Object>() {
				}.getType());
				// Any error code other than "0" is shown to the user.
				if (!"0".equals(jmodel.getError_code())) {
					ToastUtil.showToast(context, jmodel.getError_description());
				} else {
					// Removes the unliked row, deletes its cached copy, then
					// refreshes.
					items.remove(unlikedItem);
					String sql = "delete from items where id = '" + unlikedItem.getId() + "'";
					MailDb.getInstance().delete(sql);
					notifyDataSetChanged();
					ToastUtil.showToast(context, "忽略成功");
				}
			}
			break;
		case INVOKE_TOUTIAO_SAVEORCANCLECOLLECT:
			if (!response.equals("API METHOD ERROR")) {
				Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<Items>() {
				}.getType());
				if (!"0".equals(jmodel.getError_code())) {
					ToastUtil.showToast(context, jmodel.getError_description());
				} else {
					Items item = (Items) jmodel.getData();
					if (item == null) {
						return;
					}
					// Success flips the local flag without reading the server's state: 0 becomes 1
					// and the add toast shows.
					if (collectState == 0) {
						collectState = 1;
						ToastUtil.showToast(context, R.string.add_to_collect);
					} else {
						collectState = 0;
						ToastUtil.showToast(context, R.string.remove);
					}
					currentItem.setIs_collect(collectState + "");
					currentItem.setCollectnum(item.getCollectnum());
					items.set(position, currentItem);
					MailDb.getInstance().update(currentItem);
				}
			}

			break;
		case INVOKE_TOUTIAO_GETSINGLEITEMNUM:
			// The reply came after unlike was chosen, so the item is left untouched.
			if (unliked) {
				break;
			}
			if (response.equals("API METHOD ERROR")) {
				break;
			}

			Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<Items>() {
			}.getType());
			if (!"0".equals(jmodel.getError_code())) {
				ToastUtil.showToast(context, jmodel.getError_description());
				break;
			}
			Items item = (Items) jmodel.getData();
			if (item == null) {
				break;
			}
			// Copies counts and collect state into the row and the cache, then updates the open
			// popup's label.
			currentItem.setCollectnum(item.getCollectnum());
			currentItem.setSharenum(item.getSharenum());
			currentItem.setIs_collect(item.getIs_collect());
			items.set(position, currentItem);
			MailDb.getInstance().update(currentItem);
			shareNumText.setText(currentItem.getSharenum());

			break;
		default:
			break;
		}

	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

}
