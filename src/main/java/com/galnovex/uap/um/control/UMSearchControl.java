/*
 * Builds an Android search bar. A horizontal row holds a search button, a single-line text field
 * and a clear button, and a drop-down popup lists earlier searches that contain the typed text.
 * Past searches are kept per activity in a shared-preferences file as one comma-joined string. The
 * INIT handler message loads them into mSortedList, and each text change posts an UPDATE message
 * that filters them into mRealDisplayList for the list adapter. Running a search saves the text,
 * hides the keyboard and fires the listener registered for "onsearch". Unhandled properties go to
 * a ThirdControl, which also supplies binders.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMImageView;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMSearchControlBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * UMSearchControl produces search results and has a popup window which automatically matches the users input.
 */
public class UMSearchControl extends LinearLayout implements View.OnTouchListener, UMControl, UMEventListener,IBindingAble {

    /**
     * Handler message codes: UPDATE filters the history against the current text, and INIT loads
     * the stored history and attaches the adapter.
     */
    private static final int UPDATE = 1;
    private static final int INIT = 2;
    private Activity mContext = null;
    private EditText mSearchText = null;
    private boolean isClearHistory;
    private UMImageView mCleanBtn;
    private LinearLayout mRelativeLayout;
    private ListView mListview;
    private boolean mHasFoucs;
    private BaseAdapter mAdapter;
    private CharSequence mHint = "";
    private Bitmap mImg;
    private Bitmap mLeftImg;

    private LinearLayout.LayoutParams mLeftParams;
    private LinearLayout.LayoutParams mRightParams;

    /**
     * Rows shown in the popup, rebuilt on every UPDATE from the part of mSortedList that starts at
     * historySum.
     */
    private List<String> mRealDisplayList = new ArrayList();
    /**
     * Full history, in insertion order: entries loaded at INIT plus every new search saved in this
     * session, including those older than the kept window.
     */
    private List<String> mSortedList = new ArrayList();
    private boolean enable = true;
    private UMImageView mLeftBtn;
    /**
     * Resource ids for the clear button's two images. They stay -1 until "search-del-icon" or
     * "search-del-noon-icon" is set, and any value not above zero falls back to the bundled image
     * files.
     */
    private int mDelDisImg = -1;
    private int mDelImg = -1;
    private int mDelnoon = -1;
    private SharedPreferences mPreferences;
    /**
     * Preferences key for the history. It starts as "search", gets the activity's simple class
     * name appended in initSearchControl, and can get a further suffix from the "searchName"
     * property.
     */
    private String searchName = "search";
    /**
     * Index of the first mSortedList entry inside the kept window. Older entries are neither shown
     * nor written back. Example: 7 entries with a limit of 5 give 2, so indices 2 to 6 count.
     */
    public int historySum = 0;
    private RelativeLayout mSearchRelativeLayout;
    private static final String SEARCHHISTORY = "search_history_file";
    /** on search action event. */
    public static final Object ON_SEARCH = "onsearch";
    /**
     * Key under which the typed text is put into the event arguments passed to the "onsearch"
     * listener.
     */
    private static final String SEARCHTEXT = "searchtext";
    private String searchkeyword;
    // 实现文字改变的监听
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 根据传人的信息检索出相关的信息

            if (handler.hasMessages(UPDATE)) {
                handler.removeMessages(UPDATE);
            }
            handler.sendMessage(handler.obtainMessage(UPDATE));
            // The clear icon follows the text length only while the field has focus; on focus loss
            // it is forced to the empty image.
            if (mHasFoucs) {
                setClearIconVisible(s.length() > 0);
            }
            Log.v("umsearchcontrol", "onTextChanged -isShowing  :" + mPopupWindows.isShowing());
            // Typing into a field whose popup was dismissed reopens it under the row, but only
            // once there is at least one character.
            if (!mPopupWindows.isShowing()) {
                if (mSearchText.getText().length() > 0) {
                    mPopupWindows.showAsDropDown(mRelativeLayout, 0, 0);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * set the clearablebtn as the text changed.
     *
     * @param visible whether the button is visible
     */
    protected void setClearIconVisible(boolean visible) {
        // "Visible" switches the button's background image between the filled and empty variants;
        // the button itself stays VISIBLE in both cases.
        if (visible) {
            if (mDelImg > 0) {
                mCleanBtn.setBackgroundResource(mDelImg);
            } else {
                mCleanBtn.setBackgroundDrawable(
                        BitmapUtil.getDrawableFromSrc("", "search_right.png"));
            }

        } else {
            if (mDelnoon > 0) {
                mCleanBtn.setBackgroundResource(mDelnoon);
            } else {
                mCleanBtn.setBackgroundDrawable(
                        BitmapUtil.getDrawableFromSrc("", "search_right_nuul.png"));
            }
        }

    }

    public UMSearchControl(Context context) {
        super(context);
        initSearchControl(context);
    }

    public UMSearchControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSearchControl(context);
    }

    private void initSearchControl(Context context) {
        // Without an Activity the method returns before building any views or opening preferences,
        // so the control stays empty.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        mContext = (Activity) context;
        Log.v("umsearchcontrol", "getSimpleName  " + mContext.getClass().getSimpleName());
        // Appending the activity name gives each screen its own history key inside the one shared
        // file.
        searchName = searchName + mContext.getClass().getSimpleName();
        mPreferences = mContext.getSharedPreferences(SEARCHHISTORY, Context.MODE_PRIVATE);
        initView();
    }

    /**
     * Builds the views in dependency order. The three row children must exist before initSearch
     * adds them, and the popup must exist before myOnClick wires listeners that use it. Loading
     * the history is posted as INIT, so it runs on a later pass of the message loop.
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.LEFT);
        mRelativeLayout = new LinearLayout(mContext);
        mRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRelativeLayout.setId(1);
        mLeftBtn = new UMImageView(mContext);
        mLeftBtn.setId(65536);
        mLeftBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        mLeftBtn.setBackgroundDrawable(
                BitmapUtil.getDrawableFromSrc("", "search_left.png"));

        mCleanBtn = new UMImageView(mContext);
        mCleanBtn.setVisibility(VISIBLE);
        mCleanBtn.setId(65538);
        mCleanBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        mCleanBtn.setBackgroundDrawable(
                BitmapUtil.getDrawableFromSrc("", "search_right_nuul.png"));

        mSearchText = new EditText(mContext);
        mSearchText.setSingleLine();
        int padding = UMAttributeHelper.getSize("2");
        // This padding is replaced by the setPadding(1, 0, 0, 0) call in myOnClick, which runs
        // later in initView.
        mSearchText.setPadding(0, padding, 0, padding);
        mSearchText.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchText.setBackgroundDrawable(null);
        mSearchText.setId(65537);
        initSearch();
        mListview = new ListView(mContext);
        // The popup adopts the ListView as its content, so the reassignment below keeps mListview
        // pointing at that same list.
        mPopupWindows = new PopupWindows(mContext, mListview);
        mListview = mPopupWindows.view;
        myOnClick();
        // Because INIT is queued rather than run here, a "searchName" property set right after
        // construction changes the key that INIT reads.
        handler.sendMessage(handler.obtainMessage(INIT));
        this.addView(mRelativeLayout);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    // Text.toString() never yields null, so the display list is always cleared and
                    // rebuilt from scratch.
                    String searchInfo = mSearchText.getText().toString();
                    if (searchInfo != null) {
                        mRealDisplayList.clear();
                    }
                    Log.v("umsearchcontrol", "UPDATE   :" + mSortedList.size());
                    for (int index = historySum; index < mSortedList.size(); index++) {
                        String name = mSortedList.get(index);
                        Log.v("umsearchcontrol", "name   :" + name);
                        Log.v("umsearchcontrol", "searchInfo   :" + searchInfo);
                        // Plain substring matching: empty text matches every kept entry, and "ap"
                        // matches both "apple" and "map".
                        if (name.contains(searchInfo)) {

                            mRealDisplayList.add(name);
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case INIT:

                    // The two calls return separate lists, so the full history and the display
                    // list can change independently.
                    mSortedList = getZoneList();
                    mRealDisplayList = getZoneList();

                    Log.v("umsearchcontrol", "mSortedList   :" + mSortedList.size());
                    Log.v("umsearchcontrol", "mRealDisplayList   :" + mRealDisplayList.size());
                    mAdapter = new SearchResultAdapter(mContext);
                    mListview.setAdapter(mAdapter);

                    break;

                default:
                    break;
            }

        }

        // Splits the stored string on commas. String.split drops trailing empty pieces, so the
        // stored "a,b," becomes [a, b], and a missing or empty value gives an empty list.
        private List<String> getZoneList() {
            String str = mPreferences.getString(searchName, "");
            Log.v("umsearchcontrol", "str  :" + str);
            List<String> list = new ArrayList<String>();
            if (TextUtils.isEmpty(str)) {
                return list;
            }

            String[] data = str.split(",");
            for (int i = 0; i < data.length; i++) {
                list.add(data[i]);
            }
            return list;
        }
    };

    /**
     * The left and right buttons get weight 4 and the text area weight 1 inside the horizontal
     * row. Setting the "height" property later swaps the buttons' params for fixed square sizes
     * with weight 0.
     */
    private void initSearch() {

        mLeftParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 4);
        mRelativeLayout.addView(mLeftBtn, mLeftParams);
        LinearLayout.LayoutParams paaa = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        mSearchRelativeLayout = new RelativeLayout(mContext);

        mSearchRelativeLayout.addView(mSearchText, paaa);
        mSearchRelativeLayout.setBackgroundDrawable(
                BitmapUtil.getDrawableFromSrc("", "search_bg.png"));
        mRelativeLayout.addView(mSearchRelativeLayout, paaa);
        mRightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 4);
        mRelativeLayout.addView(mCleanBtn, mRightParams);


    }

    /**
     * Wires every user interaction. The search button and the keyboard search action both save,
     * fire the search event and, when isClearHistory is set, wipe the history. The clear button
     * empties the text, which in turn triggers the text watcher. Tapping the field toggles the
     * popup, and gaining focus opens it. While disabled, taps and focus changes only dismiss the
     * popup.
     */
    private void myOnClick() {
        mLeftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View pV) {
                if (enable) {
                    saveSearchHistory(mSearchText.getText().toString());
                    searchResult();
                    if (isClearHistory) {
                        setClearHistory();
                    }
                }

            }
        });
        mCleanBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text already triggers the text watcher's UPDATE, so the popup list
                // refilters to every kept entry.
                mSearchText.setText("");
                setClearIconVisible(mSearchText.getText().length() > 0);

            }
        });

        mSearchText.setHint(mHint);
        // This is the padding the field keeps after construction.
        mSearchText.setPadding(1, 0, 0, 0);
        mSearchText.addTextChangedListener(mTextWatcher);
        mSearchText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (enable) {
                    if (mPopupWindows.isShowing()) {
                        mPopupWindows.dismiss();
                    } else {
                        if (mRelativeLayout != null) {
                            mPopupWindows
                                    .showAsDropDown(mRelativeLayout, 0, 0);
                        }
                    }
                } else {
                    mPopupWindows.dismiss();
                }

            }
        });
        mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (enable) {
                    mHasFoucs = hasFocus;
                    if (mHasFoucs) {
                        // Refreshing the adapter on focus redraws the list even when no text
                        // change happened since it was last shown.
                        setClearIconVisible(mSearchText.getText().length() > 0);
                        Log.v("umsearchcontrol", "OnFocusChange -isShowing  :" + mPopupWindows.isShowing());
                        if (!mPopupWindows.isShowing()) {
                            if (mRelativeLayout != null) {
                                mPopupWindows.showAsDropDown(mRelativeLayout, 0, 0);
                            }
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        setClearIconVisible(false);
                    }
                } else {
                    mPopupWindows.dismiss();
                }

            }
        });
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    saveSearchHistory(mSearchText.getText().toString());
                    searchResult();
                    if (isClearHistory) {
                        setClearHistory();
                    }
                }
                if (mPopupWindows.isShowing()) {
                    mPopupWindows.dismiss();
                }

                return true;
            }
        });
        // Row taps are handled by click listeners set on each row view in getView; this listener
        // only logs.
        mListview.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("umsearchcontrol", "position :" + position);
                Log.v("umsearchcontrol", "size :" + mSortedList.size());


            }
        });
    }

    /**
     * Appends a new search to the history and rewrites the stored string. It returns false for
     * empty text or for text already anywhere in mSortedList. Example: with limit 5 and entries a
     * to e stored, saving f gives size 6, historySum 1, and stores "b,c,d,e,f,". Entries
     * containing a comma are left out of the stored string so the later split cannot break them
     * apart.
     */
    protected boolean saveSearchHistory(String mSearchInfo) {
        if (TextUtils.isEmpty(mSearchInfo)) {
            return false;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        StringBuilder sBuilder = new StringBuilder();
        if (-1 != mSortedList.indexOf(mSearchInfo)) {
            return false;
        }

        mSortedList.add(mSearchInfo);
        int size = mSortedList.size();
        // historySum only moves forward here; it returns to 0 only in setClearHistory.
        if (size > mHistoryNumber) {
            historySum = size - mHistoryNumber;
        }

        for (int i = historySum; i < mSortedList.size(); i++) {
            if (!TextUtils.isEmpty(mSortedList.get(i)) && !mSortedList.get(i).contains(",")) {
                sBuilder.append(mSortedList.get(i));
                sBuilder.append(",");
            }
        }
        Log.v("umsearchcontrol", "sBuilder " + sBuilder.toString());
        editor.putString(searchName, sBuilder.toString());
        editor.commit();

        return true;
    }

    PopupWindows mPopupWindows;

    /**
     * show the list view which display the search result of keyword.
     */
    public class PopupWindows extends PopupWindow {

        /**
         * The popup's content list and the field that the enclosing class reads through
         * mPopupWindows.view.
         */
        ListView view;
        View parent;

        public PopupWindows(Activity mContext, ListView pV) {
            view = pV;
            view.setPadding(UMAttributeHelper.getSize("10"),
                    0,
                    UMAttributeHelper.getSize("10"),
                    0);
            view.setBackgroundColor(Color.WHITE);
            // Full width and height wrapping the rows, shown below the search row through
            // showAsDropDown.
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that outside touches, enabled below, can dismiss the
            // popup.
            setBackgroundDrawable(new BitmapDrawable());
            // Not focusable, so the text field keeps input focus and the keyboard while the popup
            // is open.
            setFocusable(false);
            setOutsideTouchable(true);
            setContentView(view);

        }
    }

    /**
     * Records the keyword, hides the soft keyboard using the window token of the activity's
     * focused view, and fires the "onsearch" listener if one is registered. The listener gets
     * arguments holding the text under "searchtext", or null arguments when the field is empty.
     */
    private void searchResult() {

        searchkeyword = mSearchText.getText().toString();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context is cast to UMActivity here and again for the event arguments, so this path
        // needs the hosting activity to be one.
        imm.hideSoftInputFromWindow(((UMActivity) mContext).getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (events.containsKey(ON_SEARCH)) {
            OnEventListener listener = events.get(ON_SEARCH);
            UMEventArgs eventArgs = new UMEventArgs((UMActivity) mContext);
            if (mSearchText.getText() != null && mSearchText.getText().length() > 0) {
                eventArgs.put(SEARCHTEXT, mSearchText.getText().toString());
                listener.onEvent(mSearchText, eventArgs);
            } else {
                listener.onEvent(mSearchText, null);
            }

        }


    }

    /**
     * Empties the history in memory and in preferences, resets the window start, hides the popup
     * and posts UPDATE so the display list empties too. It returns false only when mSortedList is
     * null.
     */
    private boolean setClearHistory() {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (mSortedList == null) {
            return false;
        }
        mSortedList.clear();
        historySum = 0;
        editor.putString(searchName, "");
        editor.commit();
        if (mPopupWindows.isShowing()) {
            mPopupWindows.dismiss();
        }
        if (handler.hasMessages(UPDATE)) {
            handler.removeMessages(UPDATE);
        }

        handler.sendMessage(handler.obtainMessage(UPDATE));


        return true;
    }

    /**
     * search string result adapter.
     */
    class SearchResultAdapter extends BaseAdapter {

        private final Activity mContext;

        /**
         * search string result adapter construstor.
         *
         * @param pContext context
         */
        SearchResultAdapter(Activity pContext) {
            mContext = pContext;
            LayoutInflater inflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            // One extra position is added for the trailing "clear history" row whenever there are
            // matches. Example: 3 matches give a count of 4, with position 3 as the clear row; no
            // matches give 0 and no clear row.
            if (mRealDisplayList.size() > 0) {
                return mRealDisplayList.size() + 1;
            }
            return mRealDisplayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Valid only for match positions; the trailing clear row has no backing item.
            return mRealDisplayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ShowToast")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is built on every call; convertView is not reused.
            LinearLayout llView = new LinearLayout(mContext);
            TextView textView = null;
            Log.v("umsearchcontrol", "getCount() :" + getCount());
            // Positions before the last are history matches. A tap fills the field with that
            // entry, fires the search event, optionally wipes the history, and closes the popup.
            // The tapped entry is not saved again.
            if (getCount() > 0 && position < getCount() - 1) {
                final String content = (String) getItem(position);

                textView = new TextView(mContext);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UMAttributeHelper.getSize("18sp"));
                textView.setText(content);
                llView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSearchText.setText((String) mAdapter.getItem(position));
                        searchResult();
                        if (isClearHistory) {
                            setClearHistory();
                        }
                        mPopupWindows.dismiss();
                    }
                });
            } else {
                // The last position is the clear row. A tap wipes the stored history and shows a
                // long toast with the same text as the row.
                if (getCount() > 0 && position == getCount() - 1) {
                    llView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            setClearHistory();
                            Toast.makeText(mContext, "清除历史记录", Toast.LENGTH_LONG).show();

                        }
                    });

                    textView = new TextView(mContext);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UMAttributeHelper.getSize("14sp"));
                    textView.setTextColor(Color.GRAY);
                    textView.setText("清除历史记录");

                }
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            textView.setPadding(0, UMAttributeHelper.getSize("4"), 0, UMAttributeHelper.getSize("4"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            llView.addView(textView, params);
            return llView;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (!enable) {
                return super.onTouchEvent(event);
            }
            // Index 2 of getCompoundDrawables is the right-hand drawable; without one the touch is
            // passed on unhandled.
            Drawable drawable = mSearchText.getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (null == drawable) {
                return super.onTouchEvent(event);
            }

            //点击的是清除图标区域
            boolean touchable = event.getX() > (getWidth() - mSearchText.getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            Log.v("umsearchcontrol", "touchable  :" + touchable);
            if (touchable) {
                mSearchText.setText("");
            }
        }

        // Every path returns the base view's own touch handling result.
        return super.onTouchEvent(event);
    }

    @Override
    public void init() {
        mControl.init();

    }

    @Override
    public void setup() {
        mControl.setup();

    }

    public void setKeyword(String keywordValue) {
        mSearchText.setText(keywordValue);
    }

    public String getKeyword() {
        return mSearchText.getText().toString();
    }

    /**
     * Handles one property by key, with exact case for all keys except "height". A handled key
     * returns early. Keys that match nothing go to mControl; "content" sets the text and then also
     * falls through to mControl, since that branch does not return.
     */
    @Override
    public void setProperty(String key, String value) {
        if (key.equals("keyword")) {
            this.setKeyword(value);
            return;
        }
        if (key.equals("content")) {
            this.setKeyword(value);
        }
        if (key.equals("historyNumber")) {
            // Limit on kept history entries, read at the next save. Integer.parseInt throws
            // NumberFormatException on non-numeric text.
            mHistoryNumber = Integer.parseInt(value);
            return;
        }
        if (key.equals("searchName")) {
            // Appends to the current key rather than replacing it, so setting this twice stacks
            // both suffixes.
            searchName = searchName + value;
            return;
        }
        if (key.equals("placeholder")) {
            mSearchText.setHint(value);
            mSearchText.setHintTextColor(Color.parseColor("#d5d5d5"));
            this.mHint = value;
            return;
        }
        if (key.equals("isClearHistory")) {
            // Only "true" turns history wiping on; any other value leaves the flag as it was.
            if ("true".equals(value)) {
                this.isClearHistory = true;
            }
            return;
        }

        if (key.equals("search-btn-icon")) {

            this.mLeftImg = BitmapUtil.getBitmap(value, this.getContext());
            // Set as the image bitmap, drawn on top of the button's default background image.
            this.mLeftBtn.setImageBitmap(this.mLeftImg);
            return;

        }
        if (key.equals("search-del-icon")) {
            // Stored as resource ids and applied the next time setClearIconVisible runs.
            mDelImg = BitmapUtil.getImageResourceIDByImageFileName(
                    getContext(), value);
            return;

        }

        if (key.equals("search-del-noon-icon")) {
            mDelnoon = BitmapUtil.getImageResourceIDByImageFileName(
                    getContext(), value);
            return;

        }

        if (key.equals("background-image")) {
            this.mImg = BitmapUtil.getBitmap(value, this.getContext());
            return;
        }
        if (key.equalsIgnoreCase("height")) {
            if (TextUtils.isEmpty(value)) {
                // An empty height falls back to 52 before conversion by UMAttributeHelper.getSize.
                // The row gets that height, and both buttons become squares of the same size with
                // weight 0.
                value = "52";
            }
            height = UMAttributeHelper.getSize(value);
            mRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, height));
            mCleanBtn.setLayoutParams(this.getParams(height, height, 0));
            mLeftBtn.setLayoutParams(this.getParams(height, height, 0));
            return;
        }

        mControl.setProperty(key, value);
    }

    @Override
    public void setProperty(UMAttributeSet umAttributeSet) {
        if (umAttributeSet.containsKey("background-image")) {
            String backgroundImage = new String(umAttributeSet.get(
                    "background-image"));
            int  background = BitmapUtil.getImageResourceIDByImageFileName(
                    getContext(), backgroundImage);
            mSearchText.setBackgroundResource(background);
        }
        if (umAttributeSet.containsKey("color")) {
            String color = new String(umAttributeSet.get(
                    "color"));
            mSearchText.setTextColor(Color.parseColor(color));
        }
        if (umAttributeSet.containsKey("localstorage")) {
            // "false" wipes the stored history at once and sets isClearHistory, so later searches
            // wipe it again; any other value turns wiping off.
            if ("false".equals(umAttributeSet.get("localstorage"))) {
                setClearHistory();
                isClearHistory = true;
            } else {
                isClearHistory = false;
            }
        }
        if (umAttributeSet.containsKey("placeholder")) {
            String hint = new String(umAttributeSet.get(
                    "placeholder"));
            mSearchText.setHint(hint);
            mSearchText.setHintTextColor(Color.parseColor("#d5d5d5"));
            mHint = hint;
        }
        if (umAttributeSet.containsKey("historyNumber")) {
            mHistoryNumber = Integer.parseInt(new String(umAttributeSet.get(
                    "historyNumber")));

        }
        if (umAttributeSet.containsKey("searchName")) {
            String searchN = new String(umAttributeSet.get(
                    "searchName"));
            searchName = searchName + searchN;
        }
        if (umAttributeSet.containsKey("isClearHistory")) {
            if ("true".equals(new String(umAttributeSet.get("isClearHistory")))) {
                isClearHistory = true;
            }
        }

        if (umAttributeSet.containsKey("height")) {
            // Routed through the single-key overload, reusing its conversion and sizing of the row
            // and buttons.
            this.setProperty("height",
                    umAttributeSet.get("height", "52"));
        }

        if (umAttributeSet.containsKey("disabled")) {
            String disable = new String(umAttributeSet.get(
                    "disabled"));
            if (disable.equalsIgnoreCase("disabled")
                    || disable.equalsIgnoreCase("true")) {
                setUMButtonEnable(false);
                disabled = "true";
                return;
            } else {

                disabled = "false";
                setUMButtonEnable(true);
            }
        }
        
        if (umAttributeSet.containsKey("font-size")) {
            String fontSize = umAttributeSet.get("font-size");
            // A bare number is treated as sp before conversion. Example: "16" becomes "16sp", and
            // the converted size is applied as raw pixels.
            if (!fontSize.endsWith("sp")) {
                fontSize = fontSize + "sp";
            }
            mSearchText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    UMAttributeHelper.getSize(fontSize));
        }

        // Moves focus off the text field and lets this container take it, so a freshly applied
        // control has no focus on the field, whose focus listener opens the popup.
        mSearchText.clearFocus();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        mControl.setProperty(umAttributeSet);
    }

    /**
     * Sets the enable flag that the click, focus and touch handlers check, and toggles the field's
     * clickable, enabled and focusable states to match.
     */
    private void setUMButtonEnable(boolean pEnable) {
        enable = pEnable;
        if (pEnable) {
            mSearchText.setClickable(true);
            mSearchText.setEnabled(true);
            mSearchText.setFocusable(true);
            mSearchText.setFocusableInTouchMode(true);
        } else {
            if (!pEnable) {
                mSearchText.setFocusable(false);
                mSearchText.setFocusableInTouchMode(false);
                mSearchText.setClickable(false);
                mSearchText.setEnabled(false);
            }
        }
    }

    protected ThirdControl mControl = new ThirdControl(this);
    private String keyword = null;

    @Override
    public String getProperty(String name)

    {
        keyword = name;
        if (keyword.equalsIgnoreCase("keyword")) {

            return getKeyword();
        }
        if (name.equalsIgnoreCase("value")) {
            return this.getKeyword();
        }
        if (name.equalsIgnoreCase("disabled")) {
            return disabled;
        }

        return mControl.getProperty(name);
    }

    /**
     * Default limit of five kept history entries.
     */
    private int mHistoryNumber = 5;

    @Override
    public void setEvent(String eventName, OnEventListener listener) {
        events.put(eventName.toLowerCase(), listener);
    }

    /**
     * Text form of the disabled state, updated only by the "disabled" attribute in
     * setProperty(UMAttributeSet).
     */
    private String disabled = "false";

    private HashMap<String, OnEventListener> events = new HashMap<String, OnEventListener>();
    private int height;

    /**
     * A weight of -1 builds params with no weight; any other value, such as the 0 passed for the
     * buttons, is applied as the weight.
     */
    private LinearLayout.LayoutParams getParams(int width, int height, float weight) {
        if (weight == -1) {
            return new LinearLayout.LayoutParams(width, height);
        }
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public IBinder getBinder(boolean parseXML) {
        // Binders come from mControl using UMSearchControlBinder as the binder class; parseXML is
        // passed through.
        return mControl.getBinder(this, UMSearchControlBinder.class, parseXML);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMSearchControlBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);

    }

}
