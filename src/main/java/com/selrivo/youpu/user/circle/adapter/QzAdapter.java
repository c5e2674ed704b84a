/*
 * Fills an expandable list of Quanzi items on top of QzBaseExpandableAdapter. It supplies the
 * group and child row layouts and, for each bound row, sets the visibility of the manage button,
 * its placeholder, the indicator and the default badge. A manage-button click passes the row's
 * Quanzi to the hosting context when that context implements QuanziCallback.
 */
package com.selrivo.youpu.user.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.selrivo.youpu.R;
import com.selrivo.youpu.user.qzorder.QuanziCallback;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.adapter.QzBaseExpandableAdapter;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

public class QzAdapter extends QzBaseExpandableAdapter {

    public QzAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getGroupViewId() {
        return R.layout.list_item_qz_parent;
    }

    @Override
    protected int getChildViewId() {
        return R.layout.list_item_qz_children;
    }

    @Override
    protected void updateExtraView(final Quanzi quanzi, ViewHolder holder, boolean isChild) {
        // The manage button and its placeholder appear on group rows whose getDiworkType is above
        // zero and whose isAdmin is true; child rows never show them.
        if (!isChild && quanzi.getDiworkType() > 0 && quanzi.isAdmin()) {
            holder.setVisibility(R.id.btn_manage, View.VISIBLE);
            holder.setVisibility(R.id.place_view, View.VISIBLE);
            ((Button) holder.getView(R.id.btn_manage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext comes from the base adapter; if it does not implement
                    // QuanziCallback, the click has no effect.
                    if (mContext instanceof QuanziCallback) {
                        ((QuanziCallback)mContext).onQuanziSelected(quanzi);
                    }
                }
            });
        }else{
            // Both branches set visibility explicitly, so the result does not depend on what the
            // holder showed before.
            holder.setVisibility(R.id.btn_manage, View.GONE);
            holder.setVisibility(R.id.place_view, View.GONE);
        }
        // The indicator image is hidden for every row, group or child.
        holder.setVisibility(R.id.indicator_iv, View.GONE);

        if(quanzi.isDefault()){
            holder.setVisibility(R.id.qz_default,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.qz_default,View.GONE);
        }
    }
}
