/*
 * Lists the user's other online clients, lets each one be logged out, and toggles the no-push
 * setting shown by a switch and a computer icon. The online list is requested on every onResume
 * through message 0 on the handler. It is also refreshed on each HasLoginEvent from EventBus,
 * which is registered in init and unregistered in onDestroy. Server callbacks post their view work
 * with runOnUiThread. updateClientList shows a non-empty list; on an empty one it clears the
 * multi-login status and closes the screen. Kicking out a client feeds the returned list through
 * that same method.
 */
package com.selrivo.youpu.reg;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrivo.youpu.R;
import com.selrivo.youpu.view.MListView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.events.HasLoginEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.WeakHandler;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.core.manager.multilogin.MultiLoginHandler;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;

import de.greenrobot.event.EventBus;

public class ScanLoginManagerActivity extends MFragmentActivity2 implements CompoundButton.OnCheckedChangeListener{
    /**
     * Mirror of the no-push setting: read once in init and flipped only after a change request
     * succeeds. The switch is checked when it is true.
     */
    private boolean noPushMessage;
    private Switch loginSwitch;
    private ImageView iconView;
    private WeakHandler<ScanLoginManagerActivity> handler =
            new WeakHandler(this) {
                @Override
                protected void handleMessageWithRef(Message msg, @NonNull Object handleTarget) {
                    ScanLoginManagerActivity activity = (ScanLoginManagerActivity) handleTarget;
                    handleWithActivity(msg, activity);
                }

                protected void handleWithActivity(Message msg, @NonNull ScanLoginManagerActivity activity) {
                    switch (msg.what) {
                        case 0:
                            activity.loadOnlineClients();
                            break;
                        default:
                    }
                }
            };
    private OnlineClientAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        int layoutRes = R.layout.activity_scan_login_manager;
        setContentView(layoutRes);
        // Matched by unregister in onDestroy; HasLoginEvent reaches onEventMainThread only while
        // registered.
        EventBus.getDefault().register(this);
        noPushMessage = YYIMChatManager.getInstance().getYmSettings().isNoPushMessage();
        iconView = (ImageView)findViewById(R.id.login_manager_icon);
        MListView listView = (MListView)findViewById(R.id.login_manager_quit_listView);
        loginSwitch = (Switch) findViewById(R.id.login_manager_switch);
        // Normal icon when pushes are allowed, silence icon when no-push is on.
        iconView.setImageDrawable(!noPushMessage ? getResources().getDrawable(R.drawable.icon_computer_normal) : getResources().getDrawable(R.drawable.icon_computer_silence));
        loginSwitch.setChecked(noPushMessage);
        // The listener is attached after setChecked, so setting the initial state does not send a
        // request.
        loginSwitch.setOnCheckedChangeListener(this);
        adapter = new OnlineClientAdapter(this, R.layout.quit_login_item);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes to the front, not just once at creation.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The requested value is the inverse of noPushMessage rather than the switch's b, so the
        // field stays the single source. For example, with noPushMessage false, turning the switch
        // on asks for true.
        DeliverHandler.getInstance().setNoPushStatus(!noPushMessage, new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                toggleNoPush((String)object);
            }

            public void toggleNoPush(String result) {
                // The field is flipped only here, after success, so a failed request leaves it
                // unchanged.
                noPushMessage = !noPushMessage;
                iconView.setImageDrawable(!noPushMessage ? getResources().getDrawable(R.drawable.icon_computer_normal) : getResources().getDrawable(R.drawable.icon_computer_silence));
            }

            @Override
            public void onError(int code, String message) {
                // The listener is detached while the switch is restored; otherwise setChecked
                // would call onCheckedChanged again and send another request.
                loginSwitch.setOnCheckedChangeListener(null);
                loginSwitch.setChecked(noPushMessage);
                loginSwitch.setOnCheckedChangeListener(ScanLoginManagerActivity.this);
                iconView.setImageDrawable(!noPushMessage ? getResources().getDrawable(R.drawable.icon_computer_normal) : getResources().getDrawable(R.drawable.icon_computer_silence));
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    private void loadOnlineClients() {
        // Both outcomes post their view work with runOnUiThread instead of touching views directly
        // in the callback.
        MultiLoginHandler.getInstance().getOnlineClientList(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                handleClientList((YYOnlineClientListEntity)object);
            }

            public void handleClientList(final YYOnlineClientListEntity entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateClientList(entity);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows a fixed error toast; the code and message from the server are not
                        // displayed.
                        ToastUtil.showShortToast(ScanLoginManagerActivity.this, "获取多端在线列表失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String msg) {

            }
        });
    }

    private void updateClientList(YYOnlineClientListEntity entity){
        // Results other than "success" are ignored, and the current list stays as it is.
        if("success".equals(entity.getResult())){
            if(entity.getList().size() > 0) {
                adapter.setData(entity.getList());
            }else {
                UserInfoManager.getInstance().setMultiLoginStatus(false);
                finish();
            }
        }
    }


    public class OnlineClientAdapter extends CommonAdapter{
        public OnlineClientAdapter(Context context, int resId) {
            super(context, resId);
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindItem(helper, (YYOnlineClientListEntity.ListBean) item, position);
        }

        /**
         * appType 4 shows the web label plus the client name, and 8 shows the PC label with the
         * name hidden. Any other type leaves confirmText empty and sets no type label.
         */
        public void bindItem(ViewHolder holder, final YYOnlineClientListEntity.ListBean item, int position){
            String confirmText = "";
            TextView webTypeView = (TextView) holder.getView(R.id.quit_login_web_type);
            holder.setText(R.id.quit_login_time, DateUtil.getDateFormat5(item.getLoginTime()));
            if(item.getAppType() == 4){//web-端
                holder.setText(R.id.quit_login_type, getResources().getString(R.string.web));
                webTypeView.setVisibility(View.VISIBLE);
                confirmText = getResources().getString(R.string.quit_web_sure);
                webTypeView.setText(item.getClientName());
            }else if(item.getAppType() == 8){//PC-端
                holder.setText(R.id.quit_login_type, getResources().getString(R.string.pc));
                confirmText = getResources().getString(R.string.quit_pc_sure);
                webTypeView.setVisibility(View.GONE);
            }
            // Copied to a final local so the anonymous click listener can capture it.
            final String finalConfirmText = confirmText;
            holder.getView(R.id.quit_login_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CustomDialog.Builder(ScanLoginManagerActivity.this)
                            .setTitle("")
                            .setMessage(finalConfirmText)
                            .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the request. The kickout
                                    // reply carries the updated list, which goes through
                                    // updateClientList, so removing the last client closes the
                                    // screen.
                                    dialog.dismiss();
                                    MultiLoginHandler.getInstance().kickoutOnlineClient(item.getClientIdentify(), new YYIMCallBack() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            handleKickResult((YYOnlineClientListEntity)object);
                                        }

                                        public void handleKickResult(final YYOnlineClientListEntity entity) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateClientList(entity);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int code, final String message) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Shows the server's message text directly.
                                                    ToastUtil.showShortToast(ScanLoginManagerActivity.this, message);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onProgress(int progress, String msg) {

                                        }
                                    });
                                } //设置确定按钮
                            }).create().show();
                }
            });
        }


    }

    /**
     * EventBus calls this onEventMainThread method on the main thread. If multi-login has ended,
     * the screen closes; otherwise the list is reloaded.
     */
    public void onEventMainThread(HasLoginEvent event) {
        if(!UserInfoManager.getInstance().getMultiLoginStatus()){
            finish();
        }else {
            loadOnlineClients();
        }
    }
}
