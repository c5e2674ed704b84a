package b.a.a;

/**
 * Stand-in for JiaoZiVideoPlayer (shipped obfuscated as b.a.a): its resource class. The player's
 * drawables, strings, ids and layout are merged into the app's resources; each id is read by name
 * from the app's R.
 */
public final class i {
    static final String APP_R = "com.selrivo.youpu.R$";

    /** drawable */
    public static final class a_2 {
        public static int jc_click_pause_selector = res("drawable", "jc_click_pause_selector");
        public static int jc_click_play_selector = res("drawable", "jc_click_play_selector");
        public static int jc_click_error_selector = res("drawable", "jc_click_error_selector");
        public static int jc_enlarge = res("drawable", "jc_enlarge");
        public static int jc_shrink = res("drawable", "jc_shrink");
    }

    /** string */
    public static final class d {
        public static int tips_not_wifi = res("string", "tips_not_wifi");
        public static int tips_not_wifi_confirm = res("string", "tips_not_wifi_confirm");
        public static int tips_not_wifi_cancel = res("string", "tips_not_wifi_cancel");
    }

    /** id */
    public static final class c {
        public static int surface_container = res("id", "surface_container");
        public static int thumb = res("id", "thumb");
        public static int start = res("id", "start");
        public static int loading = res("id", "loading");
        public static int title = res("id", "title");
        public static int layout_bottom = res("id", "layout_bottom");
        public static int current = res("id", "current");
        public static int progress = res("id", "progress");
        public static int total = res("id", "total");
        public static int fullscreen = res("id", "fullscreen");
        public static int bottom_progress = res("id", "bottom_progress");
    }

    static int res(String type, String name) {
        try {
            return Class.forName(APP_R + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    private i() {
    }
}
