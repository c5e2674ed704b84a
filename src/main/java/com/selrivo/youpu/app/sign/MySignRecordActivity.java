/*
 * Lists the user's past sign-ins in a pull-to-refresh list, twenty per request, optionally
 * filtered by a date picked in a dialog. Paging uses the key field as a cursor. An empty key asks
 * for the first page, and that response replaces the list; a non-empty key makes the response
 * append. Each successful response stores the key to use next. The first load, a pull-down and a
 * picked date all clear the key, while a pull-up reuses it. First-page responses also toggle the
 * empty view and the time axis.
 */
package com.selrivo.youpu.app.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.Signer;
import com.selrivo.youpu.vo.SignerRecord;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 我的签到纪录
 */
public class MySignRecordActivity extends MFragmentActivity2 implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private EmptyView emptyView;
    private SignRecordAdapter adapter;

    /**
     * Paging cursor returned by the server. Empty means the next response starts the list afresh.
     */
    private String key = "";

    private View timeAxis;

    /**
     * Picked date in milliseconds; 0 means no date filter is sent.
     */
    private long selectedDate;

    private TimeDialogAdapter timeDialog;

    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int i = v.getId();
            if (i == R.id.nav_left_bt || i == R.id.nav_left_tv) {
                onBackPressed();

            } else if (i == R.id.nav_right_tv) {

                // The dialog is created on first use and reused afterwards. It receives this same
                // listener, whose branches below handle the tv_time_cancel and tv_time_ok ids.
                if (timeDialog == null)
                    timeDialog = new TimeDialogAdapter(MySignRecordActivity.this, clickListener, 2016);
                timeDialog.showDialog();

            } else if (i == R.id.tv_time_cancel) {
                timeDialog.dismissDialog();

            } else if (i == R.id.tv_time_ok) {
                timeDialog.dismissDialog();

                int year = timeDialog.getCurrentYear();
                int month = timeDialog.getCurrentMonth();
                int day = timeDialog.getCurrentDay();

                // Only year, month and day are replaced, so the hour, minute, second and
                // millisecond of the moment of picking stay in the timestamp.
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                selectedDate = cal.getTimeInMillis();

                // Clearing the key makes the response replace the list instead of appending to it.
                key = "";
                loadRecords();

            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_sign_my_record);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        timeAxis = findViewById(R.id.v_time_axis);

        emptyView = (EmptyView) findViewById(R.id.empty);
        adapter = new SignRecordAdapter(this, R.layout.app_sign_item_record);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);

        loadRecords();
    }

    private void loadRecords() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", String.valueOf(20));
        params.put("key", key);

        // The date is sent in seconds, for example 1,000,000 ms becomes "1000". With no date
        // picked, the parameter is left out.
        if (selectedDate != 0)
            params.put("date", String.valueOf(selectedDate / 1000));

        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.SIGN, ESNConstants.RequestInterface.INVOKE_SIGN_GET_RECORD,
                params, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        key = "";
        loadRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps the current key so the next page is appended. If the last response returned an
        // empty key, this reloads from the start instead.
        loadRecords();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        // Ends the refresh indicator before parsing, so it stops even when the request failed or
        // parsing throws.
        if (listView != null)
            listView.onRefreshComplete();
        try {
            switch (requestInterface) {
                case INVOKE_SIGN_GET_RECORD:
                    Jmodel jm = GsonUtils.getJmodel(result, SignerRecord.class);

                    if ("0".equals(jm.getError_code())) {
                        SignerRecord signerRecord = (SignerRecord) jm.getData();
                        List<Signer> signList = signerRecord.getList();

                        // The key is read here, before it is overwritten below, to choose between
                        // replacing and appending. An empty first page hides the time axis and
                        // shows the empty view.
                        if (TextUtils.isEmpty(key)) {
                            adapter.setData(signList);
                            if (signList == null || signList.size() == 0) {
                                timeAxis.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                timeAxis.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                        } else
                            adapter.addData(signList);

                        // Stores the cursor for the next pull-up.
                        key = signerRecord.getKey();
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jm);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

            // Any parsing or binding error, including a response without data, ends in a generic
            // interface-error toast; the key then keeps its old value.
            ToastUtil.showToast(this, getString(R.string.interface_error));
        }
    }

    /**
     * 签到纪录的适配器
     */
    private class SignRecordAdapter extends CommonAdapter<Signer> {

        public SignRecordAdapter(Context context, int layout) {
            super(context, layout);
        }

        @Override
        public void convert(ViewHolder holder, Signer t, int position) {
            bindItem(holder, t, position);
        }

        public void bindItem(ViewHolder holder, Signer t, int position) {
            // Reads the row from getData() by position instead of using the t argument. sign_time
            // is a string of seconds, scaled to milliseconds, for example "60" becomes 60000. A
            // null or non-numeric value makes Long.parseLong throw.
            Signer signer = getData().get(position);
            long signTime = Long.parseLong(signer.getSign_time()) * 1000;

            String dateStr = DateUtil.getWeekDay(signTime) + " " + DateUtil.getDateFormat2(signTime);
            String timeStr = DateUtil.getTimeFormat5(signTime);

            holder.setText(R.id.tv_date, dateStr);
            holder.setText(R.id.tv_time, timeStr);
            holder.setText(R.id.tv_address, signer.getSign_address());
        }
    }

}
