/*
 * Display data for one bottom tab: the module that hosts its fragment, a built-in normal and
 * selected icon pair, and an optional server tab config. Title and icon URL come from the config
 * when one is set, while getIconResId reads only the built-in pair.
 */
package com.selrivo.youpu.tabbar.data;

import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;

public class TabItemData {
    private QzModule module;
    private TabItemRes tabItemRes;
    private CustomizationConfig.DataBean.TabBean tabBean;

    public QzModule getModule() {
        return module;
    }

    public TabItemData(QzModule module, TabItemRes tabRes) {
        this.module = module;
        this.tabItemRes = tabRes;
    }

    public void setModule(QzModule module) {
        this.module = module;
    }

    public void setTabBean(CustomizationConfig.DataBean.TabBean tabBean) {
        this.tabBean = tabBean;
    }

    public String getTitle() {
        // Without a config the title is an empty string, never null.
        return tabBean != null ? tabBean.getTitle() : "";
    }

    public String getIconUrl(boolean select) {
        // Returns an empty string when there is no config or when the config's isSelectedDraw is
        // true. Otherwise the select flag picks the selected or the normal icon URL.
        return tabBean != null && !tabBean.isSelectedDraw() ? (select ? tabBean.getSelected_icon() : tabBean.getIcon()) : "";
    }

    public int getIconResId(boolean select) {
        return select ? tabItemRes.getSelectResId() : tabItemRes.getNormalResId();
    }

    @Override
    public String toString() {
        return "TabItemData{" +
                "tabItemRes=" + tabItemRes +
                ", tabBean=" + tabBean +
                ", module=" + module +
                '}';
    }

    public static class TabItemRes {
        private int normalResId;
        private int selectResId;

        public TabItemRes(int normalResId, int selectResId) {
            this.normalResId = normalResId;
            this.selectResId = selectResId;
        }

        public int getNormalResId() {
            return normalResId;
        }

        public void setNormalResId(int normalResId) {
            this.normalResId = normalResId;
        }

        public int getSelectResId() {
            return selectResId;
        }

        public void setSelectResId(int selectResId) {
            this.selectResId = selectResId;
        }
    }
}
