/*
 * Parses the absence-detail reply into one AddDetailInfo that holds the dates, gap, reason and
 * cause plus an applicant entry and an approver entry. The constructor reads flag and message,
 * takes the error text on a nonzero flag, then fills info from the "response" object.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.AddDetailInfo;
import com.selrivo.youpu.app.checking.http.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ResponseGetAbsenceDetails
 * @Description: 获取缺勤详情
 *
 */
public class ResponseGetAbsenceDetails extends Data {

	private static final long serialVersionUID = 1L;
	
	private AddDetailInfo info;

	public ResponseGetAbsenceDetails(JSONObject json) {
		super(json);
		
		try {
			
			JSONObject object = new JSONObject(mMessage);
			
			int flag = object.optInt("flag", 0);
			String message = object.optString("message", "");
			
			this.setFlag(flag);
			this.setResMessage(message);
			
			// A nonzero flag does not stop parsing; the response object is still read if present.
			if (flag != 0) {
				JSONObject errorObject = object.optJSONObject("error");
				if (null!= errorObject) {
					setResMessage(errorObject.optString("errormsg"));
				}
			}
			
			JSONObject responseObject = object.optJSONObject("response");
			// Without a response object, info stays null.
			if (null ==responseObject) {
				return;
			}
			
			// info is created before any field is read, so a missing key below throws, is caught,
			// and leaves info non-null but only partly filled. For example, a reply lacking
			// "cause" throws before any setter runs, so info has none of the five values.
			info = new AddDetailInfo();
			
			String date = responseObject.getString("date");
			String sdate = responseObject.getString("sdate");
			String gap = responseObject.getString("gap");
			String reason = responseObject.getString("reason");
			String cause = responseObject.getString("cause");
			
			info.setDate(date);
			info.setGap(gap);
			info.setReason(reason);
			info.setCause(cause);
			info.setSdate(sdate);
			
			JSONObject applyInfoObject = responseObject.getJSONObject("applyInfo");
			String psncode = applyInfoObject.getString("psncode");
			String psnname = applyInfoObject.getString("psnname");
			String image = applyInfoObject.getString("image");
			String time = applyInfoObject.getString("time");
			
			AddDetailInfo.ListItem applyInfo = new AddDetailInfo.ListItem();
			applyInfo.setPsncode(psncode);
			applyInfo.setPsnname(psnname);
			applyInfo.setImage(image);
			applyInfo.setTime(time);
			
			info.setApplyInfo(applyInfo);
			
			// The approver entry also carries status; a missing approvalInfo object leaves the
			// applicant entry set but no approver entry.
			JSONObject approvalInfoObject = responseObject.getJSONObject("approvalInfo");
			String psncode2 = approvalInfoObject.getString("psncode");
			String psnname2 = approvalInfoObject.getString("psnname");
			String image2 = approvalInfoObject.getString("image");
			String time2 = approvalInfoObject.getString("time");
			String status = approvalInfoObject.getString("status");
			
			
			AddDetailInfo.ListItem approvalInfo = new AddDetailInfo.ListItem();
			approvalInfo.setPsncode(psncode2);
			approvalInfo.setPsnname(psnname2);
			approvalInfo.setImage(image2);
			approvalInfo.setTime(time2);
			approvalInfo.setStatus(status);
			
			info.setApproveInfo(approvalInfo);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public AddDetailInfo getInfo() {
		return info;
	}
	
	

}
