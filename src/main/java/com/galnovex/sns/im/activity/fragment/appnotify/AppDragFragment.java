/*
 * Lets the user reorder a grid of notification tabs by dragging and keeps that order in a cache.
 * newInstance stores the tab list and chat group id in the arguments, and initView builds a
 * drag-enabled grid adapter from that list. Finishing a drag sets isDraged, which enables the
 * reset button and makes onPause save the order on a background thread. Reset removes the cached
 * order and reloads the default sort. The "notify_alarm" group uses the "ALERTS_CENTER_TAB" cache
 * key and every other group uses "APP_NOTIFY_TAB". The dismiss button pops the back stack and
 * passes the list and a changed flag to the DismissListener.
 */
package com.galnovex.sns.im.activity.fragment.appnotify;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.ItemDragAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.entity.TabData;
import com.galnovex.sns.im.ui.widget.GridSpacingItemDecoration;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.DensityUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 拖动编辑消息分类fragment
 *
 */
public class AppDragFragment extends BaseFragment implements View.OnClickListener, OnItemDragListener {

    protected RecyclerView listview;
    protected TextView dragTip;
    private View dismissBtn;
    private TextView resetToDefaultBtn;

    /**
     * Set when a drag finishes and cleared by reset. It decides whether onPause saves the order
     * and whether the reset button is enabled.
     */
    protected boolean isDraged = false;
    /**
     * Set once reset has run, so dismissing still reports a change even though isDraged has been
     * cleared.
     */
    protected boolean isCleared = false;

    private DismissListener dismissListener;
    public static final String TAB_DATA = "TAB_DATA";

    public static AppDragFragment newInstance(List<TabData> data, String chatGroupId) {

        AppDragFragment fragment = new AppDragFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(TAB_DATA, (Serializable) data);
        arg.putString("CHAT_GROUP", chatGroupId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_drag;
    }

    private String getChatGroupId() {
        return getArguments().getString("CHAT_GROUP");
    }

    @Override
    protected void initView(LayoutInflater inflater, View contentView) {
        // The adapter works on the list taken from the arguments, so drags reorder that list in
        // place.
        ItemDragAdapter adapter = new ItemDragAdapter(getTabData());
        listview = (RecyclerView) contentView.findViewById(R.id.listView);

        // The same column count is used by the layout manager and by the spacing decoration, so
        // the gaps line up with the columns.
        int spanCount = getDragItemCountInScreen();
        GridLayoutManager unionLayoutManage = new GridLayoutManager(getContext(), spanCount);
        listview.addItemDecoration(new GridSpacingItemDecoration(spanCount, 20, false));
        listview.setLayoutManager(unionLayoutManage);

        listview.setAdapter(adapter);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(listview);
        // Passing R.id.name makes that child view the drag handle.
        adapter.enableDragItem(itemTouchHelper, R.id.name, true);
        adapter.setOnItemDragListener(this);

        dismissBtn = contentView.findViewById(R.id.dismiss_btn);
        dismissBtn.setOnClickListener(this);
        resetToDefaultBtn = (TextView) contentView.findViewById(R.id.reset_to_default);
        // This must run after resetToDefaultBtn is looked up, because resetView dereferences it.
        resetView();
        dragTip = (TextView) contentView.findViewById(R.id.drag_tip);
        if(TextUtils.equals(getChatGroupId(), "notify_alarm")){
            dragTip.setText(R.string.im_alarms_drag_tip);
        }else {
            dragTip.setText(R.string.im_app_drag_tip);
        }
    }

    protected void resetView() {
        // Returns early when the fragment is not attached, because getResources would fail without
        // a host.
        if (getActivity() == null) {
            return;
        }

        // The button stays active if an order was saved in an earlier session, even when nothing
        // has been dragged yet.
        if (isCachedDragEvent() || isDraged) {
            resetToDefaultBtn.setTextColor(getResources().getColor(R.color.red_text_color));
            resetToDefaultBtn.setOnClickListener(this);
            resetToDefaultBtn.setEnabled(true);
        } else {
            resetToDefaultBtn.setTextColor(getResources().getColor(R.color.gray_9E));
            resetToDefaultBtn.setOnClickListener(null);
            resetToDefaultBtn.setEnabled(false);
        }
    }

    protected boolean isCachedDragEvent() {
        // Returns true when any object is cached under the group's key, no matter what it
        // contains.
        Object obj;
        if(TextUtils.equals("notify_alarm", getChatGroupId())){
             obj = CacheUtil.newInstance(getContext()).getAsObject("ALERTS_CENTER_TAB");
        }else {
             obj = CacheUtil.newInstance(getContext()).getAsObject("APP_NOTIFY_TAB");
        }
        if (obj != null) {
            return true;
        }
        return false;
    }

    // 计算一屏可容纳的列数，不足一列按一列计
    private int getDragItemCountInScreen() {
        // For example, a 1080px screen minus two 30px paddings is 1020px. With a 200px item plus
        // 3dp (9px at density 3), a slot is 209px. 1020/209 gives 4 with 184 left over, so 5
        // columns.
        int screenWith = DensityUtils.getScreenWidth(getContext()) - (int) getResources().getDimension(R.dimen.page_padding) * 2;
        int itemWith = (int) getResources().getDimension(R.dimen.im_app_drag_item_width);
        int pageSpace = DensityUtils.dipTopx(getContext(), 3.0F);
        itemWith = (itemWith + pageSpace);
        int count = screenWith / itemWith;
        return screenWith % itemWith > 0 ? count+1 : count;
    }

    protected List<TabData> getTabData() {
        // The list was put in with putSerializable in newInstance, so this cast relies on that.
        return (List<TabData>) getArguments().getSerializable(TAB_DATA);
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        // Only a finished drag counts as a change. Starting or moving a drag does not enable
        // reset.
        isDraged = true;
        resetView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dismiss_btn) {
            getActivity().getSupportFragmentManager().popBackStack();
            List<TabData> data = ((ItemDragAdapter) listview.getAdapter()).getData();
            if (dismissListener != null) {
                // Reports a change after a drag or a reset, so the caller can refresh its tabs.
                dismissListener.onDismiss(data, isDraged || isCleared);
            }
        }else if (v.getId() == R.id.reset_to_default){
            resetToDefault();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        List<TabData> data = ((ItemDragAdapter) listview.getAdapter()).getData();
        // Saves only after a real drag. After a reset isDraged is false, so the cleared cache
        // stays empty.
        if (isDraged) {
            saveTabSort(data);
        }

    }

    private void resetToDefault() {
        isDraged = false;
        // isCleared is never reset here, so once reset has run, dismiss keeps reporting a change.
        isCleared = true;
        clearTabSortCache();
        resetView();
    }

    protected void clearTabSortCache() {
        if (TextUtils.equals("notify_alarm", getChatGroupId())) {
            // After removing the key, the adapter is refilled by sorting the original argument
            // list for this group, which discards the user's order.
            CacheUtil.newInstance(getContext()).remove("ALERTS_CENTER_TAB");
            ((ItemDragAdapter) listview.getAdapter()).setNewData(IMHelper.sortTabs(getContext(), getTabData(), "notify_alarm"));
        }else {
            CacheUtil.newInstance(getContext()).remove("APP_NOTIFY_TAB");
            ((ItemDragAdapter) listview.getAdapter()).setNewData(IMHelper.sortTabs(getContext(), getTabData(), "notify_app"));
        }
    }

    protected void saveTabSort(List<TabData> list) {
        // The application context and group id are read here, on the calling thread, so the
        // background task does not touch fragment state after it starts.
        final Context appContext = getContext().getApplicationContext();
        final String chatGroupId = getChatGroupId();
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each slot matches a list position. Types 1 and 2 store their type name and other
                // types store their display name. A null entry leaves its slot null.
                String[] tabs = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    TabData data = list.get(i);
                    if (data != null) {
                        switch (data.getDataType()) {
                            case 1:
                            case 2:
                                tabs[i] = data.getTypeName();
                                break;
                            default:
                            tabs[i] = data.getName();
                            break;
                        }
                    }
                }

                if(TextUtils.equals("notify_alarm", chatGroupId)){
                    CacheUtil.newInstance(appContext).put("ALERTS_CENTER_TAB", tabs);
                }else {
                    CacheUtil.newInstance(appContext).put("APP_NOTIFY_TAB", tabs);
                }
            }
        });
    }

    public interface DismissListener {
        void onDismiss(List<TabData> list, boolean changed);
    }
}
