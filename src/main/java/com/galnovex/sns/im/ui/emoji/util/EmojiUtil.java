/*
 * Turns bracketed emoji tags such as "[哈哈]" in chat text into image spans, and supplies data and
 * editing helpers for the emoji input panel. A lazily created singleton holds two ordered maps
 * from tag to drawable resource name: the panel map, and the show map, which adds extra tags and
 * then merges in every panel entry. The static span builders resolve a tag through the show map,
 * look up the drawable id by resource name, size the drawable from a text size and wrap it in a
 * span. The string conversion scans a whole text with a regex and caches resolved ids in a static
 * map, while the panel list and the input and backspace helpers edit an EditText.
 */
package com.galnovex.sns.im.ui.emoji.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.data.EmojiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
    private static final String TAG = "EmojiUtil";
    /**
     * Created on the first getInstance call; the constructor fills both maps before the instance
     * is returned.
     */
    private static EmojiUtil instance;

    public static final String STATIC_FACE_PREFIX = "";
    public static final String DYNAMIC_FACE_PREFIX = "";

    /**
     * 用于聊天输入面板显示的表情Map<文本,名称>
     */
    private Map<String, String> emojiPanelMap;


    /**
     * Image span whose reported line height equals the drawable height, raised by a quarter of the
     * font height, and which centers the drawable vertically in the line when drawn.
     */
    public static class EmojiSpan extends ImageSpan {
        /**
         * Extra upward shift in pixels applied in draw; it stays 0 when the span is built with the
         * resource constructor.
         */
        private int lineSpace;

        public EmojiSpan(Drawable d, int ls) {
            super(d);
            this.lineSpace=ls;
        }

        public EmojiSpan(Context c, int res) {
            super(c,res);
        }

        /**
         * align center vertical
         */
        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            // fm is only non-null when the layout asks for metrics. Example: font top -30 and
            // bottom 8 give fontHeight 38; a 48 px drawable gives centerY 24 and space 9, so
            // ascent and top become -33 and descent and bottom become 15, a 48 px line shifted up
            // by 9.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int centerY = drHeight / 2;
                int space=fontHeight/4;
                int fontCenter = centerY-space;
                fm.ascent = -centerY-space;
                fm.descent = fontCenter;
                fm.top = fm.ascent;
                fm.bottom = fontCenter;
            }
            // Width is the right edge of the bounds, so any left offset set in the bounds is added
            // to the reported width.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // save and restore keep the translation from leaking into whatever the canvas draws
            // after this span.
            canvas.save();
            // Leftover line height is split evenly above and below. Example: top 0, bottom 60 and
            // a drawable bottom of 48 give align 12, so the drawable is drawn 6 px below top,
            // minus lineSpace.
            int align=(bottom-top)-b.getBounds().bottom;
            canvas.translate(x, (align/2)+top-lineSpace);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 私有化构造方法
     */
    private EmojiUtil() {
        // 初始化面板表情数据
        initEmojiPanelMap();
        // Must run after initEmojiPanelMap, because it copies every entry of emojiPanelMap into
        // the show map.
        initEmojiShowMap();
    }

    public static EmojiUtil getInstance() {
        if (instance == null) {
            instance = new EmojiUtil();
        }
        return instance;
    }

    /**
     * Resolves faceCde through the show map and returns a baseline-aligned ImageSpan, or null when
     * no drawable matches or loading fails.
     */
    public static ImageSpan getImageSpan(Context context, String faceCde, float txtImgequalSize) {
        String faceId = getInstance().getFaceId(faceCde);
        int resID;
        // getIdentifier returns 0 when no drawable has that name, which the resID check below
        // turns into a null result.
        resID = context.getResources().getIdentifier(STATIC_FACE_PREFIX + faceId, "drawable", context.getPackageName());
        if(resID>0){
            try {
                // Example: a text size of 30.4 rounds to 30, giving a 40 px square; bounds 6..46
                // leave a 6 px gap on the left, and the span width becomes 46.
                int size=Math.round(txtImgequalSize) + 10;
                Drawable drawable = context.getResources().getDrawable(resID);
                drawable.setBounds(6, 0, size+6, size);
                return new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            } catch (Exception e) {
                // Failures are only logged; the method then falls through to return null.
                YYIMLogger.d(e);
            }
        }
        return null;
    }

    /**
     * Same lookup as getImageSpan, but reads the drawable's raw bytes into an animated span sized
     * to the rounded text size plus 10.
     */
    public static DynamicDrawableSpan getDynamicImageSpan(final View view, String faceCde, float txtImgequalSize) {
        String faceId = getInstance().getFaceId(faceCde);
        int resID;
        resID = view.getContext().getResources().getIdentifier(STATIC_FACE_PREFIX + faceId, "drawable", view.getContext().getPackageName());
        if(resID>0){
            try {
                DynamicDrawableSpan ddSpan=new AnimatedImageSpan(new AnimatedGifDrawable(view.getContext().getResources(),Math.round(txtImgequalSize)+10, view.getContext().getResources().openRawResource(resID),new AnimatedGifDrawable.UpdateListener(){
                    @Override
                    public void update() {
                        // Each update callback from the drawable schedules a redraw of the hosting
                        // view.
                        view.postInvalidate();
                    }
                }));
                return ddSpan;
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return null;
    }

    //-----------------------------------------------------------------------------------------------//
    //**************************************** 板块分割线 ****************************************//
    //-----------------------------------------------------------------------------------------------//

    private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    /**
     * Static cache from full tag text to resolved drawable id, shared by every call, so
     * getIdentifier runs once per tag; tags missing from the show map are never cached.
     */
    private static Map<String,Integer> map=new HashMap();

    /**
     * Returns hackTxt with each known tag of fewer than 8 characters covered by an EmojiSpan sized
     * to pixels; unknown or longer tags stay as plain text.
     */
    public static SpannableString convertNormalStringToSpannableString(Context context, String hackTxt, int pixels) {
        String value = hackTxt;

        // A text that is a single bracketed run gets a trailing space, so no matched tag can reach
        // the end of the string.
        if(value.startsWith("[") && value.endsWith("]")){
            value+=" ";
        }

        SpannableString spannable = SpannableString.valueOf(value);
        // The pattern matches "[" followed by the shortest non-whitespace run up to "]", so
        // "[赞][吻]" yields two separate matches.
        Matcher localMatcher = EMOTION_URL.matcher(spannable);
        while(localMatcher.find()){
            String key = localMatcher.group(0);
            int start = localMatcher.start();
            int end = localMatcher.end();
            // Length counts the brackets: "[哈哈]" spans 0..4, length 4, and is converted, while a
            // tag of 8 or more characters is skipped.
            if (end - start < 8) {
                Integer drawableId = map.get(key);
                if(drawableId==null) {
                    String imgName = EmojiUtil.getInstance().getShowFacecMap().get(key);
                    if (imgName==null) {
                        continue;
                    }
                    drawableId = context.getResources().getIdentifier(STATIC_FACE_PREFIX + imgName, "drawable", context.getPackageName());
                    map.put(key,drawableId);
                }

                Drawable drawable = context.getResources().getDrawable(drawableId);
                if(drawable==null){
                    continue;
                }
                // Example: pixels 40 gives a 48 px square drawable.
                int size=(int) (pixels*1.2);
                drawable.setBounds(0, 0, size, size);
                ImageSpan span = new EmojiSpan(drawable,0);
                // INCLUSIVE_EXCLUSIVE lets text typed at the tag's start join the span, but not
                // text typed at its end.
                spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }


    /**
     * 表情初始化
     */
    private void initEmojiPanelMap() {
        // LinkedHashMap keeps insertion order, so iterating the panel map gives the tags in the
        // order listed here.
        emojiPanelMap = new LinkedHashMap<String, String>();
        emojiPanelMap.put("[龇牙]", "expression_ciya");
        emojiPanelMap.put("[哈哈]", "expression_haha");
        emojiPanelMap.put("[晕]", "expression_yun");
        emojiPanelMap.put("[汗]", "expression_hanb");
        emojiPanelMap.put("[害羞]", "expression_haix");
        emojiPanelMap.put("[调皮]", "expression_tiaop");
        emojiPanelMap.put("[疑问]", "expression_yiw");
        emojiPanelMap.put("[捂脸]", "expression_wulian");
        emojiPanelMap.put("[奸笑]", "expression_jianxiao");
        emojiPanelMap.put("[机智]", "expression_smart");
        emojiPanelMap.put("[得意]", "expression_deyi");
        emojiPanelMap.put("[笑cry]", "expression_laughing_tears");
        emojiPanelMap.put("[流泪]", "expression_crying");
        emojiPanelMap.put("[奋斗]", "expression_fendou");
        emojiPanelMap.put("[抱抱]", "expression_hug");
        emojiPanelMap.put("[生病]", "expression_ill");
        emojiPanelMap.put("[尴尬]", "expression_ganga");
        emojiPanelMap.put("[偷笑]", "expression_toux");
        emojiPanelMap.put("[赞]", "expression_zan");
        emojiPanelMap.put("[握手]", "expression_wos");
        emojiPanelMap.put("[OK]", "expression_ok");
        emojiPanelMap.put("[yeak]", "expression_yeak");
        emojiPanelMap.put("[鼓掌]", "expression_guz");
        emojiPanelMap.put("[拳头]", "expression_quantou");
        emojiPanelMap.put("[肌肉]", "expression_jirou");
        emojiPanelMap.put("[握拳]", "expression_woq");
        emojiPanelMap.put("[拜托]", "expression_bait");
        emojiPanelMap.put("[愉快]", "expression_yuk");
        emojiPanelMap.put("[难过]", "expression_nanguo");
        emojiPanelMap.put("[闭嘴]", "expression_bizui");
        emojiPanelMap.put("[困]", "expression_kun");
        emojiPanelMap.put("[猪头]", "expression_pig");
        emojiPanelMap.put("[爱心]", "expression_heart");
        emojiPanelMap.put("[心碎]", "expression_xinsui");
        emojiPanelMap.put("[礼盒]", "expression_box");
        emojiPanelMap.put("[吻]", "expression_kissa");
        emojiPanelMap.put("[玫瑰花]", "expression_rose");
        emojiPanelMap.put("[棒棒糖]", "expression_candy");
        emojiPanelMap.put("[晚安]", "expression_night");
        emojiPanelMap.put("[祈祷]", "expression_pray");
        emojiPanelMap.put("[给力]", "expression_geili");
        emojiPanelMap.put("[踩]", "expression_cai");
        emojiPanelMap.put("[亲亲]", "expression_kissb");
        emojiPanelMap.put("[嘘]", "expression_xu");
        emojiPanelMap.put("[色]", "expression_se");
        emojiPanelMap.put("[可怜]", "expression_kelian");
        emojiPanelMap.put("[发呆]", "expression_fadai");
        emojiPanelMap.put("[大哭]", "expression_crya");
        emojiPanelMap.put("[困Zzz]", "expression_zzz");
        emojiPanelMap.put("[思考]", "expression_sikao");
        emojiPanelMap.put("[白眼]", "expression_baiy");
        emojiPanelMap.put("[傲慢]", "expression_aoman");
        emojiPanelMap.put("[酷]", "expression_ku");
        emojiPanelMap.put("[囧]", "expression_jiong");
        emojiPanelMap.put("[鄙视]", "expression_bis");
        emojiPanelMap.put("[饥饿]", "expression_jie");
        emojiPanelMap.put("[吓]", "expression_xia");
        emojiPanelMap.put("[抠鼻]", "expression_koubi");
        emojiPanelMap.put("[惊讶]", "expression_jingy");
        emojiPanelMap.put("[发怒]", "expression_angry");
        emojiPanelMap.put("[惊恐]", "expression_jingk");
        emojiPanelMap.put("[吐]", "expression_tu");
        emojiPanelMap.put("[拜拜]", "expression_bye");
        emojiPanelMap.put("[咖啡]", "expression_coffee");
        emojiPanelMap.put("[啤酒]", "expression_beer");
        emojiPanelMap.put("[下雨]", "expression_rain");
        emojiPanelMap.put("[闪电]", "expression_shand");
        emojiPanelMap.put("[下雪]", "expression_snow");
        emojiPanelMap.put("[足球]", "expression_ball");
        emojiPanelMap.put("[篮球]", "expression_basket");
        emojiPanelMap.put("[飞机]", "expression_plane");
        emojiPanelMap.put("[邮件]", "expression_mail");
        emojiPanelMap.put("[雨伞]", "expression_yusan");
        emojiPanelMap.put("[奖杯]", "expression_jiangb");
        emojiPanelMap.put("[怪物]", "expression_guaiwu");
        emojiPanelMap.put("[药]", "expression_med");
        emojiPanelMap.put("[炸弹]", "expression_zhad");
        emojiPanelMap.put("[蛋糕]", "expression_cake");
    }

    /**
     * 表情处理Map（文本对应名字）
     */
    private Map<String, String> emojiShowMap;

    private void initEmojiShowMap() {
        // Holds tags that can be shown in messages but are not offered on the panel.
        emojiShowMap = new LinkedHashMap<String, String>();
        emojiShowMap.put("[ok]", "expression_ok");
        emojiShowMap.put("[鼻涕]", "expression_bit");
        emojiShowMap.put("[彩虹]", "expression_rainb");
        emojiShowMap.put("[茶]", "expression_tea");
        emojiShowMap.put("[打闪]", "expression_shand");
        emojiShowMap.put("[大巴]", "expression_bus");
        emojiShowMap.put("[多云]", "expression_cloudy");
        emojiShowMap.put("[汉堡]", "expression_hanbao");
        emojiShowMap.put("[汗死]", "expression_hana");
        emojiShowMap.put("[火车]", "expression_train");
        emojiShowMap.put("[米饭]", "expression_rice");
        emojiShowMap.put("[气球]", "expression_qiq");
        emojiShowMap.put("[晴天]", "expression_sunny");
        emojiShowMap.put("[拳]", "expression_quan");
        emojiShowMap.put("[弱]", "expression_ruo");
        emojiShowMap.put("[私家车]", "expression_car");
        emojiShowMap.put("[台球]", "expression_taiq");
        emojiShowMap.put("[吓到]", "expression_xia");
        emojiShowMap.put("[心碎]", "expression_xins");
        emojiShowMap.put("[羽毛球]", "expression_yum");
        emojiShowMap.put("[钻石]", "expression_zuan");
        emojiShowMap.put("[关注]", "special_mark");
        // Panel entries are merged last, so for a tag present in both maps, such as "[心碎]", the
        // panel's resource name replaces the earlier value while the key keeps its first position.
        emojiShowMap.putAll(emojiPanelMap);
    }

    /**
     * Returns the map field itself, so changes by a caller affect every later lookup.
     */
    public Map<String, String> getShowFacecMap() {
        return emojiShowMap;
    }
    public Map<String, String> getPanelFacecMap() {
        return emojiPanelMap;
    }

    /**
     * An unknown code yields an empty string rather than null.
     */
    public String getFaceId(String faceCode){
        if(emojiShowMap.containsKey(faceCode)){
            return emojiShowMap.get(faceCode);
        }
        return "";
    }

    /**
     * Builds a new list on each call with compile-time drawable ids in the same order as the panel
     * map; an entry added to one list has to be added to the other by hand.
     */
    public static ArrayList<EmojiBean> initEmojiPanelList(){
        ArrayList<EmojiBean> dataList = new ArrayList<EmojiBean>();
        dataList.add(new EmojiBean("[龇牙]", R.drawable.expression_ciya));
        dataList.add(new EmojiBean("[哈哈]", R.drawable.expression_haha));
        dataList.add(new EmojiBean("[晕]", R.drawable.expression_yun));
        dataList.add(new EmojiBean("[汗]", R.drawable.expression_hanb));
        dataList.add(new EmojiBean("[害羞]", R.drawable.expression_haix));
        dataList.add(new EmojiBean("[调皮]", R.drawable.expression_tiaop));
        dataList.add(new EmojiBean("[疑问]", R.drawable.expression_yiw));
        dataList.add(new EmojiBean("[捂脸]", R.drawable.expression_wulian));
        dataList.add(new EmojiBean("[奸笑]", R.drawable.expression_jianxiao));
        dataList.add(new EmojiBean("[机智]", R.drawable.expression_smart));
        dataList.add(new EmojiBean("[得意]", R.drawable.expression_deyi));
        dataList.add(new EmojiBean("[笑cry]", R.drawable.expression_laughing_tears));
        dataList.add(new EmojiBean("[流泪]", R.drawable.expression_crying));
        dataList.add(new EmojiBean("[奋斗]", R.drawable.expression_fendou));
        dataList.add(new EmojiBean("[抱抱]", R.drawable.expression_hug));
        dataList.add(new EmojiBean("[生病]", R.drawable.expression_ill));
        dataList.add(new EmojiBean("[尴尬]", R.drawable.expression_ganga));
        dataList.add(new EmojiBean("[偷笑]", R.drawable.expression_toux));
        dataList.add(new EmojiBean("[赞]", R.drawable.expression_zan));
        dataList.add(new EmojiBean("[握手]", R.drawable.expression_wos));
        dataList.add(new EmojiBean("[OK]", R.drawable.expression_ok));
        dataList.add(new EmojiBean("[yeak]", R.drawable.expression_yeak));
        dataList.add(new EmojiBean("[鼓掌]", R.drawable.expression_guz));
        dataList.add(new EmojiBean("[拳头]", R.drawable.expression_quantou));
        dataList.add(new EmojiBean("[肌肉]", R.drawable.expression_jirou));
        dataList.add(new EmojiBean("[握拳]", R.drawable.expression_woq));
        dataList.add(new EmojiBean("[拜托]", R.drawable.expression_bait));
        dataList.add(new EmojiBean("[愉快]", R.drawable.expression_yuk));
        dataList.add(new EmojiBean("[难过]", R.drawable.expression_nanguo));
        dataList.add(new EmojiBean("[闭嘴]", R.drawable.expression_bizui));
        dataList.add(new EmojiBean("[困]", R.drawable.expression_kun));
        dataList.add(new EmojiBean("[猪头]", R.drawable.expression_pig));
        dataList.add(new EmojiBean("[爱心]", R.drawable.expression_heart));
        dataList.add(new EmojiBean("[心碎]", R.drawable.expression_xinsui));
        dataList.add(new EmojiBean("[礼盒]", R.drawable.expression_box));
        dataList.add(new EmojiBean("[吻]", R.drawable.expression_kissa));
        dataList.add(new EmojiBean("[玫瑰花]", R.drawable.expression_rose));
        dataList.add(new EmojiBean("[棒棒糖]", R.drawable.expression_candy));
        dataList.add(new EmojiBean("[晚安]", R.drawable.expression_night));
        dataList.add(new EmojiBean("[祈祷]", R.drawable.expression_pray));
        dataList.add(new EmojiBean("[给力]", R.drawable.expression_geili));
        dataList.add(new EmojiBean("[踩]", R.drawable.expression_cai));
        dataList.add(new EmojiBean("[亲亲]", R.drawable.expression_kissb));
        dataList.add(new EmojiBean("[嘘]", R.drawable.expression_xu));
        dataList.add(new EmojiBean("[色]", R.drawable.expression_se));
        dataList.add(new EmojiBean("[可怜]", R.drawable.expression_kelian));
        dataList.add(new EmojiBean("[发呆]", R.drawable.expression_fadai));
        dataList.add(new EmojiBean("[大哭]", R.drawable.expression_crya));
        dataList.add(new EmojiBean("[困Zzz]", R.drawable.expression_zzz));
        dataList.add(new EmojiBean("[思考]", R.drawable.expression_sikao));
        dataList.add(new EmojiBean("[白眼]", R.drawable.expression_baiy));
        dataList.add(new EmojiBean("[傲慢]", R.drawable.expression_aoman));
        dataList.add(new EmojiBean("[酷]", R.drawable.expression_ku));
        dataList.add(new EmojiBean("[囧]", R.drawable.expression_jiong));
        dataList.add(new EmojiBean("[鄙视]", R.drawable.expression_bis));
        dataList.add(new EmojiBean("[饥饿]", R.drawable.expression_jie));
        dataList.add(new EmojiBean("[吓]", R.drawable.expression_xia));
        dataList.add(new EmojiBean("[抠鼻]", R.drawable.expression_koubi));
        dataList.add(new EmojiBean("[惊讶]", R.drawable.expression_jingy));
        dataList.add(new EmojiBean("[发怒]", R.drawable.expression_angry));
        dataList.add(new EmojiBean("[惊恐]", R.drawable.expression_jingk));
        dataList.add(new EmojiBean("[吐]", R.drawable.expression_tu));
        dataList.add(new EmojiBean("[拜拜]", R.drawable.expression_bye));
        dataList.add(new EmojiBean("[咖啡]", R.drawable.expression_coffee));
        dataList.add(new EmojiBean("[啤酒]", R.drawable.expression_beer));
        dataList.add(new EmojiBean("[下雨]", R.drawable.expression_rain));
        dataList.add(new EmojiBean("[闪电]", R.drawable.expression_shand));
        dataList.add(new EmojiBean("[下雪]", R.drawable.expression_snow));
        dataList.add(new EmojiBean("[足球]", R.drawable.expression_ball));
        dataList.add(new EmojiBean("[篮球]", R.drawable.expression_basket));
        dataList.add(new EmojiBean("[飞机]", R.drawable.expression_plane));
        dataList.add(new EmojiBean("[邮件]", R.drawable.expression_mail));
        dataList.add(new EmojiBean("[雨伞]", R.drawable.expression_yusan));
        dataList.add(new EmojiBean("[奖杯]", R.drawable.expression_jiangb));
        dataList.add(new EmojiBean("[怪物]", R.drawable.expression_guaiwu));
        dataList.add(new EmojiBean("[药]", R.drawable.expression_med));
        dataList.add(new EmojiBean("[炸弹]", R.drawable.expression_zhad));
        dataList.add(new EmojiBean("[蛋糕]", R.drawable.expression_cake));
        return dataList;
    }

    public static void input(EditText editText, String emojiCode) {
        if (editText == null || emojiCode == null) {
            return;
        }
        YYIMLogger.v(TAG,"输入："+emojiCode);
        // Start and end can be reversed when the selection was made backwards, hence min and max
        // below; equal values mean a plain cursor insertion.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative start means the field has no selection, so the code goes to the end of the
        // text.
        if (start < 0) {
            editText.append(emojiCode);
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojiCode, 0, emojiCode.length());
        }
    }

    public static void backspace(EditText editText) {
        // Sends a single ACTION_DOWN delete key event flagged as coming from the soft keyboard, so
        // the EditText removes text as it would for a real delete key; editText must be non-null.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

}
