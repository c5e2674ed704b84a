/*
 * Search screen for a document library: it reads category ids from the launching intent, takes a
 * keyword from an edit box and drives a SearchListFragment hosted in R.id.search_fragment. A popup
 * opened from the type label lets the user pick a search mode from a radio group and a file type
 * from a list. Those picks are held in tempMode and tempType until OK copies them into searchMode
 * and fileType. Each search path ends in startSearchFragment, which either reconfigures and reruns
 * the existing fragment or creates it with the same values as arguments.
 */
package com.selrivo.youpu.library.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.fragment.SearchListFragment;
import com.selrivo.youpu.library.utilties.UtlsTools;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.data.BaseFileModel;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibrarySearchActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener {

    private NavBar mNavBar;
    private TextView typeTv;
    private EditText searchEt;
    private ImageView delete;
    private PopupWindow popupWindow;
    /**
     * Read from the "first_type" extra, default 1; the values 1 and 3 also force the title and
     * reset secondType to 0.
     */
    private int firstType;
    private int secondType;//第二级目录id
    private int thirdType;//第三级目录id
    /**
     * Committed mode sent to the fragment: 0 for fuzzy, 1 for exact, as set through tempMode in
     * onCheckedChanged.
     */
    public int searchMode;//模糊搜索、精确搜索
    /**
     * Committed row position in the doc_search_type list, copied from tempType on OK;
     * startSearchFragment remaps it before sending.
     */
    public int fileType;//文件类别
    private RadioButton mFuzzyRb;
    private LibrarySearchAdapter mLibrarySearchAdapter;

    /**
     * Staged list position; the adapter highlights the row whose position equals this value.
     */
    public int tempType;//File Type 点击Item使用
    public int tempMode;//Search Mode 点击Item使用

    public boolean showChecked;

    public List<BaseFileModel> mSelectModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_library_search);
        mNavBar = (NavBar) findViewById(R.id.nav_bar);
        typeTv = (TextView) findViewById(R.id.search_type);
        searchEt = (EditText) findViewById(R.id.et_search);
        delete = (ImageView) findViewById(R.id.delete);

        firstType = getIntent().getIntExtra("first_type", 1);
        secondType = getIntent().getIntExtra("second_type", 0);
        thirdType = getIntent().getIntExtra("third_type", 0);
        String title = getIntent().getStringExtra("title");
        // The third level is always cleared here, whatever the "third_type" extra held.
        thirdType = 0;
        // Other first types keep the title from the intent extra.
        if (firstType == 1) {
            title = getString(R.string.doc_company);
            secondType = 0;
        } else if (firstType == 3) {
            title = getString(R.string.doc_mine);
            secondType = 0;
        }

        mNavBar.setTitle(title);
        Util.openInputMethod(searchEt);
        typeTv.setOnClickListener(antiFastClickListener);
        mNavBar.setOnClickListener(antiFastClickListener);
        findViewById(R.id.cancel).setOnClickListener(antiFastClickListener);
        delete.setOnClickListener(antiFastClickListener);

        showChecked = getIntent().getBooleanExtra("show_checked", false);
        // Each row's position in this string array is the file type value stored in tempType.
        mLibrarySearchAdapter = new LibrarySearchAdapter(this, Arrays.asList(getResources().getStringArray(R.array.doc_search_type))
                , R.layout.item_search_type);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action and a hardware Enter both submit; event can be null for
                // IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//修改回车键功能
                    // 先隐藏键盘
                    Util.hideInputMethod(LibrarySearchActivity.this);
                    //开始搜索
                    String key = UtlsTools.editTrim(searchEt);
                    // An empty key only shows a toast; the search below still runs with the empty
                    // string.
                    if (TextUtils.isEmpty(key)) {
                        ToastUtil.showShortToast(LibrarySearchActivity.this, getString(R.string.search_empty));
                    }
                    startSearchFragment(key);
                    return true;
                }
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit: once the text is blank or whitespace only, the list is
                // reloaded with an empty key and the clear icon is hidden.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    startSearchFragment("");
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Focus goes to the box before the input method is opened so the keyboard attaches to it.
        searchEt.requestFocus();
        Util.openInputMethod(searchEt);
    }

    /**
     * 方法描述：开始搜索
     */
    private void startSearchFragment(String key) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment searchFragment = getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        // This local shadows the field and maps the list position to the fragment's sort value: 1
        // becomes 3, 2 becomes 1, 3 becomes 2, and any other value passes unchanged. For example,
        // position 2 is sent as sort 1.
        int tempType = fileType;

        if (tempType == 1) {
            tempType = 3;
        } else if (tempType == 2 || tempType == 3) {
            tempType = (tempType - 1);
        }

        // A fragment already in the container is reused: paging restarts at page 1 with the
        // first-load flag set, the current filters are copied in, and startTask runs the query.
        if (searchFragment instanceof SearchListFragment) {
            SearchListFragment searchListFragment = (SearchListFragment) searchFragment;
            searchListFragment.isFirstBoolean = true;
            searchListFragment.page = 1;
            searchListFragment.mFirstType = firstType;
            searchListFragment.mSecondType = secondType;
            searchListFragment.mThirdType = thirdType;
            searchListFragment.sort = tempType;
            searchListFragment.searchMode = searchMode;
            searchListFragment.startTask(key);
        } else {
            // With no fragment yet, the same values travel as arguments; "search_type" carries the
            // mapped sort value, not the list position.
            searchFragment = new SearchListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("keyword", key);
            bundle.putInt("first_type", firstType);
            bundle.putInt("second_type", secondType);
            bundle.putInt("third_type", thirdType);
            bundle.putInt("search_type", tempType);
            bundle.putInt("search_mode", searchMode);
            searchFragment.setArguments(bundle);
            transaction.add(R.id.search_fragment, searchFragment);
            transaction.commit();
        }
    }

    /**
     * 方法描述：显示搜索类型弹窗
     */
    private void showSearchWindow() {
        // The keyboard is hidden first so it does not cover the popup.
        Util.hideInputMethod(this);
        View anchorView = findViewById(R.id.ll_search);
        int location[] = new int[2];
        // The popup sits just under the search bar and fills the rest of the screen. For example,
        // with a screen height of 1920, y = 200 and an anchor height of 120, it is 1600 tall and
        // shown at y = 320.
        anchorView.getLocationOnScreen(location);
        int y = location[1];

        // Built once and reused, so the radio buttons reflect searchMode only as it was at
        // creation.
        if (null == popupWindow) {
            View view = LayoutInflater.from(context).inflate(R.layout.library_search_type, null);
            ListView listView = (ListView) view.findViewById(R.id.list_view);
            listView.setAdapter(mLibrarySearchAdapter);
            listView.setOnItemClickListener(this);
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_search_type);
            radioGroup.setOnCheckedChangeListener(this);
            view.findViewById(R.id.reset).setOnClickListener(antiFastClickListener);
            view.findViewById(R.id.ok).setOnClickListener(antiFastClickListener);
            view.findViewById(R.id.ll_cancel).setOnClickListener(antiFastClickListener);
            mFuzzyRb = (RadioButton) view.findViewById(R.id.rb_fuzzy_search);
            if (searchMode == 0) {
                mFuzzyRb.setChecked(true);
            } else {
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.rb_exact_search);
                radioButton.setChecked(true);
            }
            int screenHeight = Util.getWindowHeight(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - y - anchorView.getHeight());
            // A background drawable is set so the popup can be dismissed by outside touches and
            // Back.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(this);
        }
        // The same label click toggles the popup open or closed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, (y + anchorView.getHeight()));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.update();
            // The arrow points up while the popup shows; onDismiss sets it back to down.
            typeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
        }
    }

    private AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            // One listener serves the screen's views and the popup's buttons, routed by view id.
            int id = v.getId();
            if (id == R.id.search_type) {
                showSearchWindow();
            } else if (id == R.id.nav_left_bt || id == R.id.cancel) {
                onBackPressed();
            } else if (id == R.id.delete) {
                delete.setVisibility(View.GONE);
                searchEt.setText("");
                startSearchFragment("");
            } else if (id == R.id.ok) {
                //手动点击确认过滤
                searchMode = tempMode;
                // OK commits the staged picks, then dismisses the popup and reruns the search.
                fileType = tempType;
                startSearch();
            } else if (id == R.id.reset) {
                // Reset clears both staged and committed values and redraws the selection, but
                // leaves the popup open and runs no search.
                searchMode = 0;
                fileType = 0;
                tempMode = 0;
                tempType = 0;
                //模糊搜索选中
                mFuzzyRb.setChecked(true);
                //文件类型全部选中
                mLibrarySearchAdapter.notifyDataSetChanged();
            } else if (id == R.id.ll_cancel) {
                // Cancel in the popup clears all filters, then dismisses and reruns the search
                // with the current text.
                searchMode = 0;
                fileType = 0;
                tempMode = 0;
                tempType = 0;
                startSearch();
            }
        }

    };

    //底层点击确定过滤
    private void startSearch() {
        // The null check covers a popup that was never built.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        startSearchFragment(UtlsTools.editTrim(searchEt));
    }

    public void setAttchmentCount(int num) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any checked id other than the fuzzy button counts as exact.
        if (checkedId == R.id.rb_fuzzy_search) {
            tempMode = 0;
        } else {
            tempMode = 1;
        }
    }

    /**
     * Returns the same trimmed text that searches use.
     */
    public String getKeyWord() {
        return UtlsTools.editTrim(searchEt);
    }

    @Override
    public void onBackPressed() {
        Util.hideInputMethod(this);
        // The caller gets RESULT_CANCELED before the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap only stages the type; redrawing the list moves the highlight, and nothing is
        // searched until OK.
        tempType = position;
        mLibrarySearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        // Guards the case where the popup is dismissed before the layout views are bound.
        if (typeTv != null) {
            typeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
        }
    }

    /**
     * Reads the outer activity's tempType, so notifyDataSetChanged is enough to move the
     * highlight.
     */
    private class LibrarySearchAdapter extends CommonAdapter<String> {

        private LibrarySearchAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, String t, int position) {
            holder.setText(R.id.tv_name, t);
            ImageView select = (ImageView) holder.getView(R.id.iv_select);
            // Only the row whose position matches the staged type shows its icon as selected.
            if (tempType == position) {
                select.setSelected(true);
            } else {
                select.setSelected(false);
            }
        }
    }
}
