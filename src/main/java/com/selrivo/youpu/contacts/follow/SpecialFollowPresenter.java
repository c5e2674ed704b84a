/*
 * Pages a locally held list of special follows into the fragment's view callback, converting each
 * entry to UserData. loadFirstPage resets the page counter and loadNextPage continues from it.
 * Both read the whole list from SpecialFollowManager synchronously and post one 30-entry slice to
 * the main thread. There showResult chooses between first-page and append delivery. The presenter
 * also routes item clicks and nav-bar styling by mode.
 */
package com.selrivo.youpu.contacts.follow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selrivo.youpu.contacts.biz.SpecialFollowManager;
import com.selrivo.youpu.user.UserInfoActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.util.ListUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.SpecialFollowRespBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialFollowPresenter implements SpecialFollowContarct.SpecialFollowPresenterApi {

    private SpecialFollowContarct.SpecialFollowViewCallback mView;
    /**
     * The last page delivered with data, where 0 means nothing has been shown yet. Only showResult
     * advances it.
     */
    private int mPage = 0;
    protected int mMode = 0;

    public SpecialFollowPresenter(SpecialFollowContarct.SpecialFollowViewCallback mView, int mode) {
        this.mView = mView;
        this.mMode = mode;
    }

    public void loadFirstPage(boolean isClear) {
        mPage = 0;
        loadList(isClear);
    }

    public void loadNextPage() {
        loadList(true);
    }

    /**
     * Example: with mPage at 2 this requests page 3, which asks ListUtil.subList for indices 60 to
     * 90.
     */
    private void loadList(boolean isClear) {
        final int page = mPage + 1;
        final List<SpecialFollowRespBean> allSpecialFollow = SpecialFollowManager.getInstance().getAllSpecialFollow();
        // A null list still goes through showResult, so the view gets its empty-state and finish
        // callbacks.
        if (allSpecialFollow == null) {
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showResult(page, allSpecialFollow);
                }
            });
        } else {
            // pages of 30 entries
            final List<SpecialFollowRespBean> subList = ListUtil.subList(allSpecialFollow, (page - 1) * 30, page * 30);
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showResult(page, subList);
                }
            });

        }
    }

    private void showResult(int page, List<SpecialFollowRespBean> datas) {
        // For a non-empty slice, page 1 replaces the view's data, later pages append, and mPage
        // moves to this page.
        if (datas != null && datas.size() > 0) {
            List<UserData> userDatas = new ArrayList<>(datas.size());
            for (SpecialFollowRespBean specialFollowData : datas) {
                UserData userData = new UserData();
                userData.setAvatars(specialFollowData.getAvatar());
                userData.setName(specialFollowData.getUsername());
                // The member id is parsed with StringUtil.parseInt, with 0 passed as its fallback
                // argument.
                userData.setMuid(StringUtil.parseInt(specialFollowData.getMemberId(), 0));
                userDatas.add(userData);
            }
            if (page == 1) {
                mView.showFirstPage(userDatas);
            } else {
                mView.showMorePage(userDatas);
            }
            mView.onLoadFinished(page);
            mPage = page;
        } else {
            // For an empty result, only page 1 clears the list. mPage is left unchanged, so the
            // next pull-up asks for the same page again.
            if (page < 2) {
                mView.showFirstPage(null);
            }
            mView.onLoadFinished(page);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id, Activity activity, AdapterView.OnItemClickListener onItemClickListener) {
        // Mode 0 opens UserInfoActivity for the tapped row and ignores a null item.
        if (mMode == 0) {
            UserData userData = (UserData) parent.getAdapter().getItem(position);
            if (userData == null) {
                return;
            }
            Intent intent = new Intent(activity, UserInfoActivity.class);
            intent.putExtra(UserInfoActivity.extraMemberId, userData.getId());
            UserInfoActivity.startWithIntent(activity, intent);
        } else {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    public void setNavBar(NavBar navBar) {
        // Only mode 1 shows the divider, and only when a nav bar was supplied.
        if (mMode == 1 && navBar != null) {
            navBar.setDividerVisibility(View.VISIBLE);
        }
    }
}
