/*
 * Compound view that lists organizations from a list the caller supplies and reports taps through
 * EventCallback. Callers set datas, and optionally currentOrgId, before the view is shown;
 * loadData then pushes them into LibraryOrgListAdapter and marks the current organization. Loading
 * is driven by the view and window visibility callbacks, and the two flags decide which callback
 * keeps reloading. Whichever callback first reports VISIBLE sets its flag, which stops the other
 * from loading, while it goes on reloading on each later VISIBLE event.
 */
package com.selrivo.youpu.library.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.adapter.LibraryOrgListAdapter;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.LoadingView;
import com.galnovex.chaoke.base.esn.vo.LibraryOrgList;

import java.util.List;

public class LibraryOrgListView extends RelativeLayout{

    private ListView expandableLv;
    /**
     * Protected so subclasses can reach the adapter; it is created once in the constructor and
     * never replaced.
     */
    protected LibraryOrgListAdapter expandableAdapter;
    private List<LibraryOrgList.LibraryOrg> datas;
    private LoadingView mLoadingView;
    private boolean onWindowVisible;
    private boolean onVisible;
    private Context context;
    private View contentView;
    private EventCallback mEventCallback;
    private String currentOrgId;
    private int mode;

    public List<LibraryOrgList.LibraryOrg> getDatas() {
        return datas;
    }
    public void setDatas(List<LibraryOrgList.LibraryOrg> datas) {
        this.datas = datas;
    }

    public String getCurrentOrgId() {
        return currentOrgId;
    }

    public void setCurrentOrgId(String currentOrgId) {
        this.currentOrgId = currentOrgId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public LibraryOrgListView(Context context) {
        this(context,null);
    }

    public LibraryOrgListView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LibraryOrgListView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view, so contentView is the view itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_org_space_list, this, true);
        mLoadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
        mLoadingView.setOrientation(LoadingView.Orientation.HORIZONTAL);
        mLoadingView.setMsg(R.string.loading_hardly);
        expandableLv = (ListView) contentView.findViewById(R.id.expandable_lv);

        expandableAdapter = new LibraryOrgListAdapter(context);
        expandableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter at the tapped position; with no callback set,
                // taps are ignored.
                LibraryOrgList.LibraryOrg item = (LibraryOrgList.LibraryOrg) expandableAdapter.getItem(position);
                if(mEventCallback != null){
                    mEventCallback.onItemclick(item);
                }

            }
        });
        expandableLv.setAdapter(expandableAdapter);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Loads on a VISIBLE change of this view or an ancestor only while the window callback has
        // not yet loaded.
        if(!onWindowVisible && (visibility == View.VISIBLE )){
            loadData();
            onVisible = true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Loads when the window becomes visible only while the view-visibility callback has not
        // yet loaded.
        if(!onVisible && (visibility == View.VISIBLE)){
            loadData();
            onWindowVisible = true;
        }
    }

    public  interface EventCallback{
        void onItemclick(LibraryOrgList.LibraryOrg org);
    }

    public void setEventCallback(EventCallback mEventCallback) {
        this.mEventCallback = mEventCallback;
    }

    private void loadData(){
        if (datas != null && datas.size()>0) {
            expandableAdapter.setData(datas);
            // Without a current id the first organization is marked current; e.g. for datas [A, B]
            // and an empty id, A's id is used.
            if(TextUtils.isEmpty(currentOrgId)){
                expandableAdapter.setCurrentOrgId(datas.get(0).getId());
            }else {
                expandableAdapter.setCurrentOrgId(currentOrgId);
            }
                expandableAdapter.notifyDataSetChanged();

        } else {
            // A null or empty list only shows a toast and leaves whatever the adapter already
            // holds.
            ToastUtil.showShortToast(getContext(), R.string.result_is_empty);
        }
    }
}
