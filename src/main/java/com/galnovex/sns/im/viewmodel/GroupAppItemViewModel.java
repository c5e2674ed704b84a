/*
 * Maps group scene-tab entries to their icon, label and click action for data binding. getType
 * sorts each tab into an ItemType from its tabType and tabInfo strings, and the icon fallback,
 * label fallback and click routing all branch on that result. getTextWithLang picks the label for
 * the current language. filterValid trims a server list down to web and other non-native tabs plus
 * the File and Feed native ones.
 */
package com.galnovex.sns.im.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.GroupFileListActivity;
import com.galnovex.sns.im.entity.groupapp.GroupAppEntity;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 组群应用
 * GroupAppItemViewModel
 */
public class GroupAppItemViewModel extends BaseViewModel {

    public static final String WEB = "web";
    public static final String NATIVE = "native";
    public static final String FILE = "File";
    public static final String FEED = "Feed";
    public static final String IM = "IM";
    /**
     * Placeholder inside a web tab's tabInfo that onItemClick replaces with the user's access
     * token before opening the page.
     */
    public static final String ACCESS_TOKEN = "${access_token}";

    @BindingAdapter("sceneTab")
    public static void setImage(ImageView imageView, GroupAppEntity.SceneTabsBean bean) {
        if (imageView == null) return;
        if (bean == null) {
            imageView.setImageResource(R.drawable.im_chat_group_app_web_icon);
            return;
        }
        String url = bean.getTabIcon();
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(getDefaultIcon(bean));
        } else {
            Glide.with(ESNBaseApplication.getContext())
                    .load(url)
                    .error(R.drawable.img_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * Unknown tabs share the web icon with Web tabs.
     */
    private static int getDefaultIcon(GroupAppEntity.SceneTabsBean bean) {
        ItemType type = getType(bean);
        switch (type) {
            case File:
                return R.drawable.im_chat_group_app_file_icon;
            case Feed:
                return R.drawable.im_chat_group_app_feed_icon;
            case Web:
            default:
                return R.drawable.im_chat_group_app_web_icon;
        }
    }

    /**
     * Matching is case-sensitive. "native" with tabInfo "File" gives File and with "Feed" gives
     * Feed, while "native" with "IM" or anything else gives Unknown. "web" gives Web whatever
     * tabInfo holds, and an empty or other tabType gives Unknown.
     */
    private static ItemType getType(GroupAppEntity.SceneTabsBean bean) {
        String tabType = bean.getTabType();
        if (TextUtils.isEmpty(tabType)) {
            return ItemType.Unknown;
        }
        String tabInfo = bean.getTabInfo();
        switch (tabType) {
            case NATIVE:
                if (TextUtils.isEmpty(tabInfo)) {
                    return ItemType.Unknown;
                }
                switch (tabInfo) {
                    case FILE:
                        return ItemType.File;
                    case FEED:
                        return ItemType.Feed;
                    case IM:
                        return ItemType.Unknown;
                }
                return ItemType.Unknown;
            case WEB:
                return ItemType.Web;
        }
        return ItemType.Unknown;
    }

    @BindingAdapter("sceneTab")
    public static void setText(TextView textView, GroupAppEntity.SceneTabsBean bean) {
        if (textView == null) return;
        String text = getTextWithLang(bean);
        if (bean == null) return;
        if (TextUtils.isEmpty(text)) {
            ItemType type = getType(bean);
            switch (type) {
                case File:
                    textView.setText(R.string.file);
                    break;
                case Feed:
                    textView.setText(R.string.feed);
                    break;
            }
            return;
        }
        textView.setText(text);
    }

    /**
     * 翻译SceneTabsBean
     */
    public static String getTextWithLang(GroupAppEntity.SceneTabsBean bean) {
        if (bean == null) return null;
        GroupAppEntity.SceneTabsBean.I18nBean i18n = bean.getI18n();
        if (i18n == null) return null;
        String currentLang = MultiLanguageUtil.getInstance().getCurrentLanguage();
        String defaultText = null;
        switch (currentLang) {
            case "tw":
                defaultText = i18n.getZh_TW();
                if (!TextUtils.isEmpty(defaultText)) {
                    return defaultText;
                }
                break;
            case "en":
                defaultText = i18n.getEn_US();
                if (!TextUtils.isEmpty(defaultText)) {
                    return defaultText;
                }
                break;
            default:
                defaultText = i18n.getZh_CN();
                if (!TextUtils.isEmpty(defaultText)) {
                    return defaultText;
                }
                break;
        }
        return bean.getTabName();
    }

    public static void onItemClick(Activity activity, GroupAppEntity.SceneTabsBean tabsBean, String jumpInfo) {
        ItemType type = getType(tabsBean);
        switch (type) {
            case File:
                GroupFileListActivity.startActivity(activity, jumpInfo);
                break;
            case Feed:
                YYIMUIProviderHandler.getInstance().getGroupFeedProvider().startGroupFeed(activity, JUMPHelper.getTeamId(jumpInfo), JUMPHelper.getQzid(jumpInfo));
                break;
            case Web:
                if (!ESNApiHandler.getInstacne().isFreeVersion()) {
                    String url = StringUtil.replace(tabsBean.getTabInfo(), ACCESS_TOKEN, UserInfoManager.getInstance().getAccessToken());
                    Map<String, String> map = new HashMap<>();
                    map.put("applyId", JUMPHelper.getSgroupApplyId(jumpInfo));
                    map.put("qzId", String.valueOf(JUMPHelper.getQzid(jumpInfo)));
                    url = UrlUtils.plusExtendUrlParam(url, map);
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(activity, url, getTextWithLang(tabsBean));
                }
                break;
        }
    }

    /**
     * Drops null entries and keeps input order. A native tab stays only when its tabInfo is File
     * or Feed, so native IM tabs are removed, while every non-native tab passes, including ones
     * getType treats as Unknown.
     */
    public static List<GroupAppEntity.SceneTabsBean> filterValid(List<GroupAppEntity.SceneTabsBean> origin) {
        List<GroupAppEntity.SceneTabsBean> filterList = new ArrayList<>();
        for (GroupAppEntity.SceneTabsBean item : origin) {
            if (item == null) continue;
            if (TextUtils.equals(item.getTabType(), NATIVE)) {
                if (TextUtils.equals(item.getTabInfo(), FILE) || TextUtils.equals(item.getTabInfo(), FEED)) {
                    filterList.add(item);
                }
            } else {
                filterList.add(item);
            }
        }
        return filterList;
    }

    /**
     * Unknown is the fallback for any tab getType cannot route, and it has no icon, label or click
     * action of its own.
     */
    public enum ItemType {
        Unknown,
        File,
        Feed,
        Web
    }


}
