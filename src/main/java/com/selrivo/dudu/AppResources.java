package com.selrivo.dudu;

import com.selrivo.youpu.R;

/**
 * 资源索引：按类别把 R 中的资源 id 集中引用，供各模块统一使用。
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class BoolResources {
        public static final int enable_call_notification = R.bool.enable_call_notification;
    }

    public static final class ColorRes {
        public static final int color_11 = R.color.color_11;
        public static final int dudu_activity_bg = R.color.dudu_activity_bg;
    }

    public static final class DimenRes {
        public static final int dimen_50 = R.dimen.dimen_50;
    }

    public static final class DimenRes2 {
        public static final int dimen_62 = R.dimen.dimen_62;
    }

    public static final class DrawableRes2 {
        public static final int avatar_default = R.drawable.avatar_default;
        public static final int call_ban_sound_close = R.drawable.call_ban_sound_close;
        public static final int call_ban_sound_open = R.drawable.call_ban_sound_open;
        public static final int call_delete = R.drawable.call_delete;
        public static final int call_invite = R.drawable.call_invite;
        public static final int dial_keyboard_close = R.drawable.dial_keyboard_close;
        public static final int dial_keyboard_open = R.drawable.dial_keyboard_open;
        public static final int hands_free_close = R.drawable.hands_free_close;
        public static final int hands_free_open = R.drawable.hands_free_open;
    }

    public static final class IdRes2 {
        public static final int address = R.id.address;
        public static final int address_bar = R.id.address_bar;
        public static final int cm_called_time = R.id.cm_called_time;
        public static final int erase = R.id.erase;
        public static final int fl_avatar = R.id.fl_avatar;
        public static final int gv_call_members = R.id.gv_call_members;
        public static final int iv_all_people_banned = R.id.iv_all_people_banned;
        public static final int iv_answer = R.id.iv_answer;
        public static final int iv_banned = R.id.iv_banned;
        public static final int iv_call_ban_sound = R.id.iv_call_ban_sound;
        public static final int iv_calling_avatar = R.id.iv_calling_avatar;
        public static final int iv_cover_layer = R.id.iv_cover_layer;
        public static final int iv_delete = R.id.iv_delete;
        public static final int iv_dial_keyboard = R.id.iv_dial_keyboard;
        public static final int iv_dudu_profile = R.id.iv_dudu_profile;
        public static final int iv_hands_free = R.id.iv_hands_free;
        public static final int iv_hang_up = R.id.iv_hang_up;
        public static final int iv_opt = R.id.iv_opt;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_function = R.id.ll_function;
        public static final int ll_keyboard = R.id.ll_keyboard;
        public static final int ll_top = R.id.ll_top;
        public static final int numpad = R.id.numpad;
        public static final int tv_all_people_banned = R.id.tv_all_people_banned;
        public static final int tv_answer_ext_num = R.id.tv_answer_ext_num;
        public static final int tv_answer_name = R.id.tv_answer_name;
        public static final int tv_call_state = R.id.tv_call_state;
        public static final int tv_calling_name = R.id.tv_calling_name;
        public static final int tv_calling_state = R.id.tv_calling_state;
        public static final int tv_ext_num = R.id.tv_ext_num;
        public static final int tv_hide = R.id.tv_hide;
        public static final int tv_user_company = R.id.tv_user_company;
        public static final int tv_user_name = R.id.tv_user_name;
    }

    public static final class LayoutRes2 {
        public static final int activity_answer_call = R.layout.activity_answer_call;
        public static final int activity_multi_talking = R.layout.activity_multi_talking;
        public static final int activity_single_talking = R.layout.activity_single_talking;
        public static final int dudu_calling_grid_item = R.layout.dudu_calling_grid_item;
        public static final int numpad = R.layout.numpad;
    }

    public static final class StringRes {
        public static final int app_name = R.string.app_name;
        public static final int delete = R.string.delete;
        public static final int dudu_answer_fail = R.string.dudu_answer_fail;
        public static final int dudu_back_tip = R.string.dudu_back_tip;
        public static final int dudu_call_end = R.string.dudu_call_end;
        public static final int dudu_call_fail = R.string.dudu_call_fail;
        public static final int dudu_call_invite = R.string.dudu_call_invite;
        public static final int dudu_calling_new = R.string.dudu_calling_new;
        public static final int dudu_connected = R.string.dudu_connected;
        public static final int dudu_ext = R.string.dudu_ext;
        public static final int dudu_mult_call_fail = R.string.dudu_mult_call_fail;
        public static final int dudu_permission_hint = R.string.dudu_permission_hint;
        public static final int dudu_phone = R.string.dudu_phone;
        public static final int im_i_known = R.string.im_i_known;
        public static final int me = R.string.me;
        public static final int net_work_unavaible = R.string.net_work_unavaible;
        public static final int symbol_dudu_extension = R.string.symbol_dudu_extension;
        public static final int unknown = R.string.unknown;
    }

    public static final class Styleable {
        public static final int[] Numpad = R.styleable.Numpad;
        public static final int Numpad_play_dtmf = R.styleable.Numpad_play_dtmf;
    }
}
