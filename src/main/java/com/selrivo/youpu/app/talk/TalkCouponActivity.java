/*
 * Lists the user's talk coupons in a pull-to-refresh list, ten per page, fetched with the TALK
 * coupon request. loadCoupons starts each request. onPostExecute parses the reply and either
 * replaces the adapter's rows for a first page or appends them. Pull-down, pull-up and every
 * PushEvent from EventBus all lead back into loadCoupons. The navigation bar and the activate
 * button share one click listener that opens the coupon terms screen or the recharge screen. The
 * no-coupon view starts visible and is hidden once the launch extra or a loaded page shows
 * coupons.
 */
package com.selrivo.youpu.app.talk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.PushEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TalkCoupon;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkCouponActivity extends MFragmentActivity2 implements
		PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView listView;
	private CouponAdapter couponAdapter;
	private View noCouponView;

	/**
	 * Shared by the nav bar and the activate button and switched on the clicked view's id. Both
	 * back ids leave the screen, the right nav button opens the coupon terms and the activate
	 * button opens recharge.
	 */
	private AntiFastClickListener clickListener = new AntiFastClickListener() {

		@Override public void onValidClick(View view) {
			final int id = view.getId();
			if (id == R.id.nav_left_tv) {
				onBackPressed();
			} else if (id == R.id.nav_right_bt) {
				Intent intent = new Intent(TalkCouponActivity.this,
						TalkCouponTermActivity.class);
				startActivity(intent);
			} else if (id == R.id.btn_activate) {
				Intent intent = new Intent(TalkCouponActivity.this,
						TalkRechargeActivity.class);
				startActivity(intent);
			} else if (id == R.id.nav_left_bt) {
				onBackPressed();
			}
		}
	};

	@Override protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_talk_coupon);
		// Coupon count given by the caller. It is 0 when the extra is absent, which leaves the
		// no-coupon view showing until a loaded page has rows.
		int couponNum = getIntent().getIntExtra("coupon_num", 0);
		findViewById(R.id.nav_bar).setOnClickListener(clickListener);
		findViewById(R.id.btn_activate).setOnClickListener(clickListener);

		listView = (PullToRefreshListView) findViewById(R.id.list);
		couponAdapter = new CouponAdapter(this);
		listView.setAdapter(couponAdapter);
		listView.setOnRefreshListener(this);

		noCouponView = findViewById(R.id.lt_coupon_no);
		if (couponNum > 0) {
			noCouponView.setVisibility(View.GONE);
		}

		// The first page is requested before registering for push events. Later pull-downs and
		// pushes also restart from offset 0.
		loadCoupons(0);
		// Paired with the unregister in onDestroy, so pushes reload the list only while this
		// activity exists.
		EventBus.getDefault().register(this);
	}

	/**
	 * start is the number of rows already shown. It becomes the page number and is also carried in
	 * the task message, so the reply can be treated as a first page (0) or an appended page.
	 */
	private void loadCoupons(int start) {
		Map<String, String> params = new HashMap<String, String>();
		// Math.ceil returns a double, so the page is sent in decimal form. Start 0 gives 1.0,
		// start 10 gives 2.0, and a partial count such as 15 rounds up to 3.0.
		params.put("page", String.valueOf(Math.ceil(start / 10f) + 1));
		params.put("count", String.valueOf(10));
		MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(start, null),
				ESNConstants.InvokeRequestCategory.TALK,
				ESNConstants.RequestInterface.INVOKE_TALK_GET_QUAN_BY_MID, params, this);
	}

	@Override public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface type,
			String result) {
		super.onPostExecute(msg, type, result);
		// Stops the pull spinner whatever the reply holds, including error codes.
		listView.onRefreshComplete();
		Jmodel model = GsonUtils.getJmodel(result,
				new TypeToken<List<TalkCoupon>>() {
				}.getType());
		// Any non-zero error code leaves the list as it was.
		if (model.getError_code().equals("0")) {
			List<TalkCoupon> datas = (List<TalkCoupon>) model.getData();
			// The no-coupon view is only ever hidden here and never shown again, so an empty later
			// reply does not bring it back.
			if (datas != null && datas.size() > 0) {
				noCouponView.setVisibility(View.GONE);
			}
			// what 0 marks a load from offset 0 (initial load, pull-down or push), which replaces
			// the rows. Any other offset appends a page.
			if (msg.what == 0) {
				couponAdapter.setData(datas);
			} else {
				couponAdapter.addData(datas);
			}
		}
	}

	@Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadCoupons(0);
	}

	@Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The current row count is the offset. With 20 rows shown, the next request asks for page
		// 3.0.
		loadCoupons(couponAdapter.getCount());
	}

	/**
	 * EventBus calls this on the main thread for each PushEvent while registered, and it reloads
	 * from the first page.
	 */
	public void onEventMainThread(PushEvent event) {
		loadCoupons(0);

	}

	@Override protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	class CouponAdapter extends CommonAdapter {
		/**
		 * Cached widths of the fixed parts of the remaining-time column, shared by all rows. A
		 * value of 0 means not measured yet.
		 */
		private int statusIconWidth;
		private int unitWidth;
		private int frontWidth;

		public CouponAdapter(Context context) {
			super(context, R.layout.list_item_app_talk_coupon);
		}

		@Override public void convert(ViewHolder holder, Object data,
				int position) {
			bindCoupon(holder, (TalkCoupon) data, position);
		}

		public void bindCoupon(ViewHolder holder, TalkCoupon coupon,
				int groupPosition) {
			holder.setText(R.id.title, coupon.getType());
			holder.setText(R.id.validity_time, coupon.getEndTime());
			// The unit is appended to the format string before formatting, and the total time is
			// the format argument.
			holder.setText(R.id.time, String.format(TalkCouponActivity.this.context.getString(
					R.string.total_time_format) + coupon.getUnit(),
					coupon.getTotalTime()));
			holder.setText(R.id.tv_leave_time_unit, coupon.getUnit());
			// Both times are parsed as whole numbers, so a non-numeric value throws
			// NumberFormatException. Total 60 and used 15 give 45.
			String leaveTime = String.valueOf(Integer.parseInt(coupon
					.getTotalTime()) - Integer.parseInt(coupon.getUsedTime()));
			// Status 1 and status 2 gray out the remaining time and show an expired or invalid
			// label. Every other status uses the normal color and clears the label.
			switch (coupon.getStatus()) {
				case 1:
					holder.setTextWithColor(R.id.tv_leave_time, leaveTime,
							Util.getMColor(TalkCouponActivity.this
									.getResources(), R.color.app_talk_coupon_invalid));
					holder.setText(R.id.tv_status, getString(
							R.string.talk_expired));
					break;
				case 2:
					holder.setTextWithColor(R.id.tv_leave_time, leaveTime,
							Util.getMColor(TalkCouponActivity.this
									.getResources(), R.color.app_talk_coupon_invalid));
					holder.setText(R.id.tv_status, getString(
							R.string.talk_invlid));
					break;
				default:
					holder.setTextWithColor(R.id.tv_leave_time, leaveTime,
							Util.getMColor(TalkCouponActivity.this
											.getResources(),
									R.color.app_talk_num));
					holder.setText(R.id.tv_status, "");
			}
			updateLeaveTimeWidth(holder, leaveTime);
		}

		// Sizes the right column to fit the remaining time text, caching the widths of the fixed parts.
		private void updateLeaveTimeWidth(ViewHolder holder, String leaveTime) {
			int statusW = statusIconWidth;
			int unitW = unitWidth;
			int frontW = frontWidth;

			// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural width. A
			// result of 0 is not cached and is measured again on the next row.
			if (frontW <= 0) {
				View view = holder.getView(R.id.tv_leave_time_front);
				view.measure(0, 0);
				frontW = view.getMeasuredWidth();
				frontWidth = frontW;
			}
			if (unitW <= 0) {
				View view = holder.getView(R.id.tv_leave_time_unit);
				view.measure(0, 0);
				unitW = view.getMeasuredWidth();
				unitWidth = unitW;
			}

			if (statusW <= 0) {
				View view = holder.getView(R.id.iv_status);
				view.measure(0, 0);
				statusW = view.getMeasuredWidth();
				statusIconWidth = statusW;
			}

			TextView timeTV = (TextView) holder.getView(R.id.tv_leave_time);
			Paint paint = timeTV.getPaint();
			// Only the number is measured, using the text view's own paint, because it changes per
			// row.
			float timeW = paint.measureText(leaveTime);
			// Example: front 30, number 20.5 and unit 24 sum to 74.5, which beats a status icon of
			// 60. The cast below truncates it to 74.
			float maxW = Math.max(frontW + timeW + unitW, statusW);

			View rightLayout = holder.getView(R.id.rl_right);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout
					.getLayoutParams();
			params.width = (int) maxW;
			// Setting the params back requests a new layout with the new width.
			rightLayout.setLayoutParams(params);
		}
	}

}
