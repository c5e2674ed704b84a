package com.galnovex.ai.xiaoyoulibrary;

import com.galnovex.ai.xiaoyoulibrary.R;

/**
 * 资源索引：按类别把 R 中的资源 id 集中引用，供各模块统一使用。
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class DrawableRes {
        public static final int logo = R.drawable.logo;
        public static final int xy_image_default_src = R.drawable.xy_image_default_src;
    }

    public static final class DrawableRes2 {
        public static final int logo = R.drawable.logo;
        public static final int robot_app_list_default_icon = R.drawable.robot_app_list_default_icon;
        public static final int robot_back_page_logo = R.drawable.robot_back_page_logo;
        public static final int robot_close_page_logo = R.drawable.robot_close_page_logo;
        public static final int robot_common_buttons_main_background = R.drawable.robot_common_buttons_main_background;
        public static final int robot_common_buttons_minor_background = R.drawable.robot_common_buttons_minor_background;
        public static final int robot_contacts_list_bottom_close_icon = R.drawable.robot_contacts_list_bottom_close_icon;
        public static final int robot_contacts_list_bottom_open_icon = R.drawable.robot_contacts_list_bottom_open_icon;
    }

    public static final class IdRes2 {
        public static final int body_list = R.id.body_list;
        public static final int bottom = R.id.bottom;
        public static final int bt_left = R.id.bt_left;
        public static final int bt_negative = R.id.bt_negative;
        public static final int bt_positive = R.id.bt_positive;
        public static final int bt_right = R.id.bt_right;
        public static final int calendar_select_content = R.id.calendar_select_content;
        public static final int calendar_select_name = R.id.calendar_select_name;
        public static final int card_describe_view = R.id.card_describe_view;
        public static final int card_operation_layout = R.id.card_operation_layout;
        public static final int card_summary_layout = R.id.card_summary_layout;
        public static final int chat_text_message = R.id.chat_text_message;
        public static final int child_text = R.id.child_text;
        public static final int close_page = R.id.close_page;
        public static final int common_chat_view = R.id.common_chat_view;
        public static final int contacts_list = R.id.contacts_list;
        public static final int contacts_list_bottom = R.id.contacts_list_bottom;
        public static final int contacts_list_bottom_image = R.id.contacts_list_bottom_image;
        public static final int contacts_list_bottom_text = R.id.contacts_list_bottom_text;
        public static final int contacts_list_item_desc = R.id.contacts_list_item_desc;
        public static final int contacts_list_item_icon = R.id.contacts_list_item_icon;
        public static final int contacts_list_item_title = R.id.contacts_list_item_title;
        public static final int core = R.id.core;
        public static final int et_speech_text = R.id.et_speech_text;
        public static final int extend_icon = R.id.extend_icon;
        public static final int extend_text = R.id.extend_text;
        public static final int help_info_list = R.id.help_info_list;
        public static final int help_item_des = R.id.help_item_des;
        public static final int help_item_image = R.id.help_item_image;
        public static final int help_item_title = R.id.help_item_title;
        public static final int help_list = R.id.help_list;
        public static final int image = R.id.image;
        public static final int image_item = R.id.image_item;
        public static final int leave_layout = R.id.leave_layout;
        public static final int ll_bottom = R.id.ll_bottom;
        public static final int ll_card = R.id.ll_card;
        public static final int ll_input_quick = R.id.ll_input_quick;
        public static final int ll_labels = R.id.ll_labels;
        public static final int ll_malfunction = R.id.ll_malfunction;
        public static final int ll_operation = R.id.ll_operation;
        public static final int ll_todo = R.id.ll_todo;
        public static final int meeting_chat_view = R.id.meeting_chat_view;
        public static final int member_icon_name = R.id.member_icon_name;
        public static final int news_cook_chat_view = R.id.news_cook_chat_view;
        public static final int news_cook_group = R.id.news_cook_group;
        public static final int news_cook_group_bottpm = R.id.news_cook_group_bottpm;
        public static final int news_cook_group_title = R.id.news_cook_group_title;
        public static final int news_cook_icon = R.id.news_cook_icon;
        public static final int news_cook_root = R.id.news_cook_root;
        public static final int operation_one = R.id.operation_one;
        public static final int operation_three = R.id.operation_three;
        public static final int operation_two = R.id.operation_two;
        public static final int order_select_name = R.id.order_select_name;
        public static final int order_select_number_price = R.id.order_select_number_price;
        public static final int person_chat_view = R.id.person_chat_view;
        public static final int person_list_group = R.id.person_list_group;
        public static final int person_list_group_bottpm = R.id.person_list_group_bottpm;
        public static final int query_malfunction_chat_view = R.id.query_malfunction_chat_view;
        public static final int question_select_content = R.id.question_select_content;
        public static final int rl_back = R.id.rl_back;
        public static final int rl_bottom_input_root = R.id.rl_bottom_input_root;
        public static final int rl_bottom_speech_root = R.id.rl_bottom_speech_root;
        public static final int rl_speeching = R.id.rl_speeching;
        public static final int rl_speeching_layout = R.id.rl_speeching_layout;
        public static final int rl_to_help = R.id.rl_to_help;
        public static final int rl_to_input = R.id.rl_to_input;
        public static final int rl_to_speech = R.id.rl_to_speech;
        public static final int robot_card = R.id.robot_card;
        public static final int robot_card_content = R.id.robot_card_content;
        public static final int robot_card_extend = R.id.robot_card_extend;
        public static final int robot_card_title = R.id.robot_card_title;
        public static final int robot_edit_message = R.id.robot_edit_message;
        public static final int robot_framelayout = R.id.robot_framelayout;
        public static final int robot_help_info_item_content = R.id.robot_help_info_item_content;
        public static final int robot_help_info_item_des = R.id.robot_help_info_item_des;
        public static final int robot_help_info_item_location = R.id.robot_help_info_item_location;
        public static final int robot_select = R.id.robot_select;
        public static final int robot_speech_text = R.id.robot_speech_text;
        public static final int sine_wave = R.id.sine_wave;
        public static final int summary_one = R.id.summary_one;
        public static final int summary_seat = R.id.summary_seat;
        public static final int summary_two = R.id.summary_two;
        public static final int supplier_chat_view = R.id.supplier_chat_view;
        public static final int supplier_select = R.id.supplier_select;
        public static final int text1 = R.id.text1;
        public static final int text2 = R.id.text2;
        public static final int text3 = R.id.text3;
        public static final int tip = R.id.tip;
        public static final int title = R.id.title;
        public static final int title_content = R.id.title_content;
        public static final int title_icon = R.id.title_icon;
        public static final int toggle_sound_img = R.id.toggle_sound_img;
        public static final int tv_child = R.id.tv_child;
        public static final int tv_done = R.id.tv_done;
        public static final int tv_key = R.id.tv_key;
        public static final int tv_label_title = R.id.tv_label_title;
        public static final int tv_news_cook = R.id.tv_news_cook;
        public static final int tv_notes = R.id.tv_notes;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_report_malfunction_code = R.id.tv_report_malfunction_code;
        public static final int tv_report_malfunction_info = R.id.tv_report_malfunction_info;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_value = R.id.tv_value;
        public static final int v_bottom = R.id.v_bottom;
        public static final int wb_title = R.id.wb_title;
        public static final int weather_chat_view = R.id.weather_chat_view;
        public static final int web_view = R.id.web_view;
        public static final int welcome_flowlayout = R.id.welcome_flowlayout;
        public static final int welcome_refresh = R.id.welcome_refresh;
        public static final int welcome_text = R.id.welcome_text;
        public static final int xiaoyou_list = R.id.xiaoyou_list;
        public static final int xy_chat_dialog_text = R.id.xy_chat_dialog_text;
        public static final int xy_chat_more_question_list = R.id.xy_chat_more_question_list;
        public static final int xy_chat_question_leave = R.id.xy_chat_question_leave;
        public static final int xy_chat_question_leave_words = R.id.xy_chat_question_leave_words;
        public static final int xy_chat_tv = R.id.xy_chat_tv;
    }

    public static final class LayoutRes2 {
        public static final int activity_help_info = R.layout.robot_help_info;
        public static final int expandablelist_child_layout = R.layout.expandablelist_child_layout;
        public static final int expandablelist_group_layout = R.layout.expandablelist_group_layout;
        public static final int expandablelist_group_layout_new = R.layout.expandablelist_group_layout_new;
        public static final int robot_contacts_list_item = R.layout.robot_contacts_list_item;
        public static final int robot_contacts_list_label = R.layout.robot_contacts_list_label;
        public static final int robot_help_info_list_child_layout = R.layout.robot_help_info_list_child_layout;
        public static final int robot_help_info_list_group_layout = R.layout.robot_help_info_list_group_layout;
        public static final int robot_select_label_item = R.layout.robot_select_label_item;
        public static final int robot_select_list_label = R.layout.robot_select_list_label;
        public static final int welcome_lable = R.layout.welcome_lable;
        public static final int xy_ai_quick_tag = R.layout.xy_ai_quick_tag;
        public static final int xy_app_chat_item = R.layout.xy_app_chat_item;
        public static final int xy_chat_help_layout_new = R.layout.xy_chat_help_layout_new;
        public static final int xy_common_body_list_item = R.layout.xy_common_body_list_item;
        public static final int xy_common_chat_item = R.layout.xy_common_chat_item;
        public static final int xy_common_label = R.layout.xy_common_label;
        public static final int xy_help_list_item = R.layout.xy_help_list_item;
        public static final int xy_image_chat_item = R.layout.xy_image_chat_item;
        public static final int xy_left_text_chat_item = R.layout.xy_left_text_chat_item;
        public static final int xy_left_weather_chat_item = R.layout.xy_left_weather_chat_item;
        public static final int xy_meeting_chat_item = R.layout.xy_meeting_chat_item;
        public static final int xy_news_cook_chat_item = R.layout.xy_news_cook_chat_item;
        public static final int xy_news_cook_label = R.layout.xy_news_cook_label;
        public static final int xy_news_cook_layout = R.layout.xy_news_cook_layout;
        public static final int xy_order_select_label_item = R.layout.xy_order_select_label_item;
        public static final int xy_person_chat_item = R.layout.xy_person_chat_item;
        public static final int xy_person_list_layout = R.layout.xy_person_list_layout;
        public static final int xy_query_malfunction_chat_item = R.layout.xy_query_malfunction_chat_item;
        public static final int xy_question_select_item = R.layout.xy_question_select_item;
        public static final int xy_report_malfunction_label = R.layout.xy_report_malfunction_label;
        public static final int xy_right_text_chat_item = R.layout.xy_right_text_chat_item;
        public static final int xy_supplier_chat_item = R.layout.xy_supplier_chat_item;
        public static final int xy_supplier_label = R.layout.xy_supplier_label;
        public static final int xy_text_list_one_item = R.layout.xy_text_list_one_item;
        public static final int xy_text_list_three_item = R.layout.xy_text_list_three_item;
        public static final int xy_text_list_two_item = R.layout.xy_text_list_two_item;
        public static final int xy_welcome_chat_item = R.layout.xy_welcome_chat_item;
        public static final int xy_youzone_chat_item = R.layout.xy_youzone_chat_item;
        public static final int yrc_more_question_select_item = R.layout.yrc_more_question_select_item;
    }

    public static final class ResString {
        public static final int xy_ai_chat_find_more_result = R.string.xy_ai_chat_find_more_result;
        public static final int xy_ai_chat_loadmore = R.string.xy_ai_chat_loadmore;
        public static final int xy_ai_chat_look_more = R.string.xy_ai_chat_look_more;
        public static final int xy_ai_chat_pick_up_list = R.string.xy_ai_chat_pick_up_list;
        public static final int xy_ai_chat_speak_hint_1 = R.string.xy_ai_chat_speak_hint_1;
        public static final int xy_ai_chat_speak_hint_2 = R.string.xy_ai_chat_speak_hint_2;
        public static final int xy_ai_chat_speak_hint_3 = R.string.xy_ai_chat_speak_hint_3;
        public static final int xy_ai_chat_speak_hint_5 = R.string.xy_ai_chat_speak_hint_5;
        public static final int xy_ai_chat_yrcwelcome_language = R.string.xy_ai_chat_yrcwelcome_language;
        public static final int xy_report_malfunction_info = R.string.xy_report_malfunction_info;
    }

    public static final class anim {
        public static final int xy_no_animation = R.anim.xy_no_animation;
        public static final int xy_slide_in_from_right = R.anim.xy_slide_in_from_right;
        public static final int xy_slide_out_to_right = R.anim.xy_slide_out_to_right;
    }

    public static final class drawable {
        public static final int logo = R.drawable.logo;
    }

    public static final class id {
        public static final int add_data = R.id.add_data;
        public static final int close_page = R.id.close_page;
        public static final int expand_list = R.id.expand_list;
        public static final int help_info_item_content = R.id.help_info_item_content;
        public static final int help_info_item_des = R.id.help_info_item_des;
        public static final int help_info_list = R.id.help_info_list;
        public static final int rl_back = R.id.rl_back;
        public static final int root = R.id.root;
        public static final int sw_disturb = R.id.sw_disturb;
        public static final int sw_speech = R.id.sw_speech;
        public static final int sw_top = R.id.sw_top;
        public static final int sw_wake = R.id.sw_wake;
        public static final int title_content = R.id.title_content;
        public static final int title_icon = R.id.title_icon;
    }

    public static final class layout {
        public static final int activity_expandable = R.layout.activity_expandable;
        public static final int activity_help_info = R.layout.activity_help_info;
        public static final int xy_chat_ai_layout = R.layout.xy_chat_ai_layout;
        public static final int xy_chat_help_layout_new = R.layout.xy_chat_help_layout_new;
        public static final int xy_chat_setting_layout = R.layout.xy_chat_setting_layout;
        public static final int xy_chat_webview_layout = R.layout.xy_chat_webview_layout;
        public static final int xy_help_info_list_item = R.layout.xy_help_info_list_item;
        public static final int xy_yrc_chat_question_layout = R.layout.xy_yrc_chat_question_layout;
    }
}
