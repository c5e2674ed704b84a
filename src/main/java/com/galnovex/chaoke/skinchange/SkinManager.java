/*
 * Lazily created singleton that stores skin JSON and styles views by delegating to a SkinManager2
 * engine. Skin JSON comes from a background fetch or from callers and is saved under a key built
 * from user id, SKIN_PREFIX and tenant id. It is then split into light and dark parts, each saved
 * under an engine key. The chosen mode is recorded per user, and the matching part is either
 * applied with notification or only saved. The remaining methods wrap views in lists for the
 * engine, and restyle a NavBar with resource colors or skin colors depending on the engine's
 * flags.
 */
package com.galnovex.chaoke.skinchange;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.skinchange.bean.Skin;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 换肤管理类
 */
public class SkinManager {

    /**
     * Skin keys, the theme name, applying or saving a skin, and view coloring are handed to this
     * engine, obtained once in the constructor.
     */
    private SkinManager2 engine;

    private SkinManager() {
        engine = SkinManager2.getInstance();
    }

    /**
     * The nested holder class is initialized by the JVM on first access, so the instance and its
     * engine are created once, on the first call, without explicit locking.
     */
    public static SkinManager getInstance() {
        return SkinManagerHolder.instance;
    }

    private static class SkinManagerHolder {
        private static final SkinManager instance = new SkinManager();
    }


    /**
     * Reads the stored dark part under the engine's dark key, falling back to a built-in color set
     * when none is stored. It sets the engine theme to dark, then either applies the part with
     * notification or only saves it.
     */
    public void applyDarkSkin(boolean hasNotify) {

        String key = engine.getSkinKey("dark");
        // The fallback is used when saveSkinData has not yet written a dark part under this key.
        String skinStatus = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), key, "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}");

        // The theme name is set before applySkin or saveSkin in both branches, so either call runs
        // with dark already set.
        engine.setThemeName("dark");
        if (hasNotify) {
            engine.applySkin(skinStatus, true);
        } else {
            engine.saveSkin(skinStatus);
        }
    }

    /**
     * Mirrors applyDarkSkin with the light key and theme; both use the same fallback JSON.
     */
    public void applyLightSkin(boolean hasNotify) {

        String key = engine.getSkinKey("light");
        String skinStatus = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), key, "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}");

        engine.setThemeName("light");
        if (hasNotify) {
            engine.applySkin(skinStatus, true);
        } else {
            engine.saveSkin(skinStatus);
        }
    }

    /**
     * 后台拉取皮肤数据
     */
    public void fetchSkinData() {
        // The request has no extra parameters, and retry is enabled.
        HttpParam params = new HttpParam(UrlConsts.URL_GET_SKIN_DATA, null, null);
        params.setRetry(true);
        HttpManager.doGet(params, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // A parse failure, a missing error_code (null unboxing), a missing data object or
                // any other exception is caught and only logged.
                try {
                    if (httpResult == null || !TextUtils.isEmpty(httpResult.getResult())) {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(httpResult.getResult());
                        int code = object.getInteger("error_code");

                        // Only error_code 0 leads to applying the data.skin string; for example, a
                        // response with error_code 1 is dropped without a log entry.
                        if (code == 0) {
                            applySkinData(object.getJSONObject("data").getString("skin"));
                        }
                    }
                } catch (Exception e) {
                    YYIMLogger.d("SkinManager", e.getMessage());
                }
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                YYIMLogger.d("SkinManager", "request skin data error, exception is:" + httpExceptionResult.getException());
            }

        });
    }

    /**
     * 皮肤数据设置并应用
     *
     * @param data 皮肤数据 json格式的字符串
     */
    public void applySkinData(String data) {
        // Always passes true, so the chosen part reaches engine.applySkin rather than only
        // engine.saveSkin.
        processSkinData(data, true);
    }

    /**
     * 处理皮肤数据
     *
     * @param data      皮肤数据
     * @param hasNotify 是否通知皮肤变化
     */
    public void processSkinData(String data, boolean hasNotify) {
        try {
            YYIMLogger.d("SkinManager", "process skin data");
            // Null or empty data returns early, leaving the stored skin and mode untouched.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            //如果服务器有数据返回,存起来
            String key = UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + UserInfoManager.getInstance().getQzId();
            // The raw string is stored under the current user and tenant before the JSON check
            // below, so it is written even if parsing later throws.
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), key, data);
            //初始化皮肤
            String skinMode = DarkModeUtil.isDark() ? "dark" : "light";
            // 校验是否为合法的json,不合法时抛出异常
            JSON.parseObject(data);
            // The mode comes from the system dark setting, not from the stored skinMode;
            // applyThemeMode records it when it differs.
            applyThemeMode(data, skinMode, hasNotify);
        } catch (Exception e) {
            YYIMLogger.d("SkinManager", "process skin data fail:" + e.getMessage());
        }
    }


    /**
     * 处理指定租户的皮肤数据,仅当其为当前租户时应用
     *
     * @param data      皮肤数据
     * @param hasNotify 是否通知皮肤变化
     * @param qzID      租户id
     */
    public void processSkinDataForUser(String data, boolean hasNotify, int qzID) {
        try {
            YYIMLogger.d("SkinManager", "process skin data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // The data is stored under the given tenant id whether or not that tenant is current,
            // so it is available when that tenant becomes current.
            String key = UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + qzID;
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), key, data);
            // Only the current tenant's data is checked and applied; for example, with current
            // qzId 5 and qzID 7 the data is only saved.
            if (UserInfoManager.getInstance().getQzId() == qzID) {
                String skinMode = DarkModeUtil.isDark() ? "dark" : "light";
                // 校验是否为合法的json,不合法时抛出异常
                JSON.parseObject(data);
                applyThemeMode(data, skinMode, hasNotify);
            }

        } catch (Exception e) {
            YYIMLogger.d("SkinManager", "process skin data fail:" + e.getMessage());
        }
    }


    /**
     * 刷新皮肤
     */
    public void refreshSkin() {
        // Picks the engine theme from the system dark setting; the stored skinMode is not read
        // here.
        if (DarkModeUtil.isDark()) {
            engine.loadSkin("dark");
        } else {
            engine.loadSkin("light");
        }
    }

    /**
     * 保存皮肤数据
     *
     * @param data 皮肤数据
     * @return 是否保存成功
     */
    public boolean saveSkinData(String data) {
        // Expects an object with light and dark children, each holding a supportColor object whose
        // entries are moved up into that child. For example, light
        // {"mainColor":"#E14C46","supportColor":{"c1":"#FFBB37"}} is stored as
        // {"mainColor":"#E14C46","c1":"#FFBB37"}.
        try {
            JSONObject object = JSON.parseObject(data);
            JSONObject lightSkin = object.getJSONObject("light");
            JSONObject darkSkin = object.getJSONObject("dark");

            // A missing light, dark or supportColor object gives null, and the resulting exception
            // makes the method log and return false.
            JSONObject lightObject = lightSkin.getJSONObject("supportColor");
            lightSkin.remove("supportColor");
            // On a key collision, the supportColor value overwrites the one already in the parent.
            for (Map.Entry<String, Object> entry : lightObject.entrySet()) {
                lightSkin.put(entry.getKey(), entry.getValue());
            }

            JSONObject darkObject = darkSkin.getJSONObject("supportColor");
            darkSkin.remove("supportColor");
            for (Map.Entry<String, Object> entry : darkObject.entrySet()) {
                darkSkin.put(entry.getKey(), entry.getValue());
            }

            String lightSkinString = lightSkin.toJSONString();
            String darkSkinString = darkSkin.toJSONString();

            // Both writes happen only after both parts are built, so a malformed dark part also
            // stops the light part from being written.
            String lightKey = engine.getSkinKey("light");
            String darkKey = engine.getSkinKey("dark");
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), lightKey, lightSkinString);
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), darkKey, darkSkinString);
            return true;
        } catch (Exception e) {
            YYIMLogger.d("SkinManager", "set skin data fail:" + e.getMessage());
            return false;
        }
    }

    /**
     * 是否是黑暗模式
     */
    public boolean isDarkMode() {
        // Reads the skinMode stored per user (the key has no tenant id), defaulting to light; only
        // the exact string "dark" counts as dark.
        String oldMode = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + "skinMode", "light");
        return TextUtils.equals(oldMode, "dark") ? true : false;
    }

    /**
     * 是否开启自定义皮肤
     *
     * @return 自定义皮肤开关
     */
    public boolean isSkinEnabled() {
        // Returns the engine's isNoNavSkin flag; the nav bar methods below branch on it.
        return SkinManager2.getInstance().isNoNavSkin();
    }


    /**
     * 是否开启暗黑皮肤
     */
    public boolean isDarkSkinEnabled() {
        // Returns the engine's isNoNavAppSkin flag; applyMainNavSkin chooses its branch by it.
        return SkinManager2.getInstance().isNoNavAppSkin();
    }


    /**
     * 初始化皮肤
     */
    public void initSkin() {
        YYIMLogger.d("SkinManager", "SkinManager init skin：" + this.hashCode());
        // Passes the stored per-user skinMode, or light when none is stored, to engine.init;
        // applyThemeMode writes this same key.
        String skinMode = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + "skinMode", "light");
        engine.init(skinMode);
    }

    /**
     * 应用皮肤模式
     *
     * @param data      皮肤数据
     * @param newMode   新模式
     * @param hasNotify 是否通知皮肤变化
     */
    public void applyThemeMode(String data, String newMode, boolean hasNotify) {
        // The boolean result is ignored. When saving fails, the apply below reads whatever was
        // stored earlier, or the default JSON.
        saveSkinData(data);
        boolean darkMode = isDarkMode();
        String oldMode = (darkMode) ? "dark" : "light";
        // The mode is written only when it changes; for example, stored light with new dark writes
        // dark, while stored dark with new dark writes nothing.
        if (!TextUtils.equals(oldMode, newMode)) {
            //保存模式
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                    UserInfoManager.getInstance().getMuserId() + Skin.SKIN_PREFIX + "skinMode", newMode);

        }
        // Any mode other than "dark", including null, leads to the light skin.
        if (TextUtils.equals(newMode, "dark")) {
            applyDarkSkin(hasNotify);
        } else {
            applyLightSkin(hasNotify);
        }
    }

    public String getSkinStatus() {
        // Converts the engine's skin hash to a string with String.valueOf.
        return String.valueOf(engine.getSkinHash());
    }

    public int getSkinColor(SkinColor obj) {
        // Looks up the color by obj's color name, so a null obj throws NullPointerException.
        return engine.getColorValue(obj.getColorName());
    }

    /**
     * 应用颜色的方式
     *
     * @param list      要应用的控件
     * @param skinColor 皮肤色
     */
    public void applyColor(List<View> list, SkinColor skinColor) {
        // Goes to engine.applyTextColor, while the public applyTextColor below goes to
        // engine.applyPicFilterColor; pick these methods by the engine call they reach, not by
        // their names.
        engine.applyTextColor(list, skinColor);
    }

    //当有一些应用色与主应用色不一致时,用这个
    public void applyColorRes(List<View> list, int colorRes) {
        // The value is passed to the engine unchanged; the nav bar methods below pass a color int
        // resolved by getColor, not a resource id.
        engine.setTextColor2(list, colorRes);
    }

    //当有一些应用色与主应用色不一致时,用这个
    public void applyBackgroundRes(List<View> list, int colorRes) {
        // Goes to engine.setImageFilterColor; the nav bar methods use this to tint their button
        // icons.
        engine.setImageFilterColor(list, colorRes);
    }

    public void applyBackground(List<View> list, SkinColor skinColor) {
        engine.applyBackgroundColor(list, skinColor);
    }

    public void applyTextColor(List<View> list, SkinColor skinColor) {
        engine.applyPicFilterColor(list, skinColor);
    }

    /**
     * Goes to engine.applyBackgroundDrawableColor.
     */
    public void applyTint(List<View> list, SkinColor skinColor) {
        engine.applyBackgroundDrawableColor(list, skinColor);
    }

    /**
     * Each single-view helper wraps its view in a new one-element list and forwards it to the
     * matching list method.
     */
    public void applyColorToView(View view, SkinColor skinColor) {
        List<View> views = new ArrayList<>();
        views.add(view);
        applyColor(views, skinColor);
    }

    public void applyColorResToView(View view, int colorRes) {
        List<View> views = new ArrayList<>();
        views.add(view);
        applyColorRes(views, colorRes);
    }

    public void applyBackgroundToView(View view, SkinColor skinColor) {
        List<View> list = new ArrayList<>();
        list.add(view);
        applyBackground(list, skinColor);
    }

    public void applyTextColorToView(View view, SkinColor skinColor) {
        List<View> list = new ArrayList<>();
        list.add(view);
        applyTextColor(list, skinColor);
    }

    public void applyTintToView(View view, SkinColor skinColor) {
        List<View> list = new ArrayList<>();
        list.add(view);
        applyTint(list, skinColor);
    }


    /**
     * 给一个drawable应用皮肤色
     *
     * @param drawable  要着色的drawable
     * @param skinColor 皮肤色
     */
    public Drawable tintDrawable(Drawable drawable, SkinColor skinColor) {
        return engine.tintDrawable(drawable, skinColor);
    }

    /**
     * 给控件应用皮肤图片和颜色
     */
    public void applyColorPair(List<View> list, SkinColor picSkinColor, SkinColor filterColor) {
        // Goes to engine.applyImageUrlOrColor with the picture color and the filter color.
        engine.applyImageUrlOrColor(list, picSkinColor, filterColor);
    }

    /**
     * 给控件应用皮肤图片、蒙版和颜色
     */
    public void applyColorTriple(List<View> list, SkinColor picSkinColor, SkinColor filterColor, SkinColor tintSkinColor) {
        // Goes to engine.applyImageUrlWithFilter with the picture, filter and tint colors in that
        // order.
        engine.applyImageUrlWithFilter(list, picSkinColor, filterColor, tintSkinColor);
    }


    /**
     * 应用顶部导航栏,使用普通模式
     *
     * @param navBar   导航栏
     * @param activity 当前页面
     * @param topBg    顶部背景
     */
    public void applyNavBar(NavBar navBar, Activity activity, ImageView topBg) {
        // Passing false means the plain style is applied only when isSkinEnabled() is false;
        // otherwise nothing changes.
        applyNavBarForced(navBar, activity, topBg, false);
    }

    /**
     * @param navBar   导航栏
     * @param activity 当前页面
     * @param topBg    顶部背景
     * @param forced   强制使用普通模式,不管是否有开启皮肤
     */
    public void applyNavBarForced(NavBar navBar, Activity activity, ImageView topBg, boolean forced) {

        // Resets the bar to resource styling: nav_bg background, no image, main_text_color title,
        // cleared icon and indicator filters, and a light status bar. When skins are enabled and
        // forced is false, the method does nothing.
        if (!isSkinEnabled() || forced) {
            topBg.setBackgroundColor(activity.getResources().getColor(R.color.nav_bg));
            topBg.setImageDrawable(null);

            navBar.getTitleTv().setTextColor(activity.getResources().getColor(R.color.main_text_color));

            if (navBar.getIndicator() != null) {
                navBar.getIndicator().clearColorFilter();
            }

            navBar.getRightBt().clearColorFilter();
            navBar.getRightBt2().clearColorFilter();
            navBar.getRightBt3().clearColorFilter();
            navBar.getRightTvMiddleBgIv().clearColorFilter();

            StatusBarUtil.setLightMode(activity, true);
            // On API 29 or later in system dark mode, force-dark is allowed on the plain
            // background; the skinned methods below set it to false.
            if(DarkModeUtil.isDark() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                topBg.setForceDarkAllowed(true);
            }

        }
    }

    /**
     * 应用带皮肤的顶部导航栏
     *
     * @param navBar   导航栏
     * @param activity 当前页面
     * @param topBg    顶部背景
     */
    public void applyNavBarSkin(NavBar navBar, Activity activity, ImageView topBg) {
        // The skin styling runs only when isSkinEnabled() is false; otherwise the bar is left as
        // it is.
        if (!isSkinEnabled()) {
            topBg.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            List<View> view = new ArrayList<>();
            view.add(topBg);
            // The background is made transparent first, then the NAV_IMG picture and NAV_COLOR
            // filter are applied to topBg.
            getInstance().applyColorPair(view, SkinColor.NAV_IMG, SkinColor.NAV_COLOR);
            getInstance().applyColorResToView(navBar.getTitleTv(), activity.getResources().getColor(R.color.white));
            getInstance().applyColorResToView(navBar.getRightTvMiddle(), activity.getResources().getColor(R.color.white));

            List<View> views = new ArrayList<>();
            views.add(navBar.getRightBt());
            views.add(navBar.getRightBt2());
            views.add(navBar.getRightBt3());
            views.add(navBar.getRightTvMiddleBgIv());
            views.add(navBar.getLeftBt());
            // The back button (getLeftBt) is tinted white together with the right-side icons.
            getInstance().applyBackgroundRes(views, activity.getResources().getColor(R.color.white));


            if (navBar.getIndicator() != null) {
                navBar.getIndicator().clearColorFilter();
                navBar.getIndicator().setColorFilter(activity.getResources().getColor(R.color.white),
                        PorterDuff.Mode.SRC_IN);
            }

            StatusBarUtil.setDarkMode(activity, true);
            if(DarkModeUtil.isDark() && android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q){
                topBg.setForceDarkAllowed(false);
            }
        }
    }

    /**
     * 应用带皮肤的顶部导航栏,右侧按钮使用换肤图标
     *
     * @param navBar   导航栏
     * @param activity 当前页面
     * @param topBg    顶部背景
     */
    public void applyNavBarWithIcon(NavBar navBar, Activity activity, ImageView topBg) {
        // Same as applyNavBarSkin, except that the first right button is left out of the white
        // tint. Its filter is cleared and its drawable is replaced by the skin icon.
        if (!isSkinEnabled()) {
            topBg.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            List<View> view = new ArrayList<>();
            view.add(topBg);
            getInstance().applyColorPair(view, SkinColor.NAV_IMG, SkinColor.NAV_COLOR);
            getInstance().applyColorResToView(navBar.getTitleTv(), activity.getResources().getColor(R.color.white));
            getInstance().applyColorResToView(navBar.getRightTvMiddle(), activity.getResources().getColor(R.color.white));

            List<View> views = new ArrayList<>();
            views.add(navBar.getRightBt2());
            views.add(navBar.getRightBt3());
            views.add(navBar.getRightTvMiddleBgIv());
            views.add(navBar.getLeftBt());
            getInstance().applyBackgroundRes(views, activity.getResources().getColor(R.color.white));
            navBar.getRightBt().clearColorFilter();

            navBar.setRightDrawable(R.drawable.icon_xiaoyou_skin);

            if (navBar.getIndicator() != null) {
                navBar.getIndicator().clearColorFilter();
                navBar.getIndicator().setColorFilter(activity.getResources().getColor(R.color.white),
                        PorterDuff.Mode.SRC_IN);
            }

            StatusBarUtil.setDarkMode(activity, true);
            if(DarkModeUtil.isDark() && android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q){
                topBg.setForceDarkAllowed(false);
            }
        }
    }


    /**
     * 应用首页Nav皮肤
     *
     * @param navBar         导航栏
     * @param mActivity      当前页面
     * @param imageView      顶部背景
     * @param bgImage        皮肤背景图
     * @param textView       需要着色的文字控件
     * @param textViewBgList 需要着色的背景控件
     */
    public boolean applyMainNavSkin(NavBar navBar, Activity mActivity, ImageView imageView, ImageView bgImage, List<View> textView, List<View> textViewBgList) {
        // Returns false when the plain dark-skin style is applied and true when the skin style is
        // applied. bgImage may be null in this branch too; it is hidden only when present.
        if (isDarkSkinEnabled()) {
            // Plain branch: hides the skin background, shows nav_bg with no image, and tints the
            // title, icons and indicator with main_text_color.
            if (bgImage != null) {
                bgImage.setVisibility(View.GONE);
            }
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(mActivity.getResources().getColor(R.color.nav_bg));
            imageView.setVisibility(View.VISIBLE);

            getInstance().applyColorResToView(navBar.getTitleTv(), mActivity.getResources().getColor(R.color.main_text_color));

            if (navBar.getIndicator() != null) {
                navBar.getIndicator().clearColorFilter();
            }

            List<View> views = new ArrayList<>();
            views.add(navBar.getRightBt());
            views.add(navBar.getRightBt2());
            views.add(navBar.getRightBt3());
            views.add(navBar.getRightTvMiddleBgIv());
            views.add(navBar.getLeftBt());


            getInstance().applyBackgroundRes(views, mActivity.getResources().getColor(R.color.main_text_color));


            // Extra text views get ptr_header_text_color; a null or empty list is skipped.
            // textViewBgList is not used in this branch.
            if (textView != null && textView.size() > 0) {
                for (View view : textView) {
                    getInstance().applyColorResToView(view, mActivity.getResources().getColor(R.color.ptr_header_text_color));
                }
            }

            if (navBar.getIndicator() != null) {
                navBar.getIndicator().clearColorFilter();
                navBar.getIndicator().setColorFilter(mActivity.getResources().getColor(R.color.main_text_color), PorterDuff.Mode.SRC_IN);
            }

            navBar.setTitleImage(R.drawable.icon_nav_drop_down);
            StatusBarUtil.setLightMode(mActivity, true);
            // The force-dark flag is set only on bgImage, and only when it is present, the system
            // is dark and the API level is 29 or higher.
            if (bgImage != null && DarkModeUtil.isDark() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bgImage.setForceDarkAllowed(true);
            }
            return false;
        } else {
            //当bgImage不为空时，说明在首页，执行首页适屏，否则不执行
            if (bgImage != null) {
                // Skin branch: the background picture, matte and nav color layers are applied only
                // when bgImage is given.
                List<View> views = new ArrayList<>();
                views.add(bgImage);
                getInstance().applyColorTriple(views, SkinColor.APP_IMG, SkinColor.MATTE_IMG, SkinColor.APP_NAV_COLOR);

            }

            getInstance().applyColorResToView(navBar.getTitleTv(), mActivity.getResources().getColor(R.color.white));
            if (textView != null && textView.size() > 0) {
                for (View view : textView) {
                    getInstance().applyColorResToView(view, mActivity.getResources().getColor(R.color.white));
                }
            }

            List<View> views = new ArrayList<>();
            views.add(navBar.getRightBt());
            views.add(navBar.getRightBt2());
            views.add(navBar.getRightBt3());
            views.add(navBar.getRightTvMiddleBgIv());
            views.add(navBar.getLeftBt());
            // Icons and the back button are tinted white, and textViewBgList is tinted white only
            // when it is non-empty.
            getInstance().applyBackgroundRes(views, mActivity.getResources().getColor(R.color.white));
            if (textViewBgList != null && textViewBgList.size() > 0) {
                getInstance().applyBackgroundRes(textViewBgList, mActivity.getResources().getColor(R.color.white));
            }

            if (navBar.getIndicator() != null) {
                navBar.getIndicator().clearColorFilter();
                navBar.getIndicator().setColorFilter(mActivity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
            StatusBarUtil.setDarkMode(mActivity, true);
            // API level 29 is Q, the same threshold the other methods use; force-dark is turned
            // off on the skinned background.
            if (bgImage != null && DarkModeUtil.isDark() && android.os.Build.VERSION.SDK_INT >= 29) {
                bgImage.setForceDarkAllowed(false);

            }
            return true;
        }
    }

}
