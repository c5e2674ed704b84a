/*
 * Opens FeedOperateActivity for the page and passes the text it returns back to the page. handle
 * reads the parameters object, stores any memberArray users in VoteScopeCache and calls
 * openFeedOperate. That method starts the activity from the host fragment with request code 33.
 * The pageContext field carries the page between these calls, and onActivityResult sends the
 * content extra of a code-33 result through the callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.app.vote.VoteScopeCache;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.util.JUMPHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 打开动态操作页面，并把返回的内容回传给网页
 */
public class FeedOperateBridgeHandler extends BaseJsHandler {
	private WebBrowserView pageContext;

	public FeedOperateBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

	@Override
	public void handle(WebBrowserView pageContext, JSONObject dataJson) {
		this.pageContext = pageContext;
		JSONObject  jsonObject = dataJson.optJSONObject("parameters");
		String rName = jsonObject.optString("rName");
		String title = jsonObject.optString("title");
		String qz_id = jsonObject.optString("qz_id");
		// optInt yields 0 when a key is absent, so only an explicit 1 turns on the matching
		// boolean extra in openFeedOperate.
		final int isCanHideAt = jsonObject.optInt("isCanHideAt");
		final int isShowAll = jsonObject.optInt("isShowAll");
		String memberArray = jsonObject.optString("memberArray");

		// memberArray is parsed with Gson into UserBean objects and copied into a list typed as
		// ISelectUser before caching. An empty parse leaves the cache as it was.
		if(StringUtil.isNotEmptyOrNull(memberArray)){
			Type listType = new TypeToken<List<SelectBean.UserBean>>() {}.getType();
			List<SelectBean.UserBean> list =(List<SelectBean.UserBean>) GsonUtils.toObject(memberArray, listType);
			if(!CollectionsUtil.isListEmpty(list)){
				VoteScopeCache.setUsers(new java.util.ArrayList<com.galnovex.chaoke.base.esn.data.ISelectUser>(list));
			}
		}

		openFeedOperate(qz_id,rName,title,isCanHideAt,isShowAll);
	}

	private void openFeedOperate(String qz_id,String rName,String title ,int isCanHideAt,int isShowAll){
		// Both a host fragment and a host activity are needed, because the result must come back
		// through the fragment.
		if (pageContext.getHostFragment() == null || pageContext.getHostActivity() == null) {
			return;
		}
		Intent intent = new Intent(pageContext.getHostActivity(), FeedOperateActivity.class);
		if (isCanHideAt == 1){
			intent.putExtra("extra_is_can_hide_at",true);
		}else {
			intent.putExtra("extra_is_can_hide_at",false);
		}
		if (isShowAll == 1){
			intent.putExtra("extra_is_show_all_at",true);
		}else {
			intent.putExtra("extra_is_show_all_at",false);
		}
		intent.putExtra("KEY_VIEW_MODE", 19);
		intent.putExtra("rname",rName);
		intent.putExtra("extra_nav_title",title);
		// qz_id arrives as a string; JUMPHelper.safeParseInt turns it into the int crossSpaceId
		// extra.
		intent.putExtra("crossSpaceId", JUMPHelper.safeParseInt(qz_id));
		pageContext.getHostFragment().startActivityForResult(intent, 33);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so any code-33 result that has data is forwarded, even
		// when its content extra is null.
		if(requestCode == 33 && data != null){
			String content = data.getStringExtra("content");
			callback.callback(content);
		}

	}

	@Override
	public void release() {
	}
}
