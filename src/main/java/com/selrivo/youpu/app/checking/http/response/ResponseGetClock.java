/*
 * Turns a clock-in reply into a month's list of CheckBean records, plus a size value, a month
 * label and a start and end date. The constructor does all the work. It parses mMessage, inherited
 * from Data, and stores flag and message on the base class. If a response object is present, it
 * reads that object's fields and walks its list. A JSONException stops parsing where it happens,
 * so beans added before it stay in checkList and later fields keep their defaults.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.CheckBean;
import com.selrivo.youpu.app.checking.http.Data;
import com.galnovex.chaoke.base.esn.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGetClock extends Data {

	private int maxSize;
	private ArrayList<CheckBean> checkList = new ArrayList<CheckBean>();
	private String yearMonth; // yyyy-MM
	private String startDate;// 开始日期
	private String endDate;// 结束日期
	private static final long serialVersionUID = 1L;

	public ResponseGetClock(JSONObject message) {
		super(message);
		try {
			JSONObject who = new JSONObject(mMessage);
			// A missing flag defaults to -1 here, so such a reply takes the error branch below.
			int flag = who.optInt("flag", -1);
			String messages = who.optString("message", "");
			setFlag(flag);
			setResMessage(messages);
			if (flag != 0) {
				JSONObject errorjson = who.optJSONObject("error");
				if (errorjson != null) {
					// optString returns an empty string when errormsg is absent, so an error
					// object without it blanks the message set just above.
					setResMessage(errorjson.optString("errormsg"));
				}
			}

			JSONObject response = who.optJSONObject("response");
			if (response == null) {
				return;
			}
			maxSize = response.optInt("maxsize", 0);
			yearMonth = response.optString("month");
			String gap = response.optString("gap");
			// gap holds both dates joined by 至: a value "A至B" gives startDate "A" and endDate "B".
			// An empty or missing gap leaves both null.
			if (!StringUtils.isNullOrEmpty(gap)) {
				startDate = gap.split("至")[0];
				endDate = gap.split("至")[1];
			}
			// getJSONArray throws JSONException when list is missing, which jumps to the catch and
			// leaves checkList empty.
			JSONArray array = response.getJSONArray("list");
			if (array != null) {
				for (int index = 0; index < array.length(); index++) {
					JSONObject item = array.getJSONObject(index);

					String uid = item.optString("uid", "");
					String checkinID = item.optString("checkinID", "");
					String time = item.optString("time", "");
					String status = item.optString("status", "");
					String reason = item.optString("reason", "");
					String instruct = item.optString("instruct", "");
					CheckBean bean = new CheckBean();
					bean.setCheckingId(checkinID);
					bean.setUid(uid);
					bean.setCheckTime(time);
					bean.setCheckStatus(status);
					bean.setCheckReason(reason);
					bean.setCheckResult(instruct);
					// time is expected in yyyy-MM-dd form; otherwise month and date stay unset.
					// Characters 5-6 are the month and the rest is the day, so "03" becomes 3.
					try {
						String month = time.substring(5, 7);
						if (!StringUtils.isNullOrEmpty(month)) {
							bean.setMonth(Integer.valueOf(month));
						}
						// substring(8) keeps the whole rest of the string, so any text after the
						// day makes Integer.valueOf fail. The month has already been set by then
						// and stays set.
						String date = time.substring(8);
						if (!StringUtils.isNullOrEmpty(date)) {
							bean.setDate(Integer.valueOf(date));
						}
					} catch (IndexOutOfBoundsException | NumberFormatException e) {
						e.printStackTrace();
					}

					checkList.add(bean);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public ArrayList<CheckBean> getCheckList() {
		return checkList;
	}

	public void setCheckList(ArrayList<CheckBean> checkList) {
		this.checkList = checkList;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
