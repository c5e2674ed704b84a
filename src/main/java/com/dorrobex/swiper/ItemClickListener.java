package com.dorrobex.swiper;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.script.JsHolder;

/**
 * Sends "itemclick" with the clicked page index to the swiper's script object.
 */
class ItemClickListener {
    private final FrameContext scope;
    private final SwiperView view;

    ItemClickListener(FrameContext scope, SwiperView view) {
        this.scope = scope;
        this.view = view;
    }

    void onItemClick(int index) {
        JsHolder holder = scope.getObjectManager().getJsHolderOf(view);
        if (holder != null) {
            holder.fireEvent("itemclick", AttributeReader.of("index", index));
        }
    }
}
