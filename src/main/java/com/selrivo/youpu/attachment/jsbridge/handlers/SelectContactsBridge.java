/*
 * Opens the native contact picker for a web page and answers the page's bridge callback with the
 * chosen people as a JSON Jmodel. handle parses the "parameters" string into a SelectContacts
 * request. openSelector turns that request into a Bundle, registers a ContactsSelectHelper
 * listener through startSelect, then dispatches the SELECT_CONTACTS jump; the picked users come
 * back through that listener, not through onActivityResult. deliverResult converts them to
 * TalkMember objects, and resolveYhtIds and fetchThirdIds may add data over the network before the
 * callback fires. yhtMode and contactType are set from the request and read later on the result
 * path, which ties one selection to its reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.app.http.ChanganHttpAsyncTask;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.h5.SelectContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录选人js bridge
 */
public class SelectContactsBridge extends BaseJsHandler {
    /**
     * Created on the first startSelect and reused by later selections; deliverResult clears it
     * after each non-empty result.
     */
    private ContactsSelectHelper selectHelper;
    private String selectorId = "";
    /**
     * Millisecond timestamp taken at each startSelect and passed with selectorId to the helper.
     */
    private String selectTime = "";
    // 是否需要yht用户id,0:不需要，1：需要
    private int yhtMode = 0;
    /**
     * Fixed selection type handed to startSelectUser on every call.
     */
    private int selectType = 5;
    // 选人类型，0：默认，1：获取id的同时再调取单独的获取thirdId的接口
    private int contactType = 0;

    public SelectContactsBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject jsonObject) {
        // openSelector accepts a null request and falls back to a default at each step.
        SelectContacts contacts_req  = GsonUtils.toObject(jsonObject.optString("parameters"), SelectContacts.class);
        openSelector(webBrowserView ,contacts_req);
    }


    @Override
    public void release() {

    }

    /**
     * 启动通讯录
     *
     * @param webBrowserView
     * @param contacts_req
     */
    public void openSelector(final WebBrowserView webBrowserView, SelectContacts contacts_req) {
        final Bundle bundle = new Bundle();
        // A fresh id for each opening goes both to the helper through startSelect and into the
        // Bundle as extra_selector_id.
        String selectorId = String.valueOf(System.currentTimeMillis());
        // contactType and yhtMode are only overwritten when a request exists, so a null request
        // keeps the values left by the previous call on this instance.
        if(contacts_req != null){
            contactType = contacts_req.getType();
        }
        // The model is 1 unless the request's multi is exactly "0", in which case it is 65536; no
        // request also gives 1. The same value reaches deliverResult, where 1 selects the list
        // branch.
        int model = (contacts_req == null || !"0".equals(contacts_req.getMulti())) ?
                1 : 65536;
        bundle.putInt("model", model);
        if (contacts_req != null && !TextUtils.isEmpty(contacts_req.getNav_color())) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read;
            // the exception is logged and nav_bg is left out.
            try {
                bundle.putInt("nav_bg", Color.parseColor(contacts_req.getNav_color()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (contacts_req != null && !TextUtils.isEmpty(contacts_req.getNav_title())) {
            bundle.putString("nav_title", contacts_req.getNav_title());
        }
        if(contacts_req != null && contacts_req.getSelect_num() != 0){
            bundle.putInt("selected_num", contacts_req.getSelect_num());
        }
        // Each preselected member is serialized to a JSON string, and selected_num is overwritten
        // with the list size, so select_num 3 with a list of 2 members ends as 2.
        if (contacts_req != null && contacts_req.getSelect_list() != null) {
            ArrayList<String> selectedList = new ArrayList<String>();
            for (TalkMember talkMember : contacts_req.getSelect_list()) {
                selectedList.add(GsonUtils.toJson(talkMember));
            }
            bundle.putSerializable("extra_selected_list", selectedList);
            bundle.putBoolean("extra_selected_del", contacts_req.isCanDel());
            bundle.putInt("selected_num", contacts_req.getSelect_list().size());
        }
        // A qzid of 0 counts as absent, so the current user's qz id from UserInfoManager is used.
        if (contacts_req != null && contacts_req.getQzid() != 0) {
            bundle.putInt("extra_space_id", contacts_req.getQzid());
        } else {
            // 默认当前群组
            bundle.putInt("extra_space_id", UserInfoManager.getInstance().getQzId());
        }
        // 选择人员的上线
        int max_num = (contacts_req == null || contacts_req.getMax_num() == 0) ? 500 : contacts_req.getMax_num();
        // max_num is 500 when there is no request or its max_num is 0; any other value passes
        // through unchanged.
        bundle.putInt("max_num", max_num);
        bundle.putInt("extra_scope", 3);
        bundle.putString("extra_selector_id", selectorId);
        // The filter condition is kept in the ContactSelectManager singleton rather than in the
        // Bundle, and resetting it to null keeps an earlier request's filter from applying to this
        // one.
        if (contacts_req != null && !TextUtils.isEmpty(contacts_req.getFilterCondition())) {
            ContactSelectManager.getInstance().setFilterCondition(contacts_req.getFilterCondition());
            bundle.putInt("has_filter_condition", 1);
        } else {
            ContactSelectManager.getInstance().setFilterCondition(null);
            bundle.putInt("has_filter_condition", 0);
        }
        if (contacts_req != null)
            yhtMode = contacts_req.getNeedYhtUserId();
        // canSelectDept is false only when a request is present and its isAllSelectDept is 0; a
        // null request allows department selection.
        if (contacts_req != null && contacts_req.getIsAllSelectDept() == 0) {
            bundle.putBoolean("canSelectDept", false);
        } else {
            bundle.putBoolean("canSelectDept", true);
        }
        // The result listener is registered before the jump is dispatched, and the picker's answer
        // arrives through it.
        startSelect(selectorId, model, null);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, webBrowserView.getContext(), bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // The dispatcher hands back an Intent, which is started from the host fragment
                // with request code 1.
                webBrowserView.getHostFragment().startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 启动通讯录选人
     *
     * @param selectorId   实例Id
     * @param singleSelect 选择模式
     * @param list         选人
     */
    protected void startSelect(String selectorId, final int singleSelect, List<ISelectUser> list) {
        // The id and timestamp are stored in fields before startSelectUser, so the helper call
        // sees this selection's values.
        if (selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }
        this.selectorId = selectorId;
        selectTime = String.valueOf(System.currentTimeMillis());
        // singleSelect is captured by the listener so that deliverResult takes the branch matching
        // this selection; the unchecked cast assumes the helper passes a List of ISelectUser.
        selectHelper.startSelectUser(selectType, this.selectorId, selectTime, list, singleSelect, new ICallback() {
            @Override
            public void onResult(Object data) {
                deliver((List<ISelectUser>) data);
            }

            private void deliver(List<ISelectUser> SelectedUser) {
                deliverResult(singleSelect, SelectedUser);
            }
        });

    }

    /**
     * 回调选择后的联系人数据
     *
     * @param singleSelect
     * @param selectedUser
     */
    protected void deliverResult(int singleSelect, List<ISelectUser> selectedUser) {
        Jmodel jmodel = new Jmodel();
        // A null or empty selection is answered at once with an empty data list, and yhtMode,
        // contactType and the helper's clear are skipped.
        if (selectedUser == null || selectedUser.size() == 0) {
            jmodel.setData(new ArrayList<TalkMember>());
            if (this.callback != null) {
                this.callback.callback(GsonUtils.toJson(jmodel));
            }
            return;
        }
        ArrayList<TalkMember> data = new ArrayList<TalkMember>();
        // With model 1 each entry is cast to SelectBean.UserBean, and duplicates as judged by
        // equals are dropped in first-seen order; any other model uses only the first entry, as a
        // SimpleSelectUser.
        if (singleSelect == 1) {
            List<SelectBean.UserBean> userBeans = new ArrayList<>();
            for (ISelectUser useri : selectedUser) {
                SelectBean.UserBean userBean = (SelectBean.UserBean) useri;
                if (!userBeans.contains(userBean)) {
                    userBeans.add(userBean);
                }
            }
            for (SelectBean.UserBean user : userBeans) {
                TalkMember talkMember = new TalkMember();
                // Ids are strings on the user beans and are parsed to int here, so a non-numeric
                // id throws NumberFormatException; id and memberId get the same value.
                talkMember.setId(Integer.parseInt(user.getId()));
                talkMember.setMemberId(Integer.parseInt(user.getId()));
                talkMember.setName(user.getName());
                talkMember.setAvatar(user.getAvatar());
                talkMember.setPhone(user.getMobilePhone());
                talkMember.setYhtUserId(user.getYhtUserId());
                // The tenant id comes from the current qz in QzCacheManager, or is "" when none is
                // cached.
                talkMember.setTenantId(QzCacheManager.getInstance().getCurrentQz() == null ? "" : QzCacheManager.getInstance().getCurrentQz().getTenantId());
                data.add(talkMember);
            }
        } else {
            SimpleSelectUser simpleSelectUser = (SimpleSelectUser) selectedUser.get(0);
            TalkMember talkMember = new TalkMember();
            talkMember.setId(Integer.parseInt(simpleSelectUser.getId()));
            talkMember.setMemberId(Integer.parseInt(simpleSelectUser.getId()));
            talkMember.setName(simpleSelectUser.getName());
            talkMember.setAvatar(simpleSelectUser.getAvatar());
            talkMember.setYhtUserId(simpleSelectUser.getYhtUserId());
            talkMember.setTenantId(QzCacheManager.getInstance().getCurrentQz() == null ? "" : QzCacheManager.getInstance().getCurrentQz().getTenantId());
            data.add(talkMember);
        }
        // yhtMode 1 routes through resolveYhtIds, which may make a network call before it reaches
        // sendResult; sendResult is where contactType decides the last step.
        if (yhtMode == 1) {
            resolveYhtIds(jmodel, data);
        } else {
            sendResult(jmodel, data);
        }
        // The helper is cleared as soon as the result is handed on, even while a yht or thirdId
        // request is still pending.
        if (selectHelper != null)
            selectHelper.clear();

    }

    /**
     * 发送回调结果给H5
     *
     * @param data
     */
    private void sendResult(Jmodel jmodel, ArrayList<TalkMember> data) {
        // With contactType 1, fetchThirdIds sends the reply in a new Jmodel after its request, and
        // the jmodel passed in here goes unused.
        if (contactType == 1) { //获取第三方用户ID
            fetchThirdIds(data);
        } else {
            jmodel.setData(data);
            if (this.callback != null) {
                this.callback.callback(GsonUtils.toJson(jmodel));
            }
        }
    }

    /**
     * 处理请求产品用户id
     */
    protected void resolveYhtIds(final Jmodel jmodel, ArrayList<TalkMember> data) {
        // Members that already have a yht user id go straight to yhtList; the rest are gathered,
        // with their ids joined by commas, for a single lookup.
        final ArrayList<TalkMember> yhtList = new ArrayList<TalkMember>();
        final ArrayList<TalkMember> noYhtList = new ArrayList<TalkMember>();
        StringBuilder midList = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == null)
                continue;
            if (!TextUtils.isEmpty(data.get(i).getYhtUserId())) {
                yhtList.add(data.get(i));
            } else {
                noYhtList.add(data.get(i));
                // Only index 0 is written without a comma, so when the first member already has a
                // yht id the string begins ",12,15", which the next step trims to "12,15".
                if (i == 0) {
                    midList.append(data.get(i).getId());
                } else {
                    midList.append("," + data.get(i).getId());
                }
            }
        }
        if (!StringUtil.isEmptyOrNull(midList.toString()) && midList.toString().startsWith(",")) {
            midList = new StringBuilder(midList.substring(1, midList.length()));
        }
        // When every member already has a yht id, the result is sent without a request.
        if (noYhtList.size() == 0 || TextUtils.isEmpty(midList.toString())) {
            sendResult(jmodel, yhtList);
        } else {
            UserInfoApiManager.getYhtUserIdsByMids(midList.toString(),
                    new ExecCallback() {

                        @Override
                        public void onResult(int status, Object bean) {
                            onYhtIds(status, (BaseObjResBean<Map<String, String>>) bean);
                        }

                        public void onYhtIds(int status,
                                             final BaseObjResBean<Map<String, String>> bean) {
                            // The response is handled on CommonThreadPoolExecutor, so sendResult
                            // and the bridge callback run on a pool thread. A null bean or null
                            // data sends only the members that already had a yht id.
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

                                @Override
                                public void run() {
                                    if (bean != null && bean.getData() != null) {
                                        List<TalkMember> list = filterWithYhtIds(noYhtList, bean.getData());
                                        yhtList.addAll(list);
                                    }
                                    sendResult(jmodel, yhtList);
                                }
                            });
                        }

                        @Override
                        public void onPreExecute() {
                        }
                    });
        }
    }

    /**
     * 获取有用户id的成员
     *
     * @param noYhtList
     * @param map
     * @return
     */
    public List<TalkMember> filterWithYhtIds(ArrayList<TalkMember> noYhtList, Map<String, String> map) {
        // Members whose id has no non-empty entry in the map are left out of the result and so are
        // missing from the reply; matched members are updated in place.
        ArrayList<TalkMember> results = new ArrayList<TalkMember>();

        for (int i = 0; i < noYhtList.size(); i++) {
            TalkMember member = noYhtList.get(i);
            // The lookup key is the decimal string of the int id, the same form joined into the
            // request's mids.
            String yhtUserId = map.get(String.valueOf(member.getId()));
            if (!TextUtils.isEmpty(yhtUserId)) {
                member.setYhtUserId(yhtUserId);
                results.add(member);
            }
        }
        return results;
    }


    /**
     * Left empty because contact results arrive through the listener registered in startSelect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void fetchThirdIds(final ArrayList<TalkMember> members) {
        Map<String, String> fetchParams = new HashMap<String, String>();
        fetchParams.put("token", "YOUR_API_TOKEN");
        // 秒级时间戳
        fetchParams.put("timestamp", "" + Long.parseLong(String.valueOf(System.currentTimeMillis()).substring(0, 10)));
        fetchParams.put("v", "1.0");
        fetchParams.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        //目标成员列表
        JSONArray userIds = new JSONArray();
        for (int i = 0; i < members.size(); i++) {
            // memberId values, not id, are sent, and the reply is matched back on memberId.
            userIds.put(members.get(i).getMemberId());
        }

        ChanganHttpAsyncTask changanTask = new ChanganHttpAsyncTask(ChanganHttpAsyncTask.RequestInterface.ESN_INTEGRATE, ChanganHttpAsyncTask.RequestMethod.GET_THIRD_ID, fetchParams, userIds, new ChanganHttpAsyncTask.OnResultListener() {
            @Override
            public void onResult(ChanganHttpAsyncTask.RequestMethod requestMethod, String s) {
                try {
                    // A reply that isn't a JSON array lands in the catch, which answers with the
                    // members as they are.
                    JSONArray jsonArray = new JSONArray(s);
                    // For each member the reply is scanned for the first object whose memberId
                    // string parses to the same int; its thirdId is set and the scan stops.
                    // Members with no match are left unchanged, and an empty array still sends the
                    // success reply.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < members.size(); i++) {
                            TalkMember member = members.get(i);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                int uid = Integer.parseInt(jsonObject.optString("memberId"));
                                if (member.getMemberId() == uid) {
                                    member.setThirdId(jsonObject.optString("thirdId"));
                                    break;
                                }
                            }
                        }
                    }

                    // Only this path sets error_code "0" and a description; the catch path sends
                    // the data alone.
                    Jmodel jmodel = new Jmodel();
                    jmodel.setError_code("0");
                    jmodel.setError_description("成功");
                    jmodel.setData(members);
                    if (SelectContactsBridge.this.callback != null) {
                        SelectContactsBridge.this.callback.callback(GsonUtils.toJson(jmodel));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Jmodel jmodel = new Jmodel();
                    jmodel.setData(members);
                    if (SelectContactsBridge.this.callback != null) {
                        SelectContactsBridge.this.callback.callback(GsonUtils.toJson(jmodel));
                    }
                }
            }
        }, "POST");
        changanTask.execute();
    }

}
