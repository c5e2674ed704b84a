/*
 * Forwards page selections of a frame group to a JS holder, as an event named by the listen action
 * and carrying "index" and "name". It fires only after setEnabled(true), since enabled starts
 * false, and never when the holder is null.
 */
package com.dorrobex.ui.frame;

import com.dorrobex.view.script.JsHolder;
import com.dorrobex.core.ui.event.EventParams;
import com.dorrobex.deepengine.apiadapt.PageListener;

class FrameGroupPageListener implements PageListener {

    final JsHolder jsHolder;
    final String name;
    boolean enabled;


    FrameGroupPageListener(JsHolder holder, String eventName) {
        jsHolder = holder;
        name = eventName;
    }

    void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }


    @Override
    public void onPageSelected(int position, String pageName) {
        if (enabled && jsHolder != null) {
            EventParams params = new EventParams();
            params.put("index", position);
            params.put("name", pageName);

            jsHolder.fireEvent(name, params);

        }
    }

}
