/*
 * Shows messages tied to group tasks that are not yet completed. On the IM thread pool, loadData
 * asks the REST handler for the uncompleted tasks, queries the local message store with the
 * returned task ids, sorts the result and passes it on. A failed check or an error yields an empty
 * list, so the empty view appears. The refresh IntentFilter comes from GradeMessageManager, and
 * refresh reloads only once a first response has arrived.
 */
package com.galnovex.sns.im.activity.fragment.grade;

import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.db.dao.ChatMessageDao;
import com.galnovex.sns.im.entity.GroupTaskUncompletedEntity;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.manager.GradeMessageManager;
import com.galnovex.sns.im.manager.grouptask.GroupTaskRestHandler;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务类型
 *
 */
public class GradeMessageGroupTaskFragment extends GradeMessageBaseFragment {

    /**
     * Set by the first response, successful or not, and never reset; refresh checks it so it does
     * nothing before the initial load has answered.
     */
    private final AtomicBoolean mHadLoad = new AtomicBoolean(false);


    @Override
    protected void setEmptyView(ViewGroup contaienr) {
        if (getActivity() == null) {
            return;
        }
        ((TextView) this.contaienr.findViewById(R.id.empty_text)).setText(getString(R.string.im_no_message_group_task));
        listView.setEmptyView(this.contaienr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grade_group_task_message;
    }

    @Override
    protected void findView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        contaienr = (ViewGroup) view.findViewById(R.id.container);
    }

    @Override
    public void loadData(final YYIMCallBack<List<YYMessage>> yyimCallBack) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GroupTaskRestHandler.getUnCompleteGroupTask(new YYIMCallBack<IMRestResp<GroupTaskUncompletedEntity>>() {
                    @Override
                    public void onSuccess(IMRestResp<GroupTaskUncompletedEntity> resp) {
                        mHadLoad.set(true);
                        // A response that fails the check still delivers an empty list, so load
                        // reaches the UI thread and shows the empty view.
                        if (!IMResultUtil.check(resp, true)) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(new ArrayList<YYMessage>());
                            }
                            return;
                        }

                        List<YYMessage> data = ChatMessageDao.queryMessages(resp.getData().getTaskIds(), true, true, true, true);
                        // A null query result becomes an empty list before sorting, since
                        // Collections.sort would throw on null.
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        sort(data);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // Errors are handled like a failed check: the first load is marked as
                        // answered and an empty list is delivered.
                        mHadLoad.set(true);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(new ArrayList<YYMessage>());
                        }
                    }

                    @Override
                    public void onProgress(int progress, String msg) {

                    }
                });
            }
        });
    }

    @Override
    protected GradeType getGradeType() {
        // The base class passes this to GradeMessageAdapter when it builds the adapter.
        return GradeType.GroupTask;
    }

    public void refresh() {
        if (!mHadLoad.get()) {
            return;
        }
        load();
    }


    @Override
    protected IntentFilter getRefrashIntentFilter() {
        return GradeMessageManager.getInstance().getRefrashIntentFilter();
    }
}
