/*
 * Reports the chosen announcement type along with its related image view.
 */
package com.selrivo.youpu.app.announce;

import android.widget.ImageView;

import com.galnovex.chaoke.base.esn.vo.AnnounceMyType;

public interface AnnounceTypeCallback {
    public void onTypeSelected(AnnounceMyType type, ImageView imageView);
}
