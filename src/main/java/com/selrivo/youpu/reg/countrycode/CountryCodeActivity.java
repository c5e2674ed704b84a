/*
 * Shows a country picker with a search box, an A–Z side bar and two lists: common countries, and
 * all countries grouped under letter sections. On creation it loads both country sets through
 * CountryCodeUtil and converts each record into a CountryCodeItem with a section letter. It then
 * sorts each set with PinyinComparator and binds it to its own CountryCodeAdapter. Every text
 * change re-filters the full list and hides the common list while the query is non-empty. Tapping
 * a row in either list increments that country's stored selection count, then returns the country
 * name and dialing prefix in a Bundle and finishes.
 */
package com.selrivo.youpu.reg.countrycode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.reg.sortlistview.CountryCodeAdapter;
import com.selrivo.youpu.reg.sortlistview.CountryCodeItem;
import com.selrivo.youpu.reg.sortlistview.PinyinComparator;
import com.selrivo.youpu.reg.sortlistview.SideBar;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.data.CountryCodeInfo;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.CharacterParser;
import com.galnovex.chaoke.base.esn.util.CountryCodeUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家code
 */
public class CountryCodeActivity extends MFragmentActivity implements TextWatcher,
        AdapterView.OnItemClickListener{

    public static final String EXTRA_NAV_TITLE = "nav_title";
    public static final String EXTRA_NAV_BG = "nav_bg";
    public static final String BUNDLE = "bundle";
    public static final String COUNTRY_CODE = "country_code";
    public static final String COUNTRY_NAME = "countryName";


    /**
     * Passed to setResult. Its value 0 equals Activity.RESULT_CANCELED, so callers must compare
     * the result code against this constant, not against RESULT_OK.
     */
    public static final int COUNTRY_CODE_RESULT_CODE = 0;

    private CharacterParser characterParser;
    private String nav_title;

    CountryCodeItem model;

    /** 类别显示 */
    private List<CountryCodeItem> countryDataList;
    /**热点国家排名显示 */
    private List<CountryCodeItem> commonDataList;
    /** 模糊搜索 */
    private List<CountryCodeItem> filterDateList;


    private List<CountryCodeInfo> mCountryCodeList;
    private List<CountryCodeInfo> commonCodeList;

    /** A-Z 显示的list */
    private ListView lvCountryCode;
    /** 热门搜索 */
    private ListView  lvCommonCode;

    private EditText etSearch;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private NavBar navBar;
    private SideBar indexBar;
    private SideBar sideBar;

    private WindowManager mWindowManager;
    private TextView dialog;

    private long lastTime;

    private CountryCodeAdapter mCountryCodeAdapter, mCommonCodeAdapter;


    /**
     * A single reusable holder for the selection-count write; onItemClick overwrites its count and
     * id before each update.
     */
    private CountryCodeInfo clickInfo = new CountryCodeInfo();

    /**
     * Only the left navigation button reacts, by going back; every other view id falls through to
     * default and does nothing.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch(v.getId())
            {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        initViews();
    }


    private void initViews(){


        nav_title = getIntent().getStringExtra(EXTRA_NAV_TITLE);
        // getIntExtra returns 0 when the extra is absent, and in that case the bar keeps the
        // colours from its layout.
        int bgColor = getIntent().getIntExtra(EXTRA_NAV_BG, 0);
        navBar = (NavBar)findViewById(R.id.nav_bar);

        if( !TextUtils.isEmpty(nav_title))
            navBar.setTitle(nav_title);

        if( bgColor != 0)
        {
            navBar.setBackgroundColor(bgColor);
            // A background equal to the app's nav_bg colour gets main_text_color text; any other
            // background colour gets white text.
            if(bgColor ==  getResources().getColor(R.color.nav_bg))
                navBar.setAllTextColor(getResources().getColor(R.color.main_text_color));
            else
                navBar.setAllTextColor(getResources().getColor(R.color.color_white));
        }

        navBar = (NavBar)findViewById(R.id.nav_bar);
        navBar.setOnClickListener(mAntiFastClickListener);

        etSearch = (EditText)findViewById(R.id.et_search);
        etSearch.addTextChangedListener(this);


        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.side_bar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mCountryCodeAdapter.getPositionForSection(s.charAt(0));
                // -1 means the adapter found no row for the touched letter, so the full list stays
                // where it is instead of scrolling.
                if (position != -1) {
                    lvCountryCode.setSelection(position);
                }
            }
        });

        lvCountryCode = (ListView)findViewById(R.id.lv_country_code);
        lvCommonCode = (ListView)findViewById(R.id.lv_common_country);

        lvCountryCode.setOnItemClickListener(this);
        lvCommonCode.setOnItemClickListener(this);

        // Both source lists are converted and then sorted in place before the adapters are built,
        // so adapter positions follow the sorted order.
        mCountryCodeList = CountryCodeUtil.queryAllCountryCode(this);
        commonCodeList = CountryCodeUtil.queryCommonCountryCode(this);


        countryDataList = filledData(mCountryCodeList);

        commonDataList = filledData(commonCodeList);


        Collections.sort(countryDataList, pinyinComparator);

        Collections.sort(commonDataList, pinyinComparator);


        mCountryCodeAdapter = new CountryCodeAdapter(this, countryDataList);

        mCommonCodeAdapter = new CountryCodeAdapter(this, commonDataList,1);


        lvCountryCode.setAdapter(mCountryCodeAdapter);
        lvCommonCode.setAdapter(mCommonCodeAdapter);
    }

    /**
     * 为ListView填充数据
     */
    private List<CountryCodeItem> filledData(List<CountryCodeInfo> date){
        // Copies the country name, mobile prefix, selection count and id from each CountryCodeInfo
        // into a new CountryCodeItem, keeping the input order. An empty input gives an empty list.
        List<CountryCodeItem> mSortList = new ArrayList<CountryCodeItem>();
        for(int i=0; i<date.size(); i++){

            CountryCodeItem sortModel = new CountryCodeItem();

            CountryCodeInfo info =  date.get(i);

            sortModel.setCountry(info.getCountry());
            sortModel.setMobilePrefix(info.getMobile_prefix());
            sortModel.setCountSelected(info.getCount_selected());
            sortModel.setId(info.getId());

            //汉字转换成拼音
            String pinyin = characterParser.getSelling(info.getCountry());
            // Uses the first character of getSelling's result, upper-cased. That result must be
            // non-empty, or substring(0, 1) throws StringIndexOutOfBoundsException.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSection(sortString.toUpperCase());
            }else{
                sortModel.setSection("#");
            }

            mSortList.add(sortModel);

        }
        return mSortList;

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr ){

        filterDateList = new ArrayList<CountryCodeItem>();

        // With an empty query the common list is shown again and countryDataList itself is used,
        // not a copy. The sort below therefore reorders countryDataList in place.
        if( TextUtils.isEmpty(filterStr)) {
            lvCommonCode.setVisibility(View.VISIBLE);
            filterDateList = countryDataList;
        } else {
            lvCommonCode.setVisibility(View.GONE);

            filterDateList.clear();
            for(CountryCodeItem sortModel : countryDataList) {
                String name = sortModel.getCountry();

                // Keeps a country when the query appears anywhere in its name or when its
                // getSelling spelling starts with the query. Both checks are case-sensitive.
                if( name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // The matches are re-sorted and pushed only into the full-list adapter; the common-list
        // adapter is never filtered.
        Collections.sort(filterDateList, pinyinComparator);
        mCountryCodeAdapter.updateItems(filterDateList);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped list is identified by the parent's view id. The row is read from that
        // adapter's current items, so after filtering, a position maps to the filtered contents
        // rather than the original list.
        if ( parent.getId() == R.id.lv_common_country)
            model = mCommonCodeAdapter.getItems().get(position);
        else if ( parent.getId() == R.id.lv_country_code)
            model = mCountryCodeAdapter.getItems().get(position);

        String name = model.getCountry();
        String code = model.getMobilePrefix();

        // The stored count is a numeric string, so "4" becomes "5". A non-numeric value makes
        // Integer.parseInt throw NumberFormatException before any result is set.
        clickInfo.setCount_selected(String.valueOf(Integer.parseInt(model.getCountSelected()) + 1));
        clickInfo.setId(model.getId());
        CountryCodeUtil.updateSelectCount(CountryCodeActivity.this, clickInfo);


        // Name and prefix go into a nested Bundle stored under BUNDLE, so callers first read
        // getBundleExtra(BUNDLE) and then COUNTRY_NAME and COUNTRY_CODE from it.
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString(COUNTRY_NAME, name);
        bundle.putString(COUNTRY_CODE, code);
        intent.putExtra(BUNDLE, bundle);
        setResult(COUNTRY_CODE_RESULT_CODE, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each text change runs a full filter pass over countryDataList, calling getSelling again
        // for every country.
        filterData(s.toString());
    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
