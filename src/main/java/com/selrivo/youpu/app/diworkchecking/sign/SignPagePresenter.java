/*
 * Opens the attendance web pages after fetching a code for the user. openH5Page requests the code
 * and, once the reply carries error_code "0" and a non-empty code, routes by action number to one
 * builder per page. Each builder picks a user-specific private URL when SignCacheUtil reports one,
 * otherwise fills a public URL template with the URL-decoded code. All builders but one hand the
 * title, URL and an orientation value to the view, while action 7 loads its URL straight into a
 * WebView passed as target.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import android.text.TextUtils;
import android.webkit.WebView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.checking3.constants.SignConst;
import com.selrivo.youpu.app.diworkchecking.bean.DFixedSignItem;
import com.selrivo.youpu.app.diworkchecking.bean.DFlowSignItem;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.app.diworkchecking.sign2.SignUrlBuilder;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.SignWork;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class SignPagePresenter implements SignPageContract.Presenter {

    private SignPageContract.View2 view;

    public SignPagePresenter(SignPageContract.View2 view) {
        this.view = view;
    }

    /**
     * action selects the page: 2 openSignOutPage, 3 openSignDetailPage, 5 openRulePage, 6
     * openScorePage, 7 loadWebUrl, 8 openBlackAppPage; other values fetch the code and open
     * nothing. target is read only by actions 3 and 7.
     */
    public void openH5Page(int userId, Object target, int action) {
        EsnLogger.i("Sign2", String.format("<<<<<<openH5Page start action:%d", action), true);
        UserInfoApiManager.getCode(userId, new RequestCallback<Jmodel>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onResult(int statusCode, Jmodel jmodel) {
                EsnLogger.i("Sign2", ">>>>>>>openH5Page getCode onResult status:"+statusCode, true);
                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode, true)) {
                    if (jmodel != null) {
                        if ("0".equals(jmodel.getError_code())) {
                            Map<String, Object> dataMap = (Map<String, Object>) jmodel.getData();
                            // A missing data map or an empty code ends the call with nothing
                            // opened and no error tip.
                            if (dataMap == null) return;
                            String code = (String) dataMap.get("code");
                            if (TextUtils.isEmpty(code)) return;
                            switch (action) {
                                case 6:
                                    openScorePage(userId, code);
                                    break;
                                case 5:
                                    openRulePage(userId, code);
                                    break;
                                case 7:
                                    // Action 7 with a target that is not a WebView opens nothing,
                                    // though the error tip below still runs.
                                    if (target instanceof WebView)
                                        loadWebUrl(userId, (WebView) target, code);
                                    break;
                                case 8:
                                    openBlackAppPage(userId, code);
                                    break;
                                case 3:
                                    openSignDetailPage(userId, target, code);
                                    break;
                                case 2:
                                    openSignOutPage(userId, code);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Runs for every non-null body past the status check, including error
                        // codes other than "0", so the body's own tip is handled by
                        // HttpResultUtil; only the early returns above skip it.
                        HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), jmodel);
                    }
                }
            }
        });
    }

    /**
     * 打开外勤签到页面
     */
    private void openSignOutPage(int userId, String code) {
        // Private URLs are built by SignUrlBuilder from the code as received; the public template
        // instead gets the code URL-decoded, so the two branches treat the same code differently.
        String url = SignCacheUtil.hasPrivateUrl(userId) ?
                SignUrlBuilder.buildPrivateSignUrl(userId, SignConst.SignUrls.getOutSignUrl(userId), code)
                : String.format(SignConst.SignUrls.OUT_SIGN_URL, URLDecoder.decode(code));
        view.showWebPage(ESNBaseApplication.getContext().getString(R.string.app_diwork_sign_out_sign), url, 0);
    }

    /**
     * 打开外勤签到详情页面
     */
    private void openSignDetailPage(int userId, Object target, String code) {
        // Must return a SignWork for this user, since isSeniorVerios is called on it in both
        // branches.
        SignWork workDate = SignCacheUtil.getWorkDate(userId);
        String id = "";
        String processId = "";
        // Example: a DFixedSignItem supplies its signinId and processInstanceId, a DFlowSignItem
        // its attendanceId and processInstanceId; any other target leaves both empty, putting an
        // empty id into the URL.
        if (target instanceof DFixedSignItem) {
            id = ((DFixedSignItem)target).getSigninId();
            processId = ((DFixedSignItem)target).getProcessInstanceId();
        } else if (target instanceof DFlowSignItem) {
            id = ((DFlowSignItem)target).getAttendanceId();
            processId = ((DFlowSignItem)target).getProcessInstanceId();
        }
        // Three URL shapes: when isSeniorVerios is false, the apply-view URL with id; when true
        // and processId is empty, the outside-detail URL with id; when true with a processId, the
        // all-detail URL with id and processId plus a billName parameter holding the URL-encoded
        // detail title.
        String url;
        if (SignCacheUtil.hasPrivateUrl(userId)) {
            url = SignUrlBuilder.buildPrivateSignUrl(userId,
                    workDate.isSeniorVerios() ? (TextUtils.isEmpty(processId) ? String.format(SignConst.SignUrls.getOutsideDetailUrl(userId), id) : String.format(SignConst.SignUrls.getAllDetailUrl(userId), id, processId) + "&billName=" + URLEncoder.encode(ESNBaseApplication.getContext().getResources().getString(R.string.app_diwork_sign_out_sign_detail))) : String.format(SignConst.SignUrls.getApplyViewUrl(userId), id), code);
        } else {
            url =  workDate.isSeniorVerios() ? (TextUtils.isEmpty(processId) ? String.format(SignConst.SignUrls.OUTSIDE_DETAIL_URL, id, URLDecoder.decode(code)) : String.format(SignConst.SignUrls.ALL_DETAIL_URL, id, processId, URLDecoder.decode(code))+ "&billName=" + URLEncoder.encode(ESNBaseApplication.getContext().getResources().getString(R.string.app_diwork_sign_out_sign_detail))) : String.format(SignConst.SignUrls.APPLY_VIEW_URL, id, URLDecoder.decode(code));
        }
        view.showWebPage(ESNBaseApplication.getContext().getString(R.string.app_diwork_sign_out_sign_detail), url, 0);
    }

    /**
     * 打开考勤积分
     */
    private void openScorePage(int userId, String code) {
        // Score, rule and blocked-app pages pass -1 as orientation, the outside-sign and detail
        // pages pass 0; the view decides what each value means.
        String url = SignCacheUtil.hasPrivateUrl(userId) ? SignUrlBuilder.buildPrivateSignUrl(userId, SignConst.SignUrls.getAttendanceScoreUrl(userId), code) : String.format(SignConst.SignUrls.ATTENDANCE_SCORE_URL, URLDecoder.decode(code));
        view.showWebPage(ESNBaseApplication.getContext().getString(R.string.app_diwork_sign_attend_score), url, -1);
    }

    /**
     * 打开考勤规则
     */
    private void openRulePage(int userId, String code) {
        String url = SignCacheUtil.hasPrivateUrl(userId) ? SignUrlBuilder.buildPrivateSignUrl(userId, SignConst.SignUrls.getAttendRuleUrl(userId), code) : String.format(SignConst.SignUrls.ATTEND_RULE_URL, URLDecoder.decode(code));
        view.showWebPage(ESNBaseApplication.getContext().getString(R.string.app_sign_setting_rule), url, -1);
    }

    /**
     * 加载webview url
     */
    private void loadWebUrl(int userId, WebView webView, String code) {
        // Unlike the other builders this bypasses the view and loads directly into the WebView
        // given as target.
        String url;
        if (SignCacheUtil.hasPrivateUrl(userId)) {
            url = SignUrlBuilder.buildPrivateSignUrl(
                    userId, SignConst.SignUrls.getAttendHighUrl(userId), code);
        } else {
            url = String.format(SignConst.SignUrls.ATTEND_HIGH_URL, URLDecoder.decode(code));
        }
        MLog.i("", "url==" + url);
        webView.loadUrl(url);
    }

    /**
     * 打开黑名单应用页面
     */
    private void openBlackAppPage(int userId, String code) {
        String url;
        if (SignCacheUtil.hasPrivateUrl(userId)) {
            url = SignUrlBuilder.buildPrivateSignUrl(
                    userId, SignConst.SignUrls.getSignAppListUrl(userId), code);
        } else {
            url = String.format(SignConst.SignUrls.SIGN_APP_LIST_URL, URLDecoder.decode(code));
        }
        view.showWebPage(ESNBaseApplication.getContext().getString(R.string.app_diwork_sign_black_app_title), url, -1);
    }

}
