/*
 * Lets the user edit a short work-status text, pre-filled from the incoming "data" extra, and
 * offers preset statuses from the server in a list below the input. A TextWatcher strips a
 * trailing newline and keeps the "n/10" counter and the clear button in step with the text.
 * Presets are fetched once from init. Tapping a preset row writes it into the input, which runs
 * the same watcher. Save returns the text to the caller with RESULT_OK, or an empty string when
 * the text is only whitespace.
 */
package com.selrivo.youpu.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;

import java.util.List;

/**
 * @文件描述：编辑用户工作状态界面
 */
public class UserWorkStatusActvity extends MFragmentActivity2 implements View.OnClickListener {
    private static final String TAG = UserWorkStatusActvity.class.getSimpleName();
    /** 导航条 */
    private NavBar navBar;
    /** 输入框 */
    private EditText contentEdit;
    /** 输入框外部布局 */
    private LinearLayout inputLayout;
    /** 字符长对比显示 */
    private TextView countText;
    /** 一键清除输入框的按钮 */
    private ImageView clearButton;
    /** 保存按钮 */
    private Button saveButton;
    /** 列表 */
    private RecyclerView recyclerView;

    /**
     * Exposes the simple class name used as the log tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Views are looked up and the watcher is attached before the incoming status is set at the
     * end, so that first setText already passes through the watcher and fills in the counter and
     * the clear button.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_work_status);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        countText = (TextView) findViewById(R.id.tv_number);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        saveButton = (Button) findViewById(R.id.bt_save);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        contentEdit = (EditText) findViewById(R.id.et_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        saveButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int length = str.length();
                // 去掉末尾的换行符
                if(str.endsWith("\n")){
                    // Only one trailing newline is removed per pass. setText fires this watcher
                    // again with the shorter text, and that nested pass updates the counter, so
                    // this pass returns early. Example: "abc\n" (length 4) becomes "abc", the
                    // cursor is put at the end, and the nested pass shows "3/10".
                    str = str.substring(0, length-1);
                    contentEdit.setText(str);
                    contentEdit.setSelection(str.length());
                    return;
                }
                // The counter shows the raw length, spaces included, against a fixed 10.
                countText.setText(length + "/" + 10);

                // The clear button is shown only while there is at least one character.
                if (length > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        //加载传入的状态
        String status = getIntent().getStringExtra("data");
        // Both branches call setText, so the watcher runs once at startup. A missing or empty
        // extra gives "0/10" and a hidden clear button.
        if(!StringUtil.isEmptyOrNull(status)){
            contentEdit.setText(status);
        }else{
            contentEdit.setText("");
        }

        //加载列表数据
        loadPresetStatus();

    }

    /**
     * 加载预设的列表
     */
    public void loadPresetStatus() {
        // The progress dialog shown here is dismissed in both onError and onSuccess.
        showProgressDialog(getResources().getString(R.string.ckp_text_loading));
        // The request carries no parameters. It is sent with retry on and the CACHE_AND_NET
        // policy.
        HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_PRESET_STATUS, null,null);
        httpParam.setRetry(true);
        HttpManager.doPost(httpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                // On error the dialog is dismissed and the error code is logged if present. The
                // list stays empty, and the input can still be edited and saved.
                dismissProgressDialog();
                if (exception.getException() != null) {
                    MLog.i(TAG, "error code is " + exception.getException().getErrorCode());
                }
            }

            @Override
            public void onSuccess(final HttpResult response) {
                // The result is handled on the main handler because it touches the dialog, toasts
                // and the RecyclerView.
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // A null response is reported as a lost network connection.
                        if (response == null) {
                            ToastUtil.showShortToast(context,
                                    com.galnovex.chaoke.base.esn.R.string.net_disconnect);
                            return;
                        }
                        // The result is parsed into a Jmodel whose data is a List<String>, using
                        // the TypeToken. An error code of "0" means success, and any other code is
                        // shown through showErrorByTipLevel.
                        final Jmodel jmodel = GsonUtils.getJmodel(response.getResult(),
                                new TypeToken<List<String>>() {
                                }.getType());
                        if (!"0".equals(jmodel.getError_code())) {//错误
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), jmodel);
                                }
                            });
                            return;
                        }

                        // Each successful response builds a fresh adapter over the returned list
                        // and replaces any earlier adapter.
                        List<String> statuses = (List<String>) jmodel.getData();
                        UserWorkStatusAdapter adapter = new UserWorkStatusAdapter(context, statuses);
                        recyclerView.setAdapter(adapter);

                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_delete) {
            // Clearing goes through the watcher, which hides the clear button and shows "0/10".
            contentEdit.setText("");
        } else if (id == R.id.bt_save) {
            String content = contentEdit.getText().toString();
            // The whitespace check uses the trimmed copy, but non-blank text is returned
            // untrimmed. For example, "  " returns "" and " ab " returns " ab ".
            String trimContent = content.trim();
            Intent intent = new Intent();
            if(StringUtil.isEmptyOrNull(trimContent)){
                intent.putExtra("data", "");
            }else{
                intent.putExtra("data", content);
            }
            // The caller receives the status in the "data" extra.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 预设数据列表adapter
     */
    private class UserWorkStatusAdapter extends RecyclerView.Adapter<UserWorkStatusAdapter.StatusViewHolder>{

        private LayoutInflater inflater;

        private Context context;

        /**
         * Holds the list parsed from the server, which may be null. getItemCount guards against
         * null, and binding and row clicks read entries by position.
         */
        private List<String> items;


        public UserWorkStatusAdapter(Context context, List<String> items){
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }


        @NonNull
        @Override
        public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.item_user_work_status, parent, false);
            return new StatusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
            // The divider is hidden only on the last row. The explicit VISIBLE branch is needed
            // because a recycled holder may still carry GONE from having been the last row.
            if(position == items.size()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            // Null or empty entries are shown as empty text.
            if(!StringUtil.isEmptyOrNull(items.get(position))){
                holder.contentText.setText(items.get(position));
            }else {
                holder.contentText.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            if(items != null){
                return items.size();
            }
            return 0;
        }

        class StatusViewHolder extends RecyclerView.ViewHolder{

            private TextView contentText;
            private View divider;

            public StatusViewHolder(View itemView) {
                super(itemView);
                contentText = itemView.findViewById(R.id.tv_content);
                divider = itemView.findViewById(R.id.v_line);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row copies its entry into the input, looked up by the current
                        // layout position, and moves the cursor to the end. setText runs the
                        // watcher, so the counter and the clear button follow the chosen preset.
                        contentEdit.setText(items.get(getLayoutPosition()));
                        contentEdit.setSelection(contentEdit.length());
                    }
                });
            }
        }
    }
}
