/*
 * Turns a server JSON reply about pending items into a list of entries, with one entry for each
 * requested id that the reply describes. Each static parser walks the caller's id list in order,
 * parses the whole reply again for every id, and looks the id up under the reply's "data" object.
 * It then reads the id's "pending" state and, in two of the three shapes, its nested "data" object
 * as a string. An id that is absent or malformed is dropped without stopping the loop, so the
 * result may be shorter than the input.
 */
package com.galnovex.sns.im.entity.esn;

import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.entity.GidMemberId;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 针对后台返回msgId List 转成带有Pending信息的List
 * 
 */
public class YYEsnPendingResult {
	private final static String TAG = YYEsnPendingResult.class.getSimpleName();
	private List<YYEsnPending> list;

	/**
	 * 指定类型的Id对应的Pending数据
	 * 
	 */
	public static class YYEsnPending {
		/**
		 * Set by parse and parseScheduleInvite; parseGroupApply fills gidMemberId instead and
		 * leaves this at 0.
		 */
		private int id;
		private GidMemberId gidMemberId;
		private int pendingState;
		private  String data; // 待办的data，自定义数据格式

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public GidMemberId getGidMemberId() {
			return gidMemberId;
		}

		public void setGidMemberId(GidMemberId gidMemberId) {
			this.gidMemberId = gidMemberId;
		}

		public int getPendingState() {
			return pendingState;
		}

		public void setPendingState(int pendingState) {
			this.pendingState = pendingState;
		}

		public  String getData() {
			return data;
		}

		public void setData( String data) {
			this.data = data;
		}
	}

	/**
	 * Example: reply {"data":{"7":{"pending":1,"data":{"k":"v"}}}} with ids [7,8] yields one
	 * entry, id 7, state 1, data {"k":"v"}. For 8, optString returns "", and new JSONObject("")
	 * throws JSONException, so 8 is skipped. The id list must not be null.
	 */
	public static YYEsnPendingResult parse(List<Integer> idata, String JsonData) {
		YYEsnPendingResult mResult = new YYEsnPendingResult();
		List<YYEsnPending> mEsnPending = new ArrayList<YYEsnPending>();
		for (Integer id : idata) {
			try {
				JSONObject jsonObj = new JSONObject(JsonData).optJSONObject("data");
				if (jsonObj == null) {
					continue;
				}
				JSONObject infoObj = new JSONObject(jsonObj.optString(String.valueOf(id)));
				// optInt returns 0 when "pending" is missing or not a number.
				int state = infoObj.optInt("pending");
				YYEsnPending pending = new YYEsnPending();
				pending.setId(id);
				pending.setPendingState(state);
				JSONObject dataObj = infoObj.optJSONObject("data");
				// Only an object value is kept; a missing or non-object "data" leaves the data
				// field null.
				pending.setData(dataObj == null ? null : dataObj.toString());
				mEsnPending.add(pending);
			} catch (JSONException ignored) {
			}
		}
		mResult.setList(mEsnPending);

		return mResult;
	}

	/**
	 * 群申请，请求待办的post结构不同于其他类型
	 */
	public static YYEsnPendingResult parseGroupApply(List<GidMemberId> idata, String JsonData) {
		YYEsnPendingResult mResult = new YYEsnPendingResult();
		List<YYEsnPending> mEsnPending = new ArrayList<YYEsnPending>();
		for (GidMemberId id : idata) {
			try {
				JSONObject jsonObj = new JSONObject(JsonData).optJSONObject("data");
				if (jsonObj == null) {
					continue;
				}
				JSONObject infoObj = new JSONObject(jsonObj.optString(id.getGid())).optJSONObject(id.getMemberId());
				if (infoObj == null) {
					continue;
				}
				int state = infoObj.optInt("pending");
				YYEsnPending pending = new YYEsnPending();
				pending.setGidMemberId(id);
				pending.setPendingState(state);
				JSONObject dataObj = infoObj.optJSONObject("data");
				pending.setData(dataObj == null ? null : dataObj.toString());
				mEsnPending.add(pending);
			} catch (JSONException ignored) {
			}
		}
		mResult.setList(mEsnPending);

		return mResult;
	}

	public List<YYEsnPending> getList() {
		return list;
	}

	public void setList(List<YYEsnPending> list) {
		this.list = list;
	}

	/**
	 * 解析待办日程邀请的服务器返回数据
	 * 
	 * @param scheduleIds
	 * @param JsonData
	 * @return
	 */
	public static YYEsnPendingResult parseScheduleInvite(List<Integer> scheduleIds, String JsonData) {
		// If JsonData is null or empty, the result is returned before setList runs, so getList()
		// on it returns null instead of an empty list.
		YYEsnPendingResult mResult = new YYEsnPendingResult();
		List<YYEsnPending> mEsnPending = new ArrayList<YYEsnPending>();
		if(StringUtil.isEmptyOrNull(JsonData)){
			return mResult;
		}
		
		for (Integer id : scheduleIds) {
			try {
				JSONObject jsonObj = new JSONObject(JsonData).optJSONObject("data");
				if(jsonObj != null){
					// Here the id lookup goes through data.operationRes, and no nested "data"
					// string is kept. Any exception for one id is logged, and the loop moves on to
					// the next id.
					JSONObject scheduleObj = new JSONObject(jsonObj.optString("operationRes"));
					JSONObject infoObj = new JSONObject(scheduleObj.optString(String.valueOf(id)));
					int state = infoObj.optInt("pending");
					YYEsnPending pending = new YYEsnPending();
					pending.setId(id);
					pending.setPendingState(state);
					mEsnPending.add(pending);
				}
			} catch (Exception e) {
				YYIMLogger.e(TAG, e);
			}
		}
		mResult.setList(mEsnPending);
		return mResult;
	}

}
