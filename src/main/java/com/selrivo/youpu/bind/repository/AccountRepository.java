/*
 * Wraps two account-sync HTTP calls as RxJava Observables: one fetches the groups that must be
 * told about a changed phone or email, the other submits the current account value and the chosen
 * group ids. Both build a string parameter map and wrap it with the endpoint URL in an HttpParam.
 * They send it network-only through RxHttpManager and map the body to a response class. The
 * request runs on the IO scheduler and results are delivered on the Android main thread. The
 * single constant THIS has no fields, so calls share no state.
 */
package com.selrivo.youpu.bind.repository;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.RxHttpManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.QuanziList;
import com.galnovex.netlibrary.HttpParam;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * 用户账号repository
 */
public enum AccountRepository {
    THIS;

    public static final String PARAMS_ACCOUNT = "account";
    public static final String PARAMS_ACCOUNT_TYPE = "type";
    public static final String PARAMS_QZIDS = "qzIds";
    //--------------------------------------------------------------------------------------------
    //                                      获得需要同步账号的圈子列表
    //--------------------------------------------------------------------------------------------

    /**
     * 获取需要通知修改电话/邮箱的圈子列表
     *
     * @param type 电话/邮箱
     * @return 圈子列表
     */
    public Observable<QuanziList> getNeedSyncQzList(String type) {
        HashMap<String, String> params = new HashMap<>();
        // The server gets a numeric type code here: "mobile" becomes "0" and any other value, null
        // included, becomes "1"; e.g. type "email" sends type=1.
        params.put(PARAMS_ACCOUNT_TYPE, "mobile".equals(type) ? "0" : "1");
        HttpParam httpParam = new HttpParam(UrlConsts.getNeedModifyQzUrl(), params, null);
        // subscribeOn(io) keeps the network call off the caller's thread, and
        // observeOn(mainThread) lets subscribers update UI directly.
        return RxHttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET)
                .compose(RxHttpManager.toObject(QuanziList.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //--------------------------------------------------------------------------------------------
    //                                      通知圈子改变新旧电话/邮箱
    //--------------------------------------------------------------------------------------------

    /**
     * 通知需要变更账号的圈子
     *
     * @param type  电话/邮箱
     * @param qzIds 圈子id列表
     * @return Response
     */
    public Observable<BaseRespBean> submitNoticeAccountChangedToQuanzi(String type, List<Integer> qzIds) {
        HashMap<String, String> params = new HashMap<>();
        // For "mobile" the number comes from the login info, otherwise the email from the user
        // info.
        if ("mobile".equals(type)) {
            params.put(PARAMS_ACCOUNT, UserInfoManager.getInstance().getLoginInfo().getMobile());
        } else {
            params.put(PARAMS_ACCOUNT, UserInfoManager.getInstance().getUserInfo().getEmail());
        }
        // Unlike getNeedSyncQzList, the raw type string is sent here, not the 0/1 code.
        params.put(PARAMS_ACCOUNT_TYPE, type);
        // Ids go out comma-joined, e.g. [12, 7] becomes "12,7"; an empty list gives an empty
        // string.
        params.put(PARAMS_QZIDS, TextUtils.join(",", qzIds));
        HttpParam httpParam = new HttpParam(UrlConsts.getUpdatePersonalWorkinfoModify(), params, null);
        return RxHttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET)
                .compose(RxHttpManager.toObject(BaseRespBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
