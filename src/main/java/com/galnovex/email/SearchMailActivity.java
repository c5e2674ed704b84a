/*
 * Searches emails by a typed text and keeps recent search words as a comma-separated history in
 * EmailSharedPreferences. Typing switches back to the history list and shows a row that echoes the
 * text. Tapping that row saves the text to history and starts a search, while tapping a history
 * entry searches it without saving. SearchMailUtils runs the search and reports through callback,
 * which closes the progress dialog and shows either the result list or a no-result message.
 */
package com.galnovex.email;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.email.adapter.MailListAdapter;
import com.galnovex.email.adapter.SearchRecordAdapter;
import com.galnovex.email.bean.Email;
import com.galnovex.email.utils.EmailSharedPreferences;
import com.galnovex.email.utils.SearchMailUtils;
import com.galnovex.email.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMailActivity extends SecondTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public EditText etSearch;
    public View historyView;
    public ListView lvRecord;
    public ListView lvResult;
    public TextView tvWords;

    private SearchRecordAdapter recordAdapter;
    private MailListAdapter resultAdapter;
    private SearchMailUtils searchUtils;
    private EmailSharedPreferences sharedPrefs;

    public TextView tvBlack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email_search);

        sharedPrefs = EmailSharedPreferences.getSharedPrefs(this);
        // Instance field initializers run before onCreate, so callback is already set when it is
        // passed here.
        searchUtils = new SearchMailUtils(callback, this);
        initView();
        initHistory();
    }

    @Override
    public void initView() {
        etSearch = (EditText) findViewById(R.id.app_list_search);
        historyView = findViewById(R.id.ll_record_view);
        lvRecord = (ListView) findViewById(R.id.lv_history);
        lvResult = (ListView) findViewById(R.id.lv_result);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        tvWords = (TextView)findViewById(R.id.tv_search_words);
        etSearch.addTextChangedListener(watcher);
        tvBlack = (TextView)findViewById(R.id.tv_black_data);
    }


    public void initHistory() {
        List<String> data = getHistoryData();
        recordAdapter = new SearchRecordAdapter(this, data);
        lvRecord.setAdapter(recordAdapter);
        lvRecord.setOnItemClickListener(this);
        // The search row stays hidden until onTextChanged sees non-empty text.
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        historyView.setVisibility(View.VISIBLE);
        tvBlack.setVisibility(View.GONE);

        resultAdapter = new MailListAdapter(this);
        lvResult.setAdapter(resultAdapter);
    }

    public List<String> getHistoryData() {
        List<String> list = new ArrayList<>();
        String history = sharedPrefs.getEmailSearchRecord();
        if (!StringUtils.isNullOrEmpty(history)) {
            String[] temp = history.split(",");
            // Only the first five slots are read, and empty slots are dropped. For example,
            // "a,,b,c,d,e" yields [a, b, c, d].
            int length = temp.length <= 5 ? temp.length : 5;
            for (int i = 0; i < length; i++) {
                if (!StringUtils.isNullOrEmpty(temp[i])) {
                    list.add(temp[i]);
                }
            }
        }
        return list;
    }

    /**
     * Empty text or text already in the stored history is not stored. The text is put in front of
     * the first four existing entries. For example, [a, b, c] plus "x" stores "x,a,b,c". Only preferences
     * change, so the shown list stays as it is.
     */
    public void saveRecord(String str) {
        List<String> data = getHistoryData();
        int index = data.indexOf(str);
        if (index > -1 || StringUtils.isNullOrEmpty(str)) {
            return;
        }
        int length = data.size();
        if (length > 0) {
            length = length > 4 ? 4 : length;
            for (int i = 0; i < length; i++) {
                str = str + "," + data.get(i);
            }
        }
        sharedPrefs.putEmailSearchRecord(str);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.cancle) {
            finish();
        } else if (vId == R.id.ll_search) {
            String content = etSearch.getText().toString();
            saveRecord(content);
            searchMail(content);
        }
    }

    private void searchMail(String content){
        // While a search is running, a new request does nothing, not even show the dialog. The
        // history entry that onClick saved is kept all the same.
        if (!searchUtils.isSearching()) {
            showProgressDialog("");
            searchUtils.filterEmail(content);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Searches the tapped entry as it is, without saving it again or changing the search box.
        String result = recordAdapter.getData().get(position);
        searchMail(result);
    }


    private SearchMailUtils.SearchCallback callback = new SearchMailUtils.SearchCallback() {
        @Override
        public void handleResult(ArrayList<Email> emails) {
           removeProgressDialog();
            // A null or empty result shows tv_black_data, with the no_search_content text filled
            // in from the current search box text.
            if (emails != null && emails.size() > 0) {
                resultAdapter.setData(emails);
                historyView.setVisibility(View.GONE);
                lvResult.setVisibility(View.VISIBLE);
            } else {
                historyView.setVisibility(View.GONE);
                lvResult.setVisibility(View.GONE);
                tvBlack.setVisibility(View.VISIBLE);
                String content = String.format(getString(R.string.no_search_content),etSearch.getText().toString());
                tvBlack.setText(content);
            }
        }
    };



    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
             // Any edit hides earlier results and the no-result message and brings the history
             // back until the next search completes.
             lvResult.setVisibility(View.GONE);
            historyView.setVisibility(View.VISIBLE);
            tvBlack.setVisibility(View.GONE);
            if (StringUtils.isNullOrEmpty(s.toString())) {
                findViewById(R.id.ll_search).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
            }
            // The echoed text is wrapped in single quotes, so typing ab shows 'ab'.
            tvWords.setText("'"+s+"'");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
