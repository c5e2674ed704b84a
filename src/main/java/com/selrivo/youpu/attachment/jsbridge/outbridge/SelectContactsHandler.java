/*
 * Bridges a web page's contact-picker request to the native selector and sends the picked people
 * back to the page as JSON through the bridge callback. handle turns the page's params into a
 * Bundle, registers a result listener through startSelection, then dispatches SELECT_CONTACTS; the
 * jump callback launches the picker from the host fragment with request code 1. Results arrive
 * through the ContactsSelectHelper listener, not through onActivityResult, which is empty.
 * sendSelectedUsers maps them to OutMember objects and either answers at once or, when
 * needYhtUserId is 1, first looks up yhtUserIds over the network and answers from a pool thread.
 * needYhtUserId, selectorId and requestId are instance fields, so the values from the latest
 * handle call apply to whichever result arrives next.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选人
 *
 */
public class SelectContactsHandler extends BaseJsHandler {
    /**
     * Created on the first startSelection and then reused; sendSelectedUsers clears it after each
     * non-empty result.
     */
    private ContactsSelectHelper selectHelper;// 选人完成后回调类
    private String selectorId = "";// 选人id
    private String requestId = "";// 选人请求id
    /**
     * Set from the page on every handle call and read later, when the result arrives; only the
     * value 1 triggers the yhtUserId lookup.
     */
    private int needYhtUserId = 0;// 是否需要获取 yhtUserId

    public SelectContactsHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webView, final JSONObject params) {
        // Without a web view or params nothing is launched and the bridge callback is never
        // invoked.
        if (webView == null || params == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The current time in milliseconds serves as the selector id; this local shadows the field
        // of the same name, which startSelection then sets from it.
        String selectorId = String.valueOf(System.currentTimeMillis());
        boolean multiple = params.optBoolean("multiple", true);// 是否多选
        int maxCount = params.optInt("maxCount", 500);// 最多选多少人 默认500
        String navTitle = params.optString("navTitle");// 标题
        String navColor = params.optString("navColor");// 标题栏背景色
        String qzId = params.optString("qzId");// 企组 默认当前企组
        boolean canDelete = params.optBoolean("canDelete", true);// 已选项是否可删除
        boolean canSelectDept = params.optBoolean("canSelectDept", true);// 是否可以选择部门
        needYhtUserId = params.optInt("needYhtUserId");// 是否获取 yhtUserId
        String selectedList = params.optString("selectedList");// 默认选中的数据
        String filterCondition = params.optString("filterCondition");// 反选条件

        List<String> selectedListStrs = new ArrayList<>();
        // The selected-list extras are added whenever the page sent a non-empty string, even if
        // parsing fails; in that case the list is empty and selected_num is 0.
        if (!StringUtils.isNullOrEmpty(selectedList)) {
            ArrayList<OutMember> mSelectedList = new ArrayList<OutMember>();
            try {
                // A malformed JSON array throws, and mSelectedList keeps the empty list created
                // above.
                mSelectedList = (ArrayList<OutMember>) JSON.parseArray(selectedList, OutMember.class);
            } catch (Exception e) {
            }

            if (mSelectedList != null && mSelectedList.size() > 0) {
                for (OutMember temp : mSelectedList) {
                    // Each preset member is converted by OutMember.changeTalkMember and stored as
                    // a Gson JSON string.
                    selectedListStrs.add(GsonUtils.toJson(OutMember.changeTalkMember(temp)));
                }
            }
            bundle.putSerializable("extra_selected_list", (Serializable) selectedListStrs);
            bundle.putBoolean("extra_selected_del", canDelete);
            bundle.putInt("selected_num", selectedListStrs.size());
        }

        // 65536 单选, 1 多选
        int model = 0;
        if (!multiple) {
            model = 65536;
            bundle.putInt("model", model);
        } else {
            model = 1;
            bundle.putInt("model", model);
        }

        if (!TextUtils.isEmpty(navColor)) {
            // Color.parseColor throws IllegalArgumentException for an unrecognised string such as
            // "red1"; nav_bg is then left unset.
            try {
                bundle.putInt("nav_bg", Color.parseColor(navColor));
            } catch (IllegalArgumentException e) {
            }
        }
        if (!TextUtils.isEmpty(navTitle)) {
            bundle.putString("nav_title", navTitle);
        }
        if (!TextUtils.isEmpty(qzId)) {
            // A page-supplied qzId is parsed with StringUtil.parseInt, passing 0 as the default
            // argument; without one, the current space id from UserInfoManager is used.
            bundle.putInt("extra_space_id", StringUtil.parseInt(qzId, 0));
        } else {
            bundle.putInt("extra_space_id", UserInfoManager.getInstance().getQzId());
        }
        // 最多可选人数
        bundle.putInt("max_num", maxCount);
        bundle.putInt("extra_scope", 3);
        bundle.putString("extra_selector_id", selectorId);
        bundle.putBoolean("canSelectDept", canSelectDept);
        // The filter is kept on the ContactSelectManager singleton, not in the Bundle; setting it
        // to null when absent stops a filter from an earlier call from carrying over to this one.
        if (!TextUtils.isEmpty(filterCondition)) {
            ContactSelectManager.getInstance().setFilterCondition(filterCondition);
            bundle.putInt("has_filter_condition", 1);
        } else {
            ContactSelectManager.getInstance().setFilterCondition(null);
            bundle.putInt("has_filter_condition", 0);
        }

        // Registers the result listener before the picker is dispatched; preset users travel in
        // the Bundle, so none are passed here.
        this.startSelection(selectorId, model, null);

        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, webView.getContext(), bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                // Request code 1 is not handled in onActivityResult; the chosen users come back
                // through the helper listener instead.
                webView.getHostFragment().startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Stores the selector id and a fresh timestamp request id in the fields, then registers with
     * the helper using the constant 5; the listener casts the helper's result to a list of
     * ISelectUser and passes it to sendSelectedUsers with the model captured here.
     */
    protected void startSelection(String selectorId, int model, List<ISelectUser> selectedList) {
        if (this.selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }
        this.selectorId = selectorId;
        this.requestId = String.valueOf(System.currentTimeMillis());
        selectHelper.startSelectUser(5, selectorId, requestId, selectedList, model, new ICallback() {

            @Override
            public void onResult(Object result) {
                handleSelected((List<ISelectUser>) result);
            }

            public void handleSelected(List<ISelectUser> result) {
                sendSelectedUsers(model, result);
            }
        });

    }

    /**
     * 解析选人结果，返回 js 相应格式
     */
    protected void sendSelectedUsers(int model, List<ISelectUser> selectedList) {
        Jmodel mJmodel = new Jmodel();
        // A null or empty selection still answers the page, with an empty data list, and returns
        // before the helper is cleared.
        if (selectedList == null || selectedList.size() == 0) {
            mJmodel.setData(new ArrayList<OutMember>()); // 选人数据
            if (callback != null) {
                callback.callback(GsonUtils.toJson(mJmodel));
            }
            return;
        }

        ArrayList<OutMember> temp = new ArrayList<OutMember>(); // 选人数据
        // In multiple mode (model 1) every entry is cast to SelectBean.UserBean and duplicates are
        // dropped through contains, which uses UserBean.equals; for example, entries A, B, A
        // become A, B in first-seen order.
        if (model == 1) {
            List<SelectBean.UserBean> userBeans = new ArrayList<SelectBean.UserBean>();
            for (ISelectUser isectUser : selectedList) {
                SelectBean.UserBean userBean = (SelectBean.UserBean) isectUser;
                if (!userBeans.contains(userBean)) {
                    userBeans.add(userBean);
                }
            }
            for (SelectBean.UserBean userBean : userBeans) {
                OutMember member = new OutMember();
                member.setUserName(userBean.getName());
                member.setUserId(userBean.getId());
                member.setMobile(userBean.getMobilePhone());
                member.setAvatar(userBean.getAvatar());
                // tenantId comes from the current space in QzCacheManager, or is empty when there
                // is none, so it is the same for every member.
                member.setTenantId(QzCacheManager.getInstance().getCurrentQz() == null ? "" : QzCacheManager.getInstance()
                        .getCurrentQz().getTenantId());
                temp.add(member);
            }
        } else {
            // In single mode only the first entry is used, and it must be a SimpleSelectUser or
            // the cast throws ClassCastException.
            SimpleSelectUser simpleSelectUser = (SimpleSelectUser) selectedList.get(0);
            OutMember member = new OutMember();
            member.setUserName(simpleSelectUser.getName());
            member.setUserId(simpleSelectUser.getId());
            member.setMobile(simpleSelectUser.getMobile());
            member.setAvatar(simpleSelectUser.getAvatar());
            member.setTenantId(QzCacheManager.getInstance().getCurrentQz() == null ? "" : QzCacheManager.getInstance()
                    .getCurrentQz().getTenantId());
            temp.add(member);
        }

        // When yhtUserIds are wanted, resolveYhtUserIds sends the answer, possibly later and from
        // a pool thread; in both branches the helper is cleared straight after, without waiting
        // for an asynchronous lookup.
        if (needYhtUserId == 1) {
            resolveYhtUserIds(mJmodel, temp);
        } else {
            mJmodel.setData(temp); // 选人数据
            if (callback != null) {
                callback.callback(GsonUtils.toJson(mJmodel));
            }
        }

        if (selectHelper != null) {
            selectHelper.clear();
        }
    }

    /**
     * Sets the list as the Jmodel data and passes the Gson JSON of the whole Jmodel to the bridge
     * callback, if one exists.
     */
    private void sendResult(Jmodel mJmodel, ArrayList<OutMember> temp) {
        mJmodel.setData(temp); // 选人数据
        if (callback != null) {
            callback.callback(GsonUtils.toJson(mJmodel));
        }
    }

    /**
     * Splits members into those that already carry a yhtUserId and those that do not, then asks
     * the server for the second group's ids in one call; the page receives only members that end
     * up with a yhtUserId, so anyone the server cannot resolve is left out.
     */
    protected void resolveYhtUserIds(final Jmodel jmodel, final ArrayList<OutMember> temp) {
        /** 有 yhtUserId 的 和 没有的 */
        final ArrayList<OutMember> yhtMembers = new ArrayList<OutMember>();
        final ArrayList<OutMember> noYhtMembers = new ArrayList<OutMember>();
        StringBuilder pids = new StringBuilder();
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i) != null) {
                if (!TextUtils.isEmpty(temp.get(i).getYhtUserId())) {
                    yhtMembers.add(temp.get(i));
                } else {
                    noYhtMembers.add(temp.get(i));
                    if (i == 0) {
                        // Ids are joined with commas; if temp holds just two members, userIds 7
                        // and 9, neither with a yhtUserId, pids becomes 7,9.
                        pids.append(temp.get(i).getUserId());
                    } else {
                        pids.append("," + temp.get(i).getUserId());
                    }
                }
            }
        }

        // 没有 yhtUserId 的
        if (noYhtMembers != null && noYhtMembers.size() != 0) {
            if (!TextUtils.isEmpty(pids.toString())) {
                UserInfoApiManager.getYhtUserIdsByMids(pids.toString(), new ExecCallback() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResult(int resultCode, Object result) {
                        handleYhtIds(resultCode, (BaseObjResBean<Map<String, String>>) result);

                    }

                    public void handleYhtIds(int resultCode, final BaseObjResBean<Map<String, String>> result) {
                        // The merge and the answer run on a CommonThreadPoolExecutor thread, so
                        // the bridge callback is invoked from there; a null response or null data
                        // still sends the members that already had ids.
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null && result.getData() != null) {
                                    yhtMembers
                                            .addAll(attachYhtUserIds(noYhtMembers, result.getData()));
                                }
                                sendResult(jmodel, yhtMembers);
                            }
                        });
                    }
                });
            } else {
                // No ids to look up, so the page gets the members that already had a yhtUserId.
                sendResult(jmodel, yhtMembers);
            }
        } else {
            sendResult(jmodel, yhtMembers);
        }
    }

    /**
     * 把 yhtUserId 加到人员数据中
     */
    public List<OutMember> attachYhtUserIds(ArrayList<OutMember> members, Map<String, String> yhtUserIds) {
        // Looks each member up by its userId as a string key and sets the found id on that same
        // object; members with no non-empty match are omitted, so for members 7 and 9 and a map
        // holding only "7", the result holds member 7 alone.
        ArrayList<OutMember> result = new ArrayList<OutMember>();
        for (int i = 0; i < members.size(); i++) {
            OutMember mb = members.get(i);
            String yhtId = yhtUserIds.get(String.valueOf(mb.getUserId()));
            if (!TextUtils.isEmpty(yhtId)) {
                mb.setYhtUserId(yhtId);
                result.add(mb);
            }
        }
        return result;
    }

    @Override
    public void release() {

    }

    /**
     * Empty because this handler's results arrive through ContactsSelectHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
