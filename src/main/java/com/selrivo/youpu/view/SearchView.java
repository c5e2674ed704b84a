/*
 * Builds a search bar from XML attributes: an input field with an optional search icon, a clear
 * view, a cancel button and a left image, in the white style or the other style. Nothing is
 * forwarded until setSearchListener runs, because that call wires the editor action, text watcher,
 * focus listener and cancel click to this view and records the calling thread. Each text change is
 * trimmed, updates the cancel and clear visibility, and goes through search, which lets at most
 * one onDelaySearch through per delayMillis window. A pool thread sleeps through each window and
 * posts back to the handler, so the latest text is still searched once typing pauses.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.Util;

public class SearchView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    // 默认延迟搜索时间
    private static long delayMillis = 500;

    private Drawable searchIcon;
    private String hint;
    private String cancelHint;
    private boolean showClear;
    private EditText editText;
    private View clearView;
    private TextView cancelButton;
    private SearchListener searchListener;
    private Drawable cancelDrawable;
    private Context context;
    //搜索样式
    private int searchStyle;
    private LinearLayout llSearchView;
    /**
     * 左侧图标
     */
    private Drawable leftDrawable;

    private ImageView leftImage;

    /**
     * 始终显示取消按钮
     */
    private boolean showCancelAlways;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    /**
     * Must be called before typing is observed, because the watchers are attached here and not in
     * the constructor. uiThread is captured here so search can tell whether it runs on the thread
     * that set the listener. Returns this for chaining.
     */
    public SearchView setSearchListener(SearchListener searchListener) {
        uiThread = Thread.currentThread();
        this.searchListener = searchListener;
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        cancelButton.setOnClickListener(clickListener);
        return this;
    }


    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (leftImage != null) {
            if (leftImage.getVisibility() != View.VISIBLE) {
                return;
            }
            leftImage.setOnClickListener(onClickListener);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchView, 0, 0);
        try {
            searchIcon = typedArray.getDrawable(R.styleable.SearchView_search_icon);
            hint = typedArray.getString(R.styleable.SearchView_et_hint);
            showClear = typedArray.getBoolean(R.styleable.SearchView_show_clear, false);
            cancelHint = typedArray.getString(R.styleable.SearchView_btn_cancel_search_hint);
            cancelDrawable = typedArray.getDrawable(R.styleable.SearchView_btn_cancel_search_drawable);
            searchStyle = typedArray.getInteger(R.styleable.SearchView_search_style, SearchStyle.STYLE_WHITE.getIntValue());
            leftDrawable = typedArray.getDrawable(R.styleable.SearchView_left_drawable);
            showCancelAlways = typedArray.getBoolean(R.styleable.SearchView_show_cancel_always, false);
            // The layout must be inflated before findViewById, and every field read from
            // typedArray must be set before applyAttributes uses it. recycle runs in finally even
            // if a lookup throws.
            inflate(context, R.layout.view_search, this);
            editText = (EditText) findViewById(R.id.et_search);
            clearView = findViewById(R.id.iv_clear);
            clearView.setOnClickListener(clickListener);
            llSearchView = (LinearLayout) findViewById(R.id.ll_search_view);
            cancelButton = (TextView) findViewById(R.id.btn_cancel_search);
            leftImage = (ImageView) findViewById(R.id.sv_left_image);
            applyAttributes();
        } finally {
            typedArray.recycle();
        }
    }

    private void applyAttributes() {
        if (searchIcon != null) {
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
            // minimum width and height.
            searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
            editText.setCompoundDrawablePadding(Util.dip2px(context, 6));
            editText.setCompoundDrawables(searchIcon, null, null, null);
        }
        editText.setHint(hint);
        // A missing or empty cancel text falls back to the cancel string resource.
        if (TextUtils.isEmpty(cancelHint)) {
            cancelHint = getResources().getString(R.string.cancel);
        }
        cancelButton.setText(cancelHint);
        // Only the value 1 (STYLE_WHITE) selects the white look; 2 or any other number takes the
        // other branch. The attribute defaults to 1.
        boolean isWhite = searchStyle == SearchStyle.STYLE_WHITE.getIntValue();
        int llSearchBgRsid = isWhite ? R.color.color_f7 : R.color.main_content_bg;
        int etSearchSrid = isWhite ? R.drawable.ckp_search_bg : R.drawable.ckp_search_bg;
        llSearchView.setBackgroundColor(Util.getMColor(getResources(), llSearchBgRsid));
        editText.setBackgroundDrawable(Util.getMDrawable(getResources(), etSearchSrid));
        LayoutParams layoutParams = (LayoutParams) cancelButton.getLayoutParams();
        // The white style fixes the cancel button at 60dp wide; the other style lets it wrap its
        // text.
        layoutParams.width = isWhite ? Util.dip2px(context, 60) : LayoutParams.WRAP_CONTENT;
        cancelButton.setLayoutParams(layoutParams);
        if (leftDrawable != null) {
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageDrawable(leftDrawable);
        }
        // setBackground exists from API 16; older devices use setBackgroundDrawable. A null
        // cancelDrawable clears the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancelButton.setBackground(cancelDrawable);
        } else {
            cancelButton.setBackgroundDrawable(cancelDrawable);
        }
        // With showCancelAlways the button is shown from the start, and neither the text handler
        // nor the cancel handler hides it.
        if (showCancelAlways) {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public LinearLayout getLlSearchView() {
        return llSearchView;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the keyboard's search action or on any key event carrying Enter. The trimmed
        // text is passed with no throttling, and true consumes the action even when no listener is
        // set.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            if (searchListener != null) {
                searchListener.onEditSearched(v.getText().toString().trim());
            }
            return true;
        }
        return false;
    }


    /**
     * Taps are filtered through AntiFastClickListener. The clear view gets this listener in
     * initAttributes, but the cancel button only gets it in setSearchListener.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.btn_cancel_search) {// 取消
                if (searchListener != null) {
                    // Emptying the text also runs afterTextChanged, which reports the empty query
                    // through search before btnCancelSearchClicked is called.
                    editText.setText("");
                    if (!showCancelAlways) {
                        cancelButton.setVisibility(View.GONE);
                    }
                    if (showClear) {
                        clearView.setVisibility(View.GONE);
                    }
                    searchListener.btnCancelSearchClicked();
                }
            } else if (v.getId() == R.id.iv_clear) {// 清除
                // Clearing the Editable runs the text watcher too, so afterTextChanged hides the
                // clear and cancel views.
                editText.getText().clear();
            }
        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (searchListener != null) {
            searchListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchListener != null) {
            searchListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Visibility toggling sits behind this check, so before a listener is set the cancel and
        // clear views keep their initial state.
        if (searchListener == null) {
            return;
        }
        String cs = editText.getText().toString().trim();
        searchListener.afterTextChanged(cs);
        // Whitespace-only text counts as empty: "  " trims to "", which hides the cancel button
        // (unless always shown) and the clear view (if enabled).
        if (TextUtils.isEmpty(cs)) {
            if (!showCancelAlways) {
                cancelButton.setVisibility(View.GONE);
            }
            if (showClear) {
                clearView.setVisibility(View.GONE);
            }
        } else {
            if (!showCancelAlways) {
                cancelButton.setVisibility(View.VISIBLE);
            }
            if (showClear) {
                clearView.setVisibility(View.VISIBLE);
            }
        }
        search(cs, delayMillis);
    }


    /**
     * Runs the wait on a pool thread so the UI thread is not blocked, then hands the follow-up to
     * the handler. PAUSE_SEARCH checks for a trailing search; PAUSE_RESET reopens searchReady
     * after one.
     */
    private void postDelayedSearch(final long delay, final DelayType type) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is only logged, and the follow-up is still posted, just
                    // earlier.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == DelayType.PAUSE_SEARCH) {
                            triggerPausedSearch(delay);
                        } else if (type == DelayType.PAUSE_RESET) {
                            searchReady = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * Time of the last search that passed the throttle, shared by search and triggerPausedSearch.
     * It starts at 0, so the first query passes.
     */
    private long lastSearchTime;

    private void triggerPausedSearch(final long delay) {
        long now = System.currentTimeMillis();
        // Runs only if no trailing search is cooling down and nothing has passed the throttle
        // within the window minus 10 ms. Example with 500: typing "a" at 0 and "ab" at 200, the
        // check from the first keystroke runs at about 500, finds 500 > 490 and searches "ab". The
        // check from 200 runs at about 700 and finds searchReady false.
        if (searchReady && now - lastSearchTime > delay - 10) {
            searchReady = false;
            // Uses the untrimmed current text with delay 0. The throttle then passes, so only the
            // lastQuery comparison can stop it.
            search(getText().toString(), 0);
            // Keeps searchReady false for one more window, so queued checks from earlier
            // keystrokes cannot start another trailing search.
            postDelayedSearch(delay, DelayType.PAUSE_RESET);
        }
    }

    /**
     * False between a trailing search and the PAUSE_RESET that follows it.
     */
    private boolean searchReady = true;
    /**
     * Created at field initialization, so it posts to the Looper of the thread that constructed
     * the view.
     */
    private Handler handler = new Handler();
    /**
     * Last query passed to onDelaySearch. An equal query is skipped even when the throttle allows
     * it.
     */
    private String lastQuery;
    private Thread uiThread;

    private void search(final String query, long delay) {
        if (searchListener == null) {
            return;
        }
        // Every call first schedules a trailing check, so a query cut off by the throttle below is
        // picked up once the pause ends.
        postDelayedSearch(delay, DelayType.PAUSE_SEARCH);
        long now = System.currentTimeMillis();
        // Example: with lastSearchTime 1000, a call at 1300 with delay 500 returns, since 300 <
        // 500. A call at 1600 passes, sets lastSearchTime to 1600, and dispatches unless the text
        // equals lastQuery.
        if (now - lastSearchTime < delay) {
            return;
        }
        lastSearchTime = now;
        if (query.equals(lastQuery)) {
            return;
        }
        lastQuery = query;
        // onDelaySearch is delivered on uiThread's side: directly when already there, otherwise
        // posted through the handler.
        if (Thread.currentThread() != uiThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    searchListener.onDelaySearch(query);
                }
            });
        } else {
            searchListener.onDelaySearch(query);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered only in setSearchListener, so it forwards to the listener set there.
        searchListener.onFocusChange(v, hasFocus);
    }


    private enum DelayType {
        PAUSE_SEARCH,
        PAUSE_RESET
    }


    /**
     * Moves the cursor to the end after replacing the text. The text watcher runs just as it does
     * for typed input.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * onDelaySearch is throttled and onEditSearched comes from the keyboard action.
     * afterTextChanged receives trimmed text, while the raw watcher calls pass through unchanged.
     */
    public interface SearchListener {
        // 延迟搜索
        void onDelaySearch(@Nullable String query);

        // 编辑完成
        void onEditSearched(String query);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(String cs);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void btnCancelSearchClicked();

        void onFocusChange(View v, boolean hasFocus);
    }

    public void setLeftImageVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public void setCancelBtnVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }


    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class EmptySearchListener implements SearchListener {

        @Override
        public void onDelaySearch(@Nullable String query) {

        }

        @Override
        public void onEditSearched(String query) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(String cs) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void btnCancelSearchClicked() {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    }

    /**
     * Maps the search_style attribute integer to a style: 1 is white and 2 is the other.
     */
    public enum SearchStyle {
        STYLE_WHITE(1),   //纯白样式
        STYLE_BLCK(2);

        private int mIntValue;

        SearchStyle(int intValue) {
            mIntValue = intValue;
        }

        /**
         * map int value to enum type
         */
        static SearchStyle mapIntToValue(final int intValue) {
            // Linear scan over both constants; an unmatched value such as 0 or 3 falls back to
            // STYLE_WHITE.
            for (SearchStyle value : SearchStyle.values()) {
                if (intValue == value.getIntValue()) {
                    return value;
                }
            }
            return STYLE_WHITE;
        }

        /**
         * get int value of enum type
         */
        int getIntValue() {
            return mIntValue;
        }
    }

}
