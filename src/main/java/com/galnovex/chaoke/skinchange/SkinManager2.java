/*
 * Keeps one process-wide color skin: a JSON string is parsed into a Skin and SkinResources, stored
 * in SharedPreferences under a per-user, per-skin-name key, and pushed to registered activities
 * and their tracked views. init and loadSkin read the stored JSON, falling back to a built-in
 * default, and hand it to applySkin, which saves it and calls applyCurrentSkin unless the text
 * matches the previous skin. applyCurrentSkin validates the skin, records its hash, notifies
 * SkinChangeListener activities, reapplies each tracked SkinItem and can send a broadcast. The
 * apply* helpers style given views at once, reading colors and URLs from the current resources,
 * where -1 and "" mean unavailable.
 */
package com.galnovex.chaoke.skinchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.skinchange.attr.SkinAttributeType;
import com.galnovex.chaoke.skinchange.attr.SkinItem;
import com.galnovex.chaoke.skinchange.listener.SkinChangeListener;
import com.galnovex.chaoke.skinchange.bean.Skin;
import com.galnovex.chaoke.skinchange.bean.SkinActivityNeedChangeViews;
import com.galnovex.chaoke.skinchange.bean.SkinColor;
import com.galnovex.chaoke.skinchange.resources.SkinResources;
import com.galnovex.chaoke.skinchange.resources.SkinResourcesImpl;
import com.galnovex.sns.im.log.YYIMLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SkinManager2
 *
 * @describe 换肤管理类
 */

public class SkinManager2 {
    // 当前的皮肤名称
    public static String currentSkinName = "light";
    /**
     * Rebuilt on every applySkin call and null until the first one, so getColorValue returns -1
     * and getColorUrl returns "" before any skin is loaded.
     */
    private SkinResources skinResources;
    /**
     * Activities told about a change through onSkinChange; soft references, removed by
     * unregisterActivity.
     */
    private List<SoftReference<Activity>> listeningActivities = new ArrayList<>();
    /**
     * Per-activity sets of views with their SkinItems, reapplied by applyCurrentSkin; entries
     * leave on unregister or once the activity is finishing or destroyed.
     */
    private Map<Activity, SkinActivityNeedChangeViews> activityViews = new HashMap<>();
    private Skin skin; // 总的皮肤数据
    /**
     * Hash of the skin JSON text at the last applyCurrentSkin that passed validation; stays 0
     * until then.
     */
    private int skinHash;

    private SkinManager2() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * runs that constructor once even when first calls race.
     */
    private static class SingletonHolder {
        private static final SkinManager2 INSTANCE = new SkinManager2();
    }

    public static SkinManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A plain substring test on the serialized data: each of the five SkinColor names must appear
     * somewhere in the text, as a key or inside a value.
     */
    private boolean isSkinValid(Skin mskin) {
        if (mskin == null || mskin.getData() == null || TextUtils.isEmpty(mskin.getData().toJSONString())) {
            return false;
        }
        String str = mskin.getData().toJSONString();
        if (str.contains(SkinColor.COLOR_1.getColorName())
                && str.contains(SkinColor.COLOR_2.getColorName())
                && str.contains(SkinColor.COLOR_3.getColorName())
                && str.contains(SkinColor.COLOR_4.getColorName())
                && str.contains(SkinColor.COLOR_5.getColorName())) {
            return true;
        }
        return false;
    }

    /**
     * 皮肤资源的初始化
     *
     * @param skinName 主题名称
     */
    public void init(String skinName) {
        YYIMLogger.d("SkinChangeManager", "init skin：" + hashCode());
        currentSkinName = skinName;
        // The key uses the currentSkinName just assigned; the default JSON is returned when
        // nothing is stored under that key.
        String str = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getCurrentSkinKey(),
                "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}");
        // The second fallback covers a stored empty string; needApply is false, so start-up never
        // broadcasts.
        applySkin(TextUtils.isEmpty(str)
                ? "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}"
                : str, false);
    }

    /**
     * 更新皮肤内部执行逻辑
     *
     * @param skin      总的皮肤
     * @param needApply 是否发送换肤广播
     */
    public synchronized void applySkin(String skin, boolean needApply) {
        YYIMLogger.d("SkinChangeManager", "apply skin inner begin");
        // Read before the fields are replaced; it is null on the first call, so a first non-null
        // skin never counts as unchanged.
        String oldSkin = getSkinJson();
        // Skin and resources are replaced even when the JSON turns out unchanged and the method
        // returns early.
        this.skin = new Skin(skin);
        this.skinResources = new SkinResourcesImpl(this.skin);
        YYIMLogger.d("SkinChangeManager", "old skin is:" + oldSkin);
        YYIMLogger.d("SkinChangeManager", "new skin is:" + skin);
        // Exact text comparison with the previous skin's re-serialized JSON, so the same colors
        // written in different spacing or key order still go on to save and apply.
        if (TextUtils.equals(skin, oldSkin)) {
            YYIMLogger.d("SkinChangeManager", "no need to change skin");
            return;
        }

        //先保存当前皮肤为最新的颜色值
        saveSkin(skin);
        // Runs after saving, so the stored skin and the one on screen agree even if validation
        // then stops the apply.
        applyCurrentSkin(needApply);
    }

    /**
     * 获取当前皮肤资源，用于查询语义化颜色名称对应的颜色值
     */
    public SkinResources getSkinResources() {
        return skinResources;
    }

    /**
     * @return 皮肤为空或为无原导航皮肤时返回true
     */
    public boolean isNoNavSkin() {
        // Also true before any skin is loaded, since skin is still null then.
        return skin == null || skin.getData() == null ||
                skin.isNoNavSkin();
    }

    /**
     * @return 皮肤为空或为无原导航应用皮肤时返回true
     */
    public boolean isNoNavAppSkin() {
        return skin == null || skin.getData() == null ||
                skin.isNoNavAppSkin();
    }

    private String getCurrentSkinKey() {
        // Example: user id "u1", qz id "q2" and skin "light" give "u1" + SKIN_PREFIX + "q2light";
        // changing currentSkinName moves where init, getSkin and saveSkin read and write.
        return UserInfoManager.getInstance().getMuserId()
                + Skin.SKIN_PREFIX
                + UserInfoManager.getInstance().getQzId() + currentSkinName;
    }

    /**
     * Same format as getCurrentSkinKey but with the name passed in rather than currentSkinName.
     */
    public String getSkinKey(String skinName) {
        return UserInfoManager.getInstance().getMuserId()
                + Skin.SKIN_PREFIX
                + UserInfoManager.getInstance().getQzId() + skinName;
    }

    /**
     * Loads lazily: applySkin sets skin, then its nested applyCurrentSkin calls back here, finds
     * skin set and returns, so there is no endless loop; both methods are synchronized on the same
     * instance, and that lock is reentrant.
     */
    private Skin getSkin() {
        if (skin == null) {
            String str = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getCurrentSkinKey(),
                    "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}");
            applySkin(str, false);
        }
        return skin;
    }

    /**
     * Null when no skin or no data is loaded, which applySkin reads as "no previous skin".
     */
    private String getSkinJson() {
        if (skin != null && skin.getData() != null) {
            return skin.getData().toJSONString();
        }
        return null;
    }

    /**
     * Only changes the key for later reads and writes; nothing is reloaded or reapplied.
     */
    public void setThemeName(String name) {
        currentSkinName = name;
    }

    /**
     * saveStringWithApply suggests an asynchronous write; an empty string is logged and not
     * stored.
     */
    public void saveSkin(String skin) {
        if (!TextUtils.isEmpty(skin)) {
            SharedPreferencesUtil.saveStringWithApply(ESNBaseApplication.getContext(), getCurrentSkinKey(), skin);
            YYIMLogger.d("SkinChangeManager", "set current skin:" + skin);
        } else {
            YYIMLogger.d("SkinChangeManager", "skin path or data is null, set current skin fail");
        }
    }

    /**
     * Registering the same activity twice adds a second list entry and replaces its view container
     * with a new empty one.
     */
    public void registerActivity(Activity activity) {
        if (listeningActivities == null) {
            listeningActivities = new ArrayList<>();
        }
        listeningActivities.add(new SoftReference<>(activity));
        activityViews.put(activity, new SkinActivityNeedChangeViews());
    }

    /**
     * Matches by identity and drops every reference to this activity; references already cleared
     * stay in the list.
     */
    public void unregisterActivity(Activity activity) {
        if (listeningActivities == null) {
            return;
        }
        Iterator<SoftReference<Activity>> refIterator = listeningActivities.iterator();
        while (refIterator.hasNext()) {
            SoftReference<Activity> aty = refIterator.next();
            if (aty.get() != null && aty.get() == activity) {
                refIterator.remove();
            }
        }
        activityViews.remove(activity);
    }

    /**
     * The name is set first, so getSkinKey(skinName) equals the current key that applySkin later
     * saves under.
     */
    public void loadSkin(String skinName) {
        currentSkinName = skinName;
        String str = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getSkinKey(skinName),
                "{\"mainColor\": \"#E14C46\",\"c1\": \"#FFBB37\",\"c2\": \"#1FBFA7\",\"c3\": \"#5BCCFF\",\"c4\": \"#1FBFA7\", \"c5\": \"#1FBFA7\"}");
        applySkin(str, false);
    }

    /**
     * 将当前皮肤应用到已注册的页面和控件
     *
     * @param needApply 是否发送换肤广播
     */
    public synchronized void applyCurrentSkin(boolean needApply) {
        // getSkin can itself load and apply the stored skin when none is set yet.
        if (!isSkinValid(getSkin())) {
            YYIMLogger.e("SkinChangeManager", "validate skin fail");
            return;
        }
        if (getSkinJson() != null) {
            // Java String hash of the JSON text; equal text gives an equal hash, so callers can
            // compare it to see whether the skin changed.
            skinHash = getSkinJson().hashCode();
        }
        // Listener activities are notified before any tracked view is restyled.
        for (SoftReference<Activity> list : listeningActivities) {
            if (list.get() != null && list.get() instanceof SkinChangeListener) {
                ((SkinChangeListener) (list.get())).onSkinChange();
            }
        }
        Iterator<Map.Entry<Activity, SkinActivityNeedChangeViews>> iterator = activityViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Activity, SkinActivityNeedChangeViews> mapEntry = iterator.next();
            // Only activities that are neither finishing nor destroyed are restyled; isDestroyed
            // needs API level 17 or higher.
            if (mapEntry != null && mapEntry.getValue() != null && mapEntry.getKey() != null && (!mapEntry.getKey().isFinishing())&&(!mapEntry.getKey().isDestroyed())) {
                SkinActivityNeedChangeViews views = mapEntry.getValue();

                // The six maps are handled the same way: each SkinItem re-reads its value from the
                // current skin through apply().
                if (views.getTextColorHashMap() != null) {
                    Iterator<Map.Entry<View, SkinItem>> iterator1 = views.getTextColorHashMap().entrySet().iterator();
                    while (iterator1.hasNext()) {
                        SkinItem value = iterator1.next().getValue();
                        value.apply();
                    }
                }
                if (views.getTextHintColorHashMap() != null) {
                    Iterator<Map.Entry<View, SkinItem>> iterator1 = views.getTextHintColorHashMap().entrySet().iterator();
                    while (iterator1.hasNext()) {
                        SkinItem value = iterator1.next().getValue();
                        value.apply();
                    }
                }
                if (views.getBgColorHashMap() != null) {
                    Iterator<Map.Entry<View, SkinItem>> iterator1 = views.getBgColorHashMap().entrySet().iterator();
                    while (iterator1.hasNext()) {
                        SkinItem value = iterator1.next().getValue();
                        value.apply();
                    }
                }
                if (views.getPicFilterColorHashMap() != null) {
                    Iterator<Map.Entry<View, SkinItem>> iterator1 = views.getPicFilterColorHashMap().entrySet().iterator();
                    while (iterator1.hasNext()) {
                        SkinItem value = iterator1.next().getValue();
                        value.apply();
                    }
                }
                if (views.getListViewHashMap() != null) {
                    Iterator<Map.Entry<View, SkinItem>> iterator1 = views.getListViewHashMap().entrySet().iterator();
                    while (iterator1.hasNext()) {
                        SkinItem value = iterator1.next().getValue();
                        value.apply();
                    }
                }
                if (views.getPicUrlHashMap() != null) {
                    Iterator<Map.Entry<View, SkinItem>> iterator1 = views.getPicUrlHashMap().entrySet().iterator();
                    while (iterator1.hasNext()) {
                        SkinItem value = iterator1.next().getValue();
                        value.apply();
                    }
                }
            } else if (mapEntry.getKey() != null && (mapEntry.getKey().isFinishing()||mapEntry.getKey().isDestroyed())) {
                iterator.remove();
            }
        }

        // Only callers passing true broadcast; every path through init, loadSkin and getSkin
        // passes false.
        if (needApply) {
            sendSkinChangeBroadcast();
        }

        YYIMLogger.d("SkinChangeManager", "apply skin success, to the end");
    }

    public int getSkinHash() {
        return skinHash;
    }

    /**
     * Returns -1 when no resources are loaded; callers here treat -1 as "no color".
     */
    public int getColorValue(String key) {
        if (getSkinResources() != null) {
            return getSkinResources().getColor(key);
        }
        return -1;
    }

    public String getColorUrl(String key) {
        if (getSkinResources() != null) {
            return getSkinResources().getUrl(key);
        }
        return "";
    }

    /**
     * 设置控件文字颜色属性
     */
    public void applyTextColor(List<View> desView, SkinColor key) {
        // Each view gets a new SkinItem applied once, right away.
        for (View view : desView) {
           SkinItem item = new SkinItem(view, key, SkinAttributeType.TEXT_COLOR);
            item.apply();
        }
    }

    /**
     * Sets the color directly without the skin; a null element ends the loop, so views after it
     * stay unchanged, and non-TextViews are skipped.
     */
    public void setTextColor2(List<View> desView, int color) {
        for (View view : desView) {
            if (view == null) return;
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(color);
            }
        }
    }

    /**
     * SRC_IN paints the color only where the image has pixels, keeping its shape; a null element
     * ends the loop early.
     */
    public void setImageFilterColor(List<View> desView, int color) {
        for (View view : desView) {
            if (view == null) return;
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.clearColorFilter();
                imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * 设置控件背景颜色属性
     *
     * @param desView 一组要设置颜色的控件
     * @param key     颜色在皮肤中对应的key
     */
    public void applyBackgroundColor(List<View> desView, SkinColor key) {
        for (View view : desView) {
            SkinItem item = new SkinItem(view, key, SkinAttributeType.BACKGROUND_COLOR);
            item.apply();
        }
    }

    /**
     * 设置控件图片滤镜颜色属性
     *
     * @param desView 一组要设置颜色的控件
     * @param key     颜色在皮肤中对应的key
     */
    public void applyPicFilterColor(List<View> desView, SkinColor key) {
        for (View view : desView) {
            SkinItem item = new SkinItem(view, key, SkinAttributeType.PIC_FILTER_COLOR_SRC_IN);
            item.apply();
        }
    }

    /**
     * 给控件背景drawable设置颜色
     */
    public void applyBackgroundDrawableColor(List<View> desView, SkinColor key) {
        for (View view : desView) {
            SkinItem item = new SkinItem(view, key, SkinAttributeType.BACKGROUND_DRAWABLE_COLOR);
            item.apply();
        }
    }

    /**
     * drawable图片着色
     *
     * @param drawable          待着色Drawable
     * @param mainColorSkinName 着色色值
     * @return 着色成功后的Drawable
     */
    public Drawable tintDrawable(Drawable drawable, SkinColor mainColorSkinName) {
        // mutate() gives the drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource; a null drawable throws here.
        Drawable wrapperDrawable = drawable.mutate();
        int color = getColorValue(mainColorSkinName.getColorName());
        if (color == -1) {
            YYIMLogger.d("SkinChangeManager", "current skin color is wrong. not apply");
            return wrapperDrawable;
        }
        wrapperDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return wrapperDrawable;
    }

    /**
     * 有图片url时设置图片，否则设置背景颜色
     *
     * @param desView   一组要设置背景的imageview
     * @param picUrlKey url地址在皮肤中对应的key
     * @param mainKey   颜色在皮肤中对应的key
     */
    public void applyImageUrlOrColor(List<View> desView, SkinColor picUrlKey, SkinColor mainKey) {
        // Choice for every view: a non-empty URL wins and loads the picture, otherwise a valid
        // color sets the background; with neither, nothing changes.
        int color = getColorValue(mainKey.getColorName());
        String url = getColorUrl(picUrlKey.getColorName());
        if (TextUtils.isEmpty(url) && color == -1) {
            YYIMLogger.d("SkinChangeManager", "get url and color fail, not support this color:" + mainKey);
            return;
        }
        for (View view : desView) {
            if (!TextUtils.isEmpty(url)) {
                SkinItem item = new SkinItem(view, picUrlKey, SkinAttributeType.IMAGEVIEW_URL);
                item.apply();
            } else if (color != -1) {
                SkinItem item = new SkinItem(view, mainKey, SkinAttributeType.BACKGROUND_COLOR);
                item.apply();
            }
        }
    }

    /**
     * Three tiers: picture URL; else white URL plus a SRC_OUT filter in the main color; else
     * background color. The early return ignores whiteUrl, so empty url with color -1 skips even
     * when whiteUrl is set.
     */
    public void applyImageUrlWithFilter(List<View> desView, SkinColor picUrlKey,
                                        SkinColor whiteUrlKey, SkinColor mainKey) {
        int color = getColorValue(mainKey.getColorName());
        String url = getColorUrl(picUrlKey.getColorName());
        String whiteUrl = getColorUrl(whiteUrlKey.getColorName());
        if (TextUtils.isEmpty(url) && color == -1) {
            YYIMLogger.d("SkinChangeManager", "get url and color fail, not support this color:" + mainKey);
            return;
        }
        for (View view : desView) {
            if (!TextUtils.isEmpty(url)) {
                SkinItem item = new SkinItem(view, picUrlKey, SkinAttributeType.IMAGEVIEW_URL);
                item.apply();
            } else if (!TextUtils.isEmpty(whiteUrl)) {
                SkinItem item1 = new SkinItem(view, whiteUrlKey, SkinAttributeType.IMAGEVIEW_URL);
                item1.apply();

                SkinItem item2 = new SkinItem(view, mainKey, SkinAttributeType.PIC_FILTER_COLOR_SRC_OUT);
                item2.apply();
            } else {
                // Reached only with an empty url, so the guard above has ensured color is not -1.
                SkinItem item = new SkinItem(view, mainKey, SkinAttributeType.BACKGROUND_COLOR);
                item.apply();
            }
        }
    }

    /**
     * 发送换肤完成广播
     */
    public void sendSkinChangeBroadcast() {
        // Implicit broadcast; receivers must register for this exact action string.
        Intent intent = new Intent("skin_change_broadcast");
        ESNBaseApplication.getContext().sendBroadcast(intent);
    }

}
