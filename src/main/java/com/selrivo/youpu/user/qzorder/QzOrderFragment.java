/*
 * Reorder screen built on a DragSortListView. The host passes the full list through setQuanzis,
 * and the adapter works on its own copy, so dragging leaves quanzis untouched until the order is
 * saved. Tapping "complete" takes the subclass's selectedQuanzis, sends their ids (parents
 * followed by their children) to the sort API, and copies the result back into quanzis once the
 * server accepts it. It then refetches the list, stores it in UserInfoManager, and returns
 * RESULT_OK to the activity before going back. A row's order button asks the host to open child
 * ordering for that row.
 */
package com.selrivo.youpu.user.qzorder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QzOrderFragment extends Fragment implements View.OnClickListener, MAsyncTask.OnTaskListener {
    protected QzOrderAdapter quanziAdapter;
    /**
     * This is the list given by the host through setQuanzis. On success it is changed in place, so
     * the host's reference sees the new order.
     */
    protected List<Quanzi> quanzis;
    private INavBar navBar;
    private DragSortListView listView;
    private QzListFragment.OnQzOrderListener orderListener;
    /**
     * Moves one row within the adapter's own list. For example, dropping from 0 to 2 on [A,B,C]
     * removes A to give [B,C] and then inserts it at 2, giving [B,C,A].
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Quanzi quanzi = (Quanzi) quanziAdapter.getItem(from);
            quanziAdapter.removeItem(quanzi);
            quanziAdapter.insertItem(quanzi, to);

            quanziAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof INavBar) {
            navBar = (INavBar) getActivity();
        }
        if (getActivity() instanceof QzListFragment.OnQzOrderListener) {
            orderListener = (QzListFragment.OnQzOrderListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before onViewCreated binds it and loads quanzis.
        quanziAdapter = new QzOrderAdapter(getActivity());
        quanziAdapter.setClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qz_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (navBar != null) {
            navBar.getNavBar().setLeftMode(NavBar.LeftMode.TEXT);
            navBar.getNavBar().setLeftText(getString(R.string.cancel));
            navBar.getNavBar().setTitle(R.string.qz_order_nav_title);
            navBar.getNavBar().setRightText(ESNBaseApplication.getContext().getString(R.string.complete));
            navBar.getNavBar().setLeftTvColor(getResources().getColor(R.color.color_fa4f52));
            navBar.getNavBar().setRightText(true, getResources().getColor(R.color.color_fa4f52));
            // The nav bar's left and right taps reach onClick through AntiFastClickListenerProxy.
            navBar.getNavBar().setOnClickListener(new AntiFastClickListenerProxy(this));
        }
        listView = (DragSortListView) view.findViewById(R.id.drag_sort_lv);
        listView.setAdapter(quanziAdapter);
        // The adapter's setData copies the list, so drags reorder only the adapter's data, not
        // quanzis.
        quanziAdapter.setData(quanzis);
        listView.setDropListener(dropListener);
    }

    /**
     * This must be called before the view is created, since onViewCreated reads quanzis.
     */
    public void setQuanzis(List<Quanzi> quanzis) {
        this.quanzis = quanzis;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_left_tv) {
            Activity activity = getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.onBackPressed();
            }
        } else if (id == R.id.nav_right_tv) {
            submitOrder();
        } else if (id == R.id.order_tv) {
            if (orderListener != null) {
                orderListener.onOrder(quanzis, (Quanzi) v.getTag());
            }
        }
    }

    /**
     * Each id is followed by a comma, parents first and then their children. Parents 1 (children
     * 11, 12) and 2 give "1,11,12,2,". The list travels as the task object so that onPostExecute
     * can apply it.
     */
    private void submitOrder() {
        List<Quanzi> list = selectedQuanzis();
        StringBuilder qz_ids = new StringBuilder();
        for (Quanzi quanzi : list) {
            qz_ids.append(quanzi.getQzId() + ",");
            if (quanzi.getSubChildren() != null) {
                for (Quanzi child : quanzi.getSubChildren()) {
                    qz_ids.append(child.getQzId() + ",");
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("qz_ids", qz_ids.toString());
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, list),
                ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_SORTQZ, params, this);
    }

    /**
     * Subclasses return the list to submit, in its new order. The child variant returns a copy of
     * quanzis with the reordered children placed under their parent.
     */
    protected abstract List<Quanzi> selectedQuanzis();

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String str) {
        switch (requestInterface) {
            case INVOKE_USER_SORTQZ:
                // The response is parsed without a data type, since only its error code is read.
                Jmodel jmodel = GsonUtils.getJmodel(str,null);
                if ("0".equals(jmodel.getError_code())) {
                    //save list order
                    List<Quanzi> list = (List<Quanzi>) taskMessage.obj;
                    // The new order is applied only when the submitted list has as many entries as
                    // quanzis. Otherwise the method returns without saving or reloading.
                    if (quanzis.size() != list.size()) {
                        return;
                    }
                    // The contents are replaced rather than the field being reassigned, so the
                    // same list object now holds the new order.
                    quanzis.clear();
                    for (Quanzi quanzi : list) {
                        quanzis.add(quanzi);
                    }
                    // The refetch is what finishes the screen. Nothing leaves it if that request
                    // fails.
                    reloadQzList();
                } else {
                    HttpResultUtil.showErrorByTipLevel(getActivity(), jmodel);
                }
                break;
        }
    }

    private void reloadQzList() {
        // NET_AND_SAVE_CACHE fetches the list from the network and caches it. The result replaces
        // the list stored in UserInfoManager.
        QzAPIManager.getInstance().getQzListOld(HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IRequestCallback<BaseListResBean<QuanziData>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ResultData<BaseListResBean<QuanziData>> resultDatas) {
                if (!ResponseHelper.checkResultDataBean(ESNBaseApplication.getContext(), resultDatas, true))
                    return;
                UserInfoManager.getInstance().setQzList(resultDatas.getData().getData());
                // The activity result is set and the screen goes back only while the fragment is
                // still attached, because getActivity() may be null after it detaches.
                if (QzOrderFragment.this.isAdded()) {
                    QzOrderFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    QzOrderFragment.this.getActivity().onBackPressed();
                }
            }
        });
    }


    /**
     * A CommonAdapter over Quanzi rows. It adds in-place removal and insertion for drag moves and
     * routes each row's order button to clickListener.
     */
    class QzOrderAdapter extends CommonAdapter {
        View.OnClickListener clickListener;

        public QzOrderAdapter(Context context) {
            super(context, R.layout.list_item_qz_order);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void removeItem(Quanzi quanzi) {
            // List.remove(Object) removes the first element that equals quanzi.
            mDatas.remove(quanzi);
        }

        public void insertItem(Quanzi quanzi, int position) {
            mDatas.add(position, quanzi);
        }

        @Override
        public void setData(List datas) {
            // A null list is passed through as null. Any other list is copied so that the adapter
            // owns its own ordering.
            super.setData(datas == null ? null : new ArrayList(datas));
        }

        @Override
        public void convert(ViewHolder holder, Object obj, int i) {
            bindItem(holder, (Quanzi) obj, i);
        }

        public void bindItem(ViewHolder holder, Quanzi bean, int position) {
            holder.setText(R.id.qz_name_tv, bean.getShortName());
            View orderBt = holder.getView(R.id.order_tv);
            orderBt.setTag(bean);
            orderBt.setOnClickListener(clickListener);
            // The order button shows only when there is more to reorder. An item with one child or
            // none hides it.
            if (bean.getSubChildren() != null && bean.getSubChildren().size() > 1) {
                holder.setVisibility(R.id.order_tv, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.order_tv, View.GONE);
            }
            if (bean.isMainQz()) {
                holder.setVisibility(R.id.drag_sort_iv, View.VISIBLE);
            } else {
                // INVISIBLE, rather than GONE, keeps the row layout the same for items without a
                // drag handle.
                holder.setVisibility(R.id.drag_sort_iv, View.INVISIBLE);
            }
            if (bean.isOuter()) {
                holder.setVisibility(R.id.qz_indicator, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.qz_indicator, View.GONE);
            }
        }
    }

}
