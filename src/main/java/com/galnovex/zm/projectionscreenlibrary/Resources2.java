package com.galnovex.zm.projectionscreenlibrary;

import com.selrivo.youpu.R;

/**
 * 投屏库使用的资源 id
 */
public final class Resources2 {

    private Resources2() {
    }

    public static final class Layouts {
        public static final int happy_dialog = R.layout.happy_dialog;
        public static final int happy_device = R.layout.happy_device;
        public static final int touch_panel = R.layout.touch_panel;
        public static final int aitv_window = R.layout.aitv_window;
        public static final int aitv_window_item = R.layout.aitv_window_item;
    }

    public static final class Ids {
        public static final int ll_searched = R.id.ll_searched;
        public static final int ll_searching = R.id.ll_searching;
        public static final int richscan = R.id.richscan;
        public static final int hint_text = R.id.hint_text;
        public static final int iv_close = R.id.iv_close;
        public static final int ll_device_send = R.id.ll_device_send;
        public static final int tv_device_model = R.id.tv_device_model;
        public static final int tv_device_name = R.id.tv_device_name;
        public static final int tv_send_status = R.id.tv_send_status;
        public static final int touch = R.id.touch;
        public static final int resolutionPanel = R.id.resolutionPanel;
        public static final int colorPanel = R.id.colorPanel;
        public static final int cmdPencil = R.id.cmdPencil;
        public static final int cmdClose = R.id.cmdClose;
        public static final int cmdResolution = R.id.cmdResolution;
        public static final int cmdClean = R.id.cmdClean;
        public static final int cancel = R.id.cancel;
        public static final int content = R.id.content;
        public static final int pop_noname = R.id.pop_noname;
        public static final int text = R.id.text;
    }

    public static final class Strings {
        public static final int tp_none_device = R.string.tp_none_device;
        public static final int tp_device_off = R.string.tp_device_off;
        public static final int tp_sended = R.string.tp_sended;
        public static final int tp_send_failed = R.string.tp_send_failed;
        public static final int tp_send_ing = R.string.tp_send_ing;
        public static final int tp_device_busy = R.string.tp_device_busy;
        public static final int aitv_h = R.string.aitv_h;
        public static final int aitv_p = R.string.aitv_p;
        public static final int aitv_l = R.string.aitv_l;
        public static final int aitv_error = R.string.aitv_error;
    }

    public static final class Drawables {
        public static final int ic_xiaoyou_type = R.drawable.ic_xiaoyou_type;
        public static final int ic_tv_type = R.drawable.ic_tv_type;
    }

    public static final class Colors {
        public static final int color_999999 = R.color.color_999999;
        public static final int color_e14c46 = R.color.color_e14c46;
    }

    public static final class Styles {
        public static final int aitv_window = R.style.aitv_window;
    }
}
