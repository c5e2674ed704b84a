/*
 * Loads and saves sign reminder times for one user. loadRemind reads the two cached reminders on a
 * pool thread, shows them on the main thread, and asks the server only when either is missing;
 * each returned reminder goes to the view in turn, and a failure calls onRemindLoadFailed.
 * submitLocation sends a chosen time to the server, along with the view's permission helper when
 * the view is a SignBaseFragment.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import com.selrivo.youpu.app.diworkchecking.DiworkSignManager;
import com.selrivo.youpu.app.diworkchecking.SignBaseFragment;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.SignRemindBean;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import java.util.List;

public class SignRemindPresenter implements SignRemindContract.Presenter {

    private SignRemindContract.View2 view;
    private int userId;
    private String token;

    public SignRemindPresenter(SignRemindContract.View2 view, int userId, String token) {
        this.view = view;
        this.userId = userId;
        this.token = token;
    }

    /**
     * Cache reads happen off the main thread; all view calls are posted back to the main handler.
     */
    public void loadRemind() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SignRemindBean amBean = SignCacheUtil.getRemind(userId, 0);
                SignRemindBean pmBean = SignCacheUtil.getRemind(userId, 1);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Both cached values reach the view even when null, so showRemind must
                        // accept null.
                        view.showRemind(amBean);
                        view.showRemind(pmBean);
                        // Example: index 0 cached and index 1 missing shows the cached bean, then
                        // null, then every bean the server returns.
                        if (amBean != null && pmBean != null) return;
                        DiworkSignManager manager = new DiworkSignManager(token);
                        manager.getSignRemindTime(userId, new ResultCallback<List<SignRemindBean>>() {
                            @Override
                            public void onResult(int statusCode, List<SignRemindBean> result) {
                                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode) && null != result) {
                                    for (SignRemindBean bean : result) {
                                        view.showRemind(bean);
                                    }
                                } else {
                                    // Reached both for a failing status code and for a null list.
                                    view.onRemindLoadFailed();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * signConfig stays null unless the view is a SignBaseFragment; a fresh DiworkSignManager is
     * built per call with the stored token.
     */
    public void submitLocation(int type, int hour, int min) {
        DiworkSignManager manager = null;
        PermissionHelper2 signConfig = null;
        if (view instanceof SignBaseFragment) {
            SignBaseFragment fragment = (SignBaseFragment) view;
            signConfig = fragment.getSignConfig();
        }
        manager = new DiworkSignManager(token);
        manager.setSignRemindTime(userId, signConfig, type, hour, min, new ResultCallback<SignRemindBean>() {
            @Override
            public void onResult(int statusCode, SignRemindBean result) {
                if (ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode) && null != result) {

                }
            }
        });
    }
}
