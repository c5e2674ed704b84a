/*
 * Collects the settings for one contact-selection screen in a mutable parameter object. Callers
 * create it only through newInput, which starts from the field defaults, and then set the public
 * fields directly. The nested classes hold the intent action strings and the selection-mode flags.
 */
package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;

import java.util.List;

/**
 * 通讯录选择参数
 */
public class ContactSelectInput {
    public static final int MAX_SIZE = 1500;
    public static final int MAX_GROUP_SIZE = Integer.MAX_VALUE;

    public int showList;//查看不同类型的列表
    public int groupMode;//群模式
    public int selectType;//选择类型
    public String action;//跳转时候的标识
    public boolean showMemailContacts;//是否显示邮箱联系人
    public String navTitle;//NAV 标题
    public int navColor;//NAV 颜色
    public String rightText;//NAV 右侧文字
    public int fromType;//来源类型
    public int discussId;//讨论组ID
    public int groupId;//群组ID
    public int model;//选择人模式：单选/多选
    /**
     * -1 is the starting value until a caller sets a limit.
     */
    public int maxNum = -1;//最大人数

    /**
     * Selection data is grouped as SELECT_CONTACT unless a caller picks another category.
     */
    public SelectGroupData.SelectCategory selectGroup = SelectGroupData.SelectCategory.SELECT_CONTACT;//选择人数据分组
    public List<ISelectUser> selectableDatas;//候选人
    public List<ISelectUser> initSelectDatas;//初始选择人
    public boolean showSelectable;
    public boolean selectedDel;
    public boolean newSelect;
    public boolean isAtAll;
    public int selectSourceType = 5;//默认都写成5

    public boolean forDuDu;//是否是人脉

    /**
     * The constructor is private, so this factory is the only way to obtain an instance.
     */
    public static ContactSelectInput newInput() {
        return new ContactSelectInput();
    }

    private ContactSelectInput() {

    }

    public static class SelectAction {
        public static final String ACTION_TALK = "intent.action.talk";// 聊天页面发起群聊
        public static final String ACTION_SHARE = "intent.action.share";   // 分享动态
        public static final String ACTION_ALL = "intent.action.all";     // 通讯录列表
        public static final String ACTION_DEPT = "intent.action.dept";    // 从部门聊天
        public static final String ACTION_GROUP = "intent.action.group";   // 从已有群发起群聊
        public static final String ACTION_DISCUSS = "intent.action.discuss"; // 从已有讨论组发起群聊
        public static final String ACTION_FOLLOW = "intent.action.follow";   // 转发消息
        public static final String ACTION_SEARCH_CONTACTS = "intent.action.search_contacts";       // 邀请联系人，选择联系人
        public static final String ACTION_SEARCH_DEPT = "intent.action.search_dept";       // 邀请部门，选择部门
        public static final String ACTION_SEARCH_LABEL = "intent.action.search_label";       // 邀请标签，选择标签
        public static final String ACTION_SEARCH_GROUP = "intent.action.search_group";       // 邀请群
        /**
         * The value is spelled "search_disscuss" with a double s. Comparisons must use this exact
         * string.
         */
        public static final String ACTION_SEARCH_DISCUSS = "intent.action.search_disscuss";   // 邀请讨论组
        /**
         * The value ends in "group.transfer", which does not match the constant's name, so match
         * on the value.
         */
        public static final String ACTION_GROUP_SELECT_CONTACT = "intent.action.group.transfer";      // 已有群转让，选择联系人
        public static final String ACTION_RED_PACKAGE = "intent.action.red_package";   // 选择联系人发红包

    }

    public static class SelectModel {
        /**
         * The values 0x1, 0x10 (16) and 0x10000 (65536) are distinct single bits. Combining them
         * with | keeps each one testable with &.
         */
        public static final int MODEL_MULTI_SELECT = 0x00000001;
        public static final int MODEL_PHONE_CONTACT = 0x00000010;
        public static final int MODEL_SINGLE_SELECT = 0x00010000;
    }
}
