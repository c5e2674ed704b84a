/*
 * Settings screen for calendar sync. It has one master switch for syncing with the phone calendar,
 * kept in ScheduleSyncPrefs, and a server-provided list of sync types, each switched on or off on
 * the server. init builds the views, shows the saved switch value and requests the list; the reply
 * fills the adapter. Turning the master switch on saves it and then asks for both calendar
 * permissions, posting PhoneScheduleEvent(1) when they are granted; turning it off posts
 * PhoneScheduleEvent(0). Toggling a row flips its status locally and sends it through
 * ScheduleApi.setScheduleSync, and the reply is not used.
 */
package com.selrivo.youpu.app.schedule;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.vo.newvo.NewScheduleSyncInfoResult;
import com.selrivo.youpu.app.schedule.vo.newvo.ScheduleSyncInfo;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.PhoneScheduleEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ScheduleSyncActivity extends MFragmentActivity2 {
    // 是否已同步
    private boolean syncEnabled = false;

    private ImageView syncSelectView;
    private ScheduleSyncAdapter syncAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_sync);
        ListView listView = (ListView) findViewById(R.id.sync_list_view);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        syncSelectView = (ImageView) findViewById(R.id.iv_sync_select);
        syncSelectView.setOnClickListener(clickListener);

        syncAdapter = new ScheduleSyncAdapter(this, R.layout.item_schedule_sync);
        listView.setAdapter(syncAdapter);

        // Starts from the stored preference, so the switch shows the last saved choice before any
        // network reply.
        syncEnabled = ScheduleSyncPrefs.isSyncPhone();
        syncSelectView.setSelected(syncEnabled);
        loadSyncInfo();
    }

    /**
     * Shared by the nav bar and the master switch; the action is picked by the clicked view's id.
     */
    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_sync_select) {
                syncEnabled = !syncEnabled;
                syncSelectView.setSelected(syncEnabled);
                // The preference is saved before permissions are asked for, so the switch stays on
                // even if they are denied.
                ScheduleSyncPrefs.saveSyncPhone(syncEnabled);
                syncPhoneSchedule();
            } else if (id == R.id.nav_left_bt) {
                onBackPressed();
            }
        }
    };

    private void syncPhoneSchedule() {
        if (syncEnabled) {
            requestPermission(
                    100,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    new PermissionCallBack() {
                        @Override
                        public void permissionResult(String[] permissionsGranted, String[] permissionsDenied) {
                            // Both READ_CALENDAR and WRITE_CALENDAR must be granted (length 2); if
                            // either is denied, no event is posted.
                            if (null != permissionsGranted && permissionsGranted.length == 2) {
                                PhoneScheduleEvent event = new PhoneScheduleEvent(1);
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
            );
        } else {
            // Turning sync off posts the event straight away, with no permission check.
            EventBus.getDefault().post(new PhoneScheduleEvent(0));
        }
    }

    private void loadSyncInfo() {
        ScheduleApi.getSyncList(getSyncExec());
    }

    private ExecCallback getSyncExec() {
        return new ExecCallback() {
            @Override
            public void onResult(int invokedMethod, Object ret) {
                handleSyncResponse(invokedMethod, (JavaRespBean) ret);
            }

            public void handleSyncResponse(int invokedMethod, JavaRespBean bean) {
                // A null bean means no usable response, and a network error toast is shown.
                if(bean == null){
                    ToastUtil.showShortToast(context,getResources().getString(R.string.net_error));
                    return;
                }
                if (bean != null && bean.getCode() == 200 && bean.getData() != null) {
                    NewScheduleSyncInfoResult result = (NewScheduleSyncInfoResult) bean.getData();
                    if (result != null) {
                        ArrayList<ScheduleSyncInfo> infoList = (ArrayList<ScheduleSyncInfo>) result.getAgendaSyncTypeList();
                        // A null or empty list leaves the adapter unchanged and shows no toast.
                        if (null != infoList && infoList.size() > 0) {
                            syncAdapter.setData(infoList);
                        }
                    } else {
                        ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
                    }
                } else {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onPreExecute() {
            }
        };
    }

    /**
     * status is 1 for on and 0 for off, as flipped in bindSyncItem.
     */
    private void updateSyncItem(String syncId, int status) {
        ScheduleApi.setScheduleSync(syncId, status, getSaveResult());
    }

    /**
     * The result is discarded, so a row's local status is not reverted if the server call fails.
     */
    private ResultCallback getSaveResult() {
        return new ResultCallback() {
            @Override
            public void onResult(int invokedMethod, Object ret) {

            }
        };
    }

    private class ScheduleSyncAdapter extends CommonAdapter {

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindSyncItem(helper, (ScheduleSyncInfo) item, position);
        }

        public ScheduleSyncAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        public void bindSyncItem(ViewHolder helper, final ScheduleSyncInfo syncInfo, final int position) {
            helper.setText(R.id.tv_sync_title, syncInfo.getTitle());

            final ImageView selectView = (ImageView) helper.getView(R.id.iv_sync_select);
            selectView.setSelected(syncInfo.getStatus() == 1);
            selectView.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // 1 becomes 0, and any other value becomes 1; for example, a status of 2 turns
                    // into 1.
                    syncInfo.setStatus(syncInfo.getStatus() == 1 ? 0 : 1);
                    selectView.setSelected(syncInfo.getStatus() == 1);

                    updateSyncItem(syncInfo.getId(), syncInfo.getStatus());
                }
            });

        }

    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface type) {
        super.onPreExecute(taskMessage, type);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface type, String result) {
        try {
            switch (type) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the try block, so the superclass still runs if the switch throws.
        super.onPostExecute(taskMessage, type, result);
    }
}
