/*
 * Binds one fixed item position to a click, so a single ClickCallback can serve many views and
 * learn which position and view were clicked.
 */
package com.selrivo.youpu.click;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {

    public interface ClickCallback {
        void onItemClick(int position, View v);
    }

    final ClickCallback callback;
    final int position;

    public IndexClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(position, view);
    }
}
