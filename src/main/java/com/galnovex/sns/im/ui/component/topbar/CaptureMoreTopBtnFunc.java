/*
 * A top-bar image button that, when tapped, pops up a one-item menu anchored to the button.
 * Choosing the item opens AlbumPhotoActivity in single-selection mode to pick a QR code image from
 * the album. The host activity gets the pick back through startActivityForResult with request code
 * 1, so its result handling must match that code.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;

public class CaptureMoreTopBtnFunc extends BaseTopImageBtnFunc {

    public CaptureMoreTopBtnFunc(Activity activity) {
        super(activity);
    }

    @Override
    public void onclick(View view) {
        showCreateMultiChatActionBar(view);
    }

    /**
     * 显示从相册选取二维码的菜单
     *
     * @param view
     */
    public void showCreateMultiChatActionBar(View view) {
        QuickAction quickAction = new QuickAction(getActivity(), 1);
        ActionItem item1 = new ActionItem(0, getActivity().getString(R.string.im_select_qrcode_from_album));
        quickAction.addActionItem(item1);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Action id 0 is the id given to the only item added above.
                if (actionId == 0) {// 从相册选取二维码
                    Intent intent = new Intent(getActivity(), AlbumPhotoActivity.class);
                    intent.putExtra("EXTRA_TYPE", "TYPE_SINGLE");
                    getActivity().startActivityForResult(intent, 1);
                }
            }
        });
        quickAction.show(view);
        quickAction.setAnimStyle(5);
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.cloud_disk_more;
    }

    @Override
    public int getFuncId() {
        return R.id.capture_more_btn;
    }
}
