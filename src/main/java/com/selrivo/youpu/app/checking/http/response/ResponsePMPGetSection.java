/*
 * Turns a project-listing reply into PmpProject beans, each with its sections. The constructor
 * first records the status flag and message through the Data setters. When flag is non-zero, the
 * message is replaced with error.errormsg. It then walks response.Project and, inside each
 * project, that project's SectionInfo array. A non-zero flag does not stop parsing, so a reply
 * that has both an error and a response still fills the list. A JSONException is printed, and the
 * projects added before it remain available from getProjectsLists.
 */
package com.selrivo.youpu.app.checking.http.response;

import com.selrivo.youpu.app.checking.bean.PmpProject;
import com.selrivo.youpu.app.checking.bean.PmpSection;
import com.selrivo.youpu.app.checking.http.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePMPGetSection extends Data {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty so getProjectsLists still returns a list when response is missing or parsing
	 * fails before the loop.
	 */
	private ArrayList<PmpProject> projectsLists = new ArrayList<PmpProject>();
	public ResponsePMPGetSection(JSONObject json) {
		super(json);
		try {
			JSONObject object = new JSONObject(mMessage);
			// A missing or non-numeric flag defaults to 0, which the check below treats as
			// success, so no error message is looked up.
			int flag = object.optInt("flag", 0);
			String message = object.optString("message", "");
			setFlag(flag);
			setResMessage(message);

			if (flag != 0) {
				JSONObject jsonObject = object.optJSONObject("error");
				if (jsonObject != null) {
					setResMessage(jsonObject.optString("errormsg"));
				}
			}

			JSONObject response = object.optJSONObject("response");
			if (response == null) {
				return;
			}
			
			projectsLists = new ArrayList<PmpProject>();
			
			JSONArray array = response.optJSONArray("Project");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					PmpProject bean = new PmpProject();
					JSONObject server = array.getJSONObject(i);
					String projectCode = server.optString("ProjectCode");
					String projectName = server.optString("ProjectName");
					String projectType = server.optString("ProjectType");
					String isPmp = server.optString("signIn_dateTime");
					int isName = server.optInt("IsPmp");
					
					// IsPmp is read as an int and only the value 1 maps to true, so a missing key
					// (optInt gives 0) or any other number gives false.
					bean.setIsPmp(isName == 1 ? true : false);
					bean.setProjectCode(projectCode);
					bean.setProjectName(projectName);
					bean.setProjectType(projectType);
					bean.setSignIn_dateTime(isPmp);
					JSONArray arrays = null;
					// has() guards getJSONArray, which throws when the key is absent, so a project
					// without SectionInfo is still added but setSections is not called for it; a
					// SectionInfo that is present but not an array still throws and ends the walk.
					if(server.has("SectionInfo")) {
						arrays = server.getJSONArray("SectionInfo");
					}
					if (arrays != null) {
						ArrayList<PmpSection> dataList = new ArrayList<PmpSection>();
						for (int j = 0; j < arrays.length(); j++) {
							JSONObject object2 = arrays.getJSONObject(j);
							String sectionId = object2.optString("SectionId");
							String sectionName = object2.optString("SectionName");
							PmpSection bean2 = new PmpSection();
							bean2.setSectionId(sectionId);
							bean2.setSectionName(sectionName);
							dataList.add(bean2);
						}
						bean.setSections(dataList);
					}
					projectsLists.add(bean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<PmpProject> getProjectsLists() {
		return projectsLists;
	}
}
