/*
 * Builds one tab per group that has public accounts and shows a SubscribeFragment for each group.
 * When the activity is created, it asks the server for the group ids, matches them against the
 * cached group list and hands the matches to the tab view. The tab view then calls initFragment
 * back for each tab. The mode given to setSubscribeType is copied into every tab's fragment, so it
 * must be set before the tabs are built.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.vo.PubSpaceListRespBean;
import com.selrivo.youpu.contacts.vo.TabData;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.LoadingView;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.List;

public class SubscribeTabFragment extends RootFragment implements TabCallBack {
    private LoadingView mLoadingView;
    private View rootView;
    private TabHorizontalScrollView tabHorizontalScrollView;
    private int subscribeType;
    /**
     * Tabs in the order of the cached group list, refilled on each server result.
     */
    private List<ItabData> quanzis = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts_group_tab_fragment, null);
        tabHorizontalScrollView = (TabHorizontalScrollView) rootView.findViewById(R.id.tab_listView);
        tabHorizontalScrollView.showFullLength(true);
        mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        return rootView;
    }

    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContactsManager.getInstance().getPubSpaceList(new ExecCallback() {
            @Override
            public void onResult(int statusCode, Object response) {
                handlePubSpaceResult(statusCode, (PubSpaceListRespBean) response);
            }

            @Override
            public void onPreExecute() {
                mLoadingView.show(true);
            }

            public void handlePubSpaceResult(int statusCode,PubSpaceListRespBean data) {
                mLoadingView.show(false);
                // Each failure path builds no tabs: a bad status, no body, a nonzero flag (shown
                // with the server's message), or no ids or cached groups (shown as no data).
                if (! ResponseHelper.checkStatusCode(getContext(), statusCode)) {
                    return;
                }
                if (data == null) {
                    mLoadingView.showMsg(R.string.result_is_empty);
                    return;
                }
                if (data.getFlag() != 0) {
                    mLoadingView.showMsg(data.getMsg());
                    return;
                }
                List<String> spacesId = data.getResult();
                if (spacesId == null || spacesId.size() <= 0) {
                    mLoadingView.showMsg(R.string.no_data);
                    return;
                }
                List<Quanzi> allQzs = QzCacheManager.getInstance().getAllQzList();
                if (allQzs == null || allQzs.size() <= 0) {
                    mLoadingView.showMsg(R.string.no_data);
                    return;
                }
                // Group ids are compared as strings, so id 12 matches the entry "12". The loop
                // stops once there are as many tabs as returned ids, which skips the rest of the
                // cache.
                quanzis.clear();
                for (Quanzi quanzi : allQzs) {
                    if (quanzi == null) continue;
                    if (spacesId.contains(String.valueOf(quanzi.getQzId()))) {
                        quanzis.add(new TabData(quanzi.getShortName(), quanzi.getQzId()));
                    }
                    if (quanzis.size() == spacesId.size()) {
                        break;
                    }
                }
                tabHorizontalScrollView.initTab(quanzis, getFragmentManager(), SubscribeTabFragment.this);
                // With one tab or none, the tab strip is hidden.
                if (quanzis.size() <= 1) tabHorizontalScrollView.hideTab();
            }
        });
    }

    @Override
    public Fragment initFragment(int position, String flag) {
        // Returns null for a position past the last tab or for a null entry; a tab id that fails
        // to parse gives group id 0.
        if (quanzis != null && quanzis.size() - 1 >= position) {
            ItabData qz = quanzis.get(position);
            if (qz == null) return null;
            SubscribeFragment fragment = new SubscribeFragment();
            fragment.setQzId(StringUtil.parseInt(qz.getId(), 0));
            fragment.setSubscribeType(subscribeType);
            return fragment;
        } else {
            return null;
        }
    }
}
