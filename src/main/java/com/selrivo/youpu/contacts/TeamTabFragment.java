/*
 * Builds one tab per group that the server returns as having teams and shows a
 * ContactsGQunzuFragment for each. The server request starts when the activity is created, and the
 * tab view then calls initFragment for each tab. Every tab's fragment gets UI type 0 and the same
 * selection data passed to setSelectDatas, so that call must come before the tabs are built.
 */
package com.selrivo.youpu.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.vo.QzHaveTeamRespBean;
import com.selrivo.youpu.contacts.vo.TabData;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.RootFragment;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.TabCallBack;
import com.galnovex.chaoke.base.esn.model.ItabData;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.LoadingView;
import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;

import java.util.ArrayList;
import java.util.List;

public class TeamTabFragment extends RootFragment implements TabCallBack {
    private LoadingView mLoadingView;
    private View rootView;
    private TabHorizontalScrollView tabHorizontalScrollView;
    private List<ItabData> quanzis = new ArrayList<>();
    /**
     * Selection state handed unchanged to every tab's fragment, so all tabs share one instance.
     */
    private ContactsSelectDatas selectDatas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts_group_tab_fragment, null);
        tabHorizontalScrollView = (TabHorizontalScrollView) rootView.findViewById(R.id.tab_listView);
        tabHorizontalScrollView.showFullLength(true);
        mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContactsManager.getInstance().getMyQzsOfShowGroups(new ExecCallback() {
            @Override
            public void onResult(int statusCode, Object response) {
                handleTeamListResult(statusCode, (BaseListResBean<QzHaveTeamRespBean>) response);
            }

            @Override
            public void onPreExecute() {
                mLoadingView.show(true);
            }

            public void handleTeamListResult(int statusCode,BaseListResBean<QzHaveTeamRespBean> respBean) {
                mLoadingView.show(false);
                // A bad status or response, or an empty list, leaves the tabs unbuilt; only the
                // empty case shows the no-data message here.
                if (!ResponseHelper.checkStatusAndResponse(getContext(), statusCode, respBean)) {
                    return;
                }
                List<QzHaveTeamRespBean> respBeen = respBean.getData();
                if (respBeen == null || respBeen.size() <= 0) {
                    mLoadingView.showMsg(R.string.no_data);
                    return;
                }
                quanzis.clear();
                for (QzHaveTeamRespBean bean : respBeen) {
                    if (bean == null) continue;
                    // Server ids are strings, and one that fails to parse becomes group id 0. Null
                    // entries are skipped, and the tabs keep the server order.
                    quanzis.add(new TabData(bean.getShortName(), StringUtil.parseInt(bean.getQzId(), 0)));
                }
                tabHorizontalScrollView.initTab(quanzis, getFragmentManager(), TeamTabFragment.this);
                // With one tab or none, the tab strip is hidden.
                if (quanzis.size() <= 1) tabHorizontalScrollView.hideTab();
            }
        });
    }

    @Override
    public Fragment initFragment(int position, String flag) {
        // The position is used directly as a list index, and a null entry gives no fragment.
        ItabData qz = quanzis.get(position);
        if (qz == null) return null;
        ContactsGQunzuFragment frag = ContactsGQunzuFragment.newInstance();
        frag.setSpaceId(StringUtil.parseInt(qz.getId(), 0));
        frag.setSelectDatas(selectDatas);
        frag.setUIType(0);
        return frag;
    }

    protected void setSelectDatas(ContactsSelectDatas selectDatas) {
        this.selectDatas = selectDatas;
    }
}
