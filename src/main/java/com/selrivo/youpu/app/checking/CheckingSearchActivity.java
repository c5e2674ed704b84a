/*
 * Searches for places near a coordinate passed in the intent and keeps the last few search
 * keywords as history. The static showHistory flag records whether the list shows history (data
 * mode 1) or server results (mode 2), and onItemClick branches on it. In search mode (TYPE 1),
 * picking a result opens the field upload screen and picking a history entry searches for it
 * again. Other modes post the chosen place and a finish event on EventBus and close. A submitted
 * keyword is searched and also saved to a set in SharedPreferences.
 */
package com.selrivo.youpu.app.checking;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.adapter.SearchResultAdapter2;
import com.selrivo.youpu.app.checking.bean.CheckinUserInfo;
import com.selrivo.youpu.app.checking.bean.CheckingSelectLocationBean;
import com.selrivo.youpu.app.checking.bean.SignRefreshDataEvent;
import com.selrivo.youpu.app.checking.http.CheckingApi;
import com.selrivo.youpu.app.checking.http.ResponseCallback;
import com.selrivo.youpu.app.checking.http.request.RequestSignFlag;
import com.selrivo.youpu.app.checking.http.response.ResponseSignFlag;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.email.utils.SearchBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CheckingSearchActivity extends CheckingBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * These fields are static, so their values are shared by every instance of this screen and
     * last until changed.
     */
    private static boolean showHistory = true;
    private static int searchType = 1;
    private ListView resultList;
    private TextView cancelText;
    private SearchResultAdapter2 adapter;
    private RelativeLayout historyLayout;

    private double longitude;
    private double latitude;

    private FrameLayout searchContainer;
    private View footerView;

    private List<CheckingSelectLocationBean> historyList;

    /**
     * SharedPreferences key under which the keyword history is stored as a string set.
     */
    private final String historyKey = "checkin_search_record";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checking_search);
        setupViews();
        loadIntentParams();
    }

    private void loadIntentParams() {
        // Missing extras default to 0, so a search without coordinates sends "0.0" for both.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        // select mode or search mode.
        searchType = getIntent().getIntExtra("TYPE", 1);
        historyList = loadHistory();
        adapter.setData(historyList, 1);
    }

    /**
     * Built once and reused, so adding and removing it always refers to the same view.
     */
    private View getFooterView() {
        if (null == footerView) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, Util.dip2px(this, 45));
            TextView text = new TextView(this);
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.checkin_gray_text));
            text.setTextSize(12);
            text.setGravity(Gravity.CENTER);
            text.setText("已无更多位置");
            footerView = text;
        }
        return footerView;
    }

    protected void setupViews() {
        searchContainer = (FrameLayout) findViewById(R.id.search_layout);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        resultList = (ListView) findViewById(R.id.lv_position);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                onCancelClick(v);
            }
        });

        SearchBar searchBar = createSearchBar();
        searchContainer.addView(searchBar);

        adapter = new SearchResultAdapter2(this);
        // The footer is added before setAdapter so the list wraps the adapter with footer support,
        // which older platform versions need before a footer can be added later. It is then
        // removed so the history view starts without it.
        resultList.addFooterView(getFooterView());
        resultList.setAdapter(adapter);
        if (resultList.getFooterViewsCount() > 0) {
            resultList.removeFooterView(footerView);
        }
        resultList.setOnItemClickListener(this);
    }

    private SearchBar createSearchBar() {
        return new SearchBar(this) {
            @Override
            public void clearClick() {
                showHistory();
            }

            @Override
            public void searchContent(String search) {
                // The keyword is saved when it is submitted, before the server answers, so
                // searches that fail are kept in the history too.
                searchLocation(search);
                saveHistory(search);
            }

            @Override
            public int setHintContent() {
                return R.string.checking_search_hint;
            }


            /**
             * 在搜索的内容发生改变时，实现此方法。一般需要在此方法中执行改变输入内容后的操作。
             *
             * @param text 发生改变的输入内容。
             */
            @Override
            protected void afterKeywordChanged(String text) {
                if (StringUtil.isEmptyOrNull(text)) {
                    showHistory();
                }
            }

            @Override
            public boolean isCancle() {
                return false;
            }

            @Override
            public boolean isImmediateSearch() {
                return false;
            }
        };
    }

    private void showHistory() {
        historyLayout.setVisibility(View.VISIBLE);
        historyList = loadHistory();
        showHistory = true;
        adapter.setData(historyList, 1);
        if (resultList.getFooterViewsCount() > 0) {
            resultList.removeFooterView(footerView);
        }
    }


    /**
     * Each stored keyword becomes a place with an empty address and coordinates 0, 0. The list
     * order follows the stored set's iteration order.
     */
    private List<CheckingSelectLocationBean> loadHistory() {
        showHistory = true;
        List<CheckingSelectLocationBean> historyList = new ArrayList<>();
        Set<String> set = readHistorySet();
        if (set != null) {
            for (String val : set) {
                historyList.add(new CheckingSelectLocationBean(val, "", 0, 0));
            }
        }
        return historyList;
    }

    private void searchLocation(String search) {
        showProgressDialog("搜索中...");
        // The coordinates are sent as strings, for example latitude 31.2 becomes "31.2".
        requestSearch("" + this.latitude, "" + this.longitude, search);
    }

    /**
     * 按关键字搜索指定坐标附近的位置
     */
    private void requestSearch(String latitude, String longitude, String skey) {
        RequestSignFlag request = new RequestSignFlag();
        request.setUid(CheckinUserInfo.getUid());
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setSkey(skey);
        CheckingApi.getInstance().requestSignFlag(request, searchCallback);
    }

    private ResponseCallback<ResponseSignFlag> searchCallback = new ResponseCallback<ResponseSignFlag>() {
        @Override
        public void onStart() {
            showProgressDialog("");
        }

        @Override
        public void onResponse(ResponseSignFlag response) {
            dismissProgressDialog();
            // No reply or a failed transport gives the network message. A non-zero flag gives the
            // server's own message.
            if (response == null || !response.isResponseOK()) {
                Toast.makeText(CheckingSearchActivity.this, getResources().getString(R.string.net_disconnect), Toast.LENGTH_SHORT).show();
            } else if (response.flag != 0) {
                Toast.makeText(CheckingSearchActivity.this, response.getResMessage(), Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<CheckingSelectLocationBean> dataList = response.getDataList();
                // init adapter
                adapter.setData(dataList, 2);
                // Removing the footer first keeps it to a single footer row after repeated
                // searches.
                if (resultList.getFooterViewsCount() > 0) {
                    resultList.removeFooterView(getFooterView());
                }
                resultList.addFooterView(getFooterView());
                showHistory = false;
                historyLayout.setVisibility(View.GONE);
            }
        }
    };

    private void onCancelClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at position == size, so larger positions are ignored and the equal
        // case is handled in each branch below.
        if (position > adapter.getDataList().size()) {
            return;
        }
        if (searchType == 1) {
            // History rows hold only a keyword, so clicking one runs a new search with it instead
            // of opening the upload screen.
            if (!showHistory) {
                if (position == adapter.getDataList().size()) {
                    ToastUtil.showShortToast(this, "没有更多位置");
                    return;
                }
                CheckingSelectLocationBean location = (CheckingSelectLocationBean) adapter.getDataList().get(position);
                Intent intent = new Intent(this, OutCheckingUploadingActivity.class);
                intent.putExtra("LOCATION", location);
                startActivity(intent);
            } else {
                searchLocation(((CheckingSelectLocationBean) adapter.getDataList().get(position)).name);
            }
        } else {
            if (position == adapter.getDataList().size()) {
                return;
            }
            CheckingSelectLocationBean bean = (CheckingSelectLocationBean) adapter.getDataList().get(position);
            // In selection mode, the chosen place and a refresh event with isFinish set are both
            // posted before the screen closes.
            EventBus.getDefault().post(bean);
            SignRefreshDataEvent signRefreshDataEvent = new SignRefreshDataEvent();
            signRefreshDataEvent.isFinish = true;
            EventBus.getDefault().post(signRefreshDataEvent);
            finish();
        }
    }

    private void saveHistory(String searchContent) {
        Set<String> keySet = readHistorySet();
        // At five or more keywords, the first one the set's iterator yields is removed before
        // adding. For example, five stored plus a new search leaves five. A keyword that is
        // already stored does not add a new entry.
        if (keySet.size() >= 5) {
            // 记录已满时移除一条旧记录
            Iterator<String> iterator = keySet.iterator();
            iterator.next();
            iterator.remove();
        }
        keySet.add(searchContent);
        SharedPreferencesUtil.saveSet(this, historyKey, keySet);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Set<String> readHistorySet() {
        return SharedPreferencesUtil.getSet(this, historyKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
