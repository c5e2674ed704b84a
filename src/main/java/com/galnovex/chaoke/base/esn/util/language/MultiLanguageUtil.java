package com.galnovex.chaoke.base.esn.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.galnovex.chaoke.base.esn.util.ContextUtils;

import java.util.Locale;

/**
 * 多语言：保存的选择 0 跟随系统，1 英语，2 简体中文，3 繁体中文
 */
public class MultiLanguageUtil {

    public static final String SAVE_LANGUAGE = "save_language";

    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 2;
    public static final int LANGUAGE_CHINESE_TRADITIONAL = 3;

    private static volatile MultiLanguageUtil instance;

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            synchronized (MultiLanguageUtil.class) {
                if (instance == null) {
                    instance = new MultiLanguageUtil();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return ContextUtils.getContext();
    }

    private int getSavedLanguage(Context context) {
        return CommSharedUtil.getInstance(context).getInt(SAVE_LANGUAGE, LANGUAGE_CHINESE_SIMPLIFIED);
    }

    /**
     * 系统语言（不受应用设置影响）
     */
    public static Locale getSysLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }

    private static Locale toLocale(int language) {
        switch (language) {
            case LANGUAGE_EN:
                return Locale.ENGLISH;
            case LANGUAGE_CHINESE_TRADITIONAL:
                return Locale.TRADITIONAL_CHINESE;
            case LANGUAGE_FOLLOW_SYSTEM:
                return getSysLocale();
            case LANGUAGE_CHINESE_SIMPLIFIED:
            default:
                return Locale.SIMPLIFIED_CHINESE;
        }
    }

    /**
     * 应用当前使用的 Locale
     */
    public Locale getLanguageLocale() {
        Context context = context();
        return toLocale(context == null ? LANGUAGE_CHINESE_SIMPLIFIED : getSavedLanguage(context));
    }

    /**
     * 当前语言代码：zh 简体，tw 繁体，en 英语
     */
    public String getCurrentLanguage() {
        Locale locale = getLanguageLocale();
        if ("en".equals(locale.getLanguage())) {
            return "en";
        }
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript())) {
                return "tw";
            }
            return "zh";
        }
        return "en";
    }

    public boolean languageIsZHCN() {
        return "zh".equals(getCurrentLanguage());
    }

    /**
     * 选择跟随系统，且系统语言与应用当前配置的语言不同
     */
    public boolean isAllowSysAndDiff() {
        Context context = context();
        if (getSavedLanguage(context) != LANGUAGE_FOLLOW_SYSTEM) {
            return false;
        }
        Locale current = context.getResources().getConfiguration().locale;
        return !getSysLocale().equals(current);
    }

    /**
     * 把当前语言设置到 Application 的 Resources
     */
    public void setConfiguration() {
        Context context = context();
        Locale locale = getLanguageLocale();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, dm);
        Locale.setDefault(locale);
    }

    /**
     * 保存并切换语言
     */
    public void updateLanguage(int language) {
        CommSharedUtil.getInstance(context()).putInt(SAVE_LANGUAGE, language);
        setConfiguration();
    }

    /**
     * Activity attachBaseContext 时套上当前语言
     */
    public static Context attachBaseContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context;
        }
        Locale locale = toLocale(getInstance().getSavedLanguage(context));
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
