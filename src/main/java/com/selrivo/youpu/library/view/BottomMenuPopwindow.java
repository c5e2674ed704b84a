/*
 * Popup menu offering up to three actions (transmit, share, print), each row shown only when the
 * supplied menu list contains its type code. The constructor inflates the layout, fixes the popup
 * size at 84x150 dp, makes it focusable and dismissible by outside touches, then initView toggles
 * the rows and wires their clicks. Each click dismisses the popup and forwards to the
 * OnMenuClicklistener, which callers must set through setOnItemClicklistener before a visible row
 * is tapped. Callers open it with show, which places it just above the anchor view.
 */
package com.selrivo.youpu.library.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.model.MenuModel;
import com.selrivo.youpu.library.utilties.DensityUtil;

import java.util.List;

public class BottomMenuPopwindow extends PopupWindow {

    private List<MenuModel> mData;
    private OnMenuClicklistener mOnMenuClicklistener;
    private Context mContext;
    private TextView tvTransmit,tvShare,tvPrint;

    public BottomMenuPopwindow(Context context, List<MenuModel> data) {
        mContext = context;
        mData = data;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_bottom_menu, null);
        setContentView(contentView);
        setWidth(DensityUtil.dipTopx(context,84));
        setHeight(DensityUtil.dipTopx(context,150));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background is needed for outside touches to dismiss the popup; color 0 keeps
        // it fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        initView(contentView);
    }

    private void initView(View contentView) {
        tvTransmit = (TextView) contentView.findViewById(R.id.tv_transmit);
        tvShare = (TextView) contentView.findViewById(R.id.tv_share);
        tvPrint = (TextView) contentView.findViewById(R.id.tv_print);
        // All rows start hidden so only types present in mData appear; repeated types only set
        // VISIBLE again, and codes other than 4, 5 and 6 are ignored.
        tvTransmit.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);
        tvPrint.setVisibility(View.GONE);
        for (int i = 0; i < mData.size(); i++) {
            int type = mData.get(i).getType();
            // 4: 转发, 5: 分享, 6: 打印
            switch (type){
                case 4:
                    tvTransmit.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tvShare.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    tvPrint.setVisibility(View.VISIBLE);
                    break;
            }
        }
        tvTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs; with no listener set, the tap
                // throws NullPointerException.
                dismiss();
                mOnMenuClicklistener.onItemTransmitClick();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnMenuClicklistener.onItemShareClick();
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnMenuClicklistener.onItemPrintClick();
            }
        });
    }

    public interface OnMenuClicklistener {
        void onItemTransmitClick();
        void onItemShareClick();
        void onItemPrintClick();
    }

    public void setOnItemClicklistener(
            OnMenuClicklistener onMenuClicklistener) {
        this.mOnMenuClicklistener = onMenuClicklistener;
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Anchor coordinates are in screen pixels; the popup goes 9dp right of the anchor's left
        // edge and 152dp above its top, so with its 150dp height its bottom sits 2dp above the
        // anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + DensityUtil.dipTopx(mContext,9),
                location[1] - DensityUtil.dipTopx(mContext,152));
        setTouchable(true);
    }
}
