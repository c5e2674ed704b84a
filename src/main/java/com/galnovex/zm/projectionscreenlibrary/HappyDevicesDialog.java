/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists projection targets and
 * reports what the user picks. The "projectionType" intent extra chooses the source: "lebo"
 * searches LelinkServiceInfo devices through ScreenMirror, and any other value asks
 * TerminalCommander for YYTerminalInfo clients. Results arrive in callbacks that post to the UI
 * thread, which rebuilds the tile row in searchedLayout. Tapping a tile records the selection and
 * its status label, then calls an abstract hook, and the subclass later reports progress through
 * showSending, showSent, showSendFailed or showBusy. A packet handler registered at creation
 * reloads the list when a "removeBinding" notice arrives, and onStop detaches that listener.
 */
package com.galnovex.zm.projectionscreenlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;
import com.galnovex.zm.projectionscreenlibrary.mirror.ScreenMirror;

import java.util.ArrayList;
import java.util.List;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

/**
 * 终端投屏选择界面
 */
public abstract class HappyDevicesDialog extends Activity {

    /**
     * Cached display density, filled on first use by getDensity; zero means it has not been read
     * yet.
     */
    float density;
    private ImageView closeIcon;
    private LinearLayout richScanLayout;
    private LinearLayout searchingLayout, searchedLayout;
    private TextView hintText, statusText;
    private Context context;
    /**
     * Last tapped terminal, set by the tile handlers just before the subclass hook is called.
     */
    private YYTerminalInfo selectedTerminal;
    private LelinkServiceInfo selectedService;

    /**
     * Starts as an empty string so the equals checks below still work when the extra is missing.
     */
    private String projectionType = "";

    public abstract void onCloseClicked();

    public abstract void onServiceSelected(LelinkServiceInfo serviceInfo);
    public abstract void onTerminalSelected(YYTerminalInfo terminal);

    public abstract void onScanClicked();

    public abstract void onTerminalLongClicked(YYTerminalInfo selectedTerminal);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the activity, as a dialog would close.
        setFinishOnTouchOutside(true);

        setContentView(Resources2.Layouts.happy_dialog);
        context = this;
        // Pinning the window to the bottom and stretching it to the display width below makes it
        // lie as a sheet along the screen's lower edge.
        getWindow().setGravity(Gravity.BOTTOM);

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = defaultDisplay.getWidth();
        getWindow().setAttributes(layoutParams);

        // The empty default is kept when there is no intent or no "projectionType" extra.
        if (getIntent() != null) {
            String projectionType = getIntent().getStringExtra("projectionType");
            if (projectionType != null) {
                this.projectionType = projectionType;
            }
        }

        // ScreenMirror must be set up before initViews, because initViews calls loadDevices, which
        // searches through ScreenMirror on this path.
        if(projectionType.equals("lebo")) {
            ScreenMirror.getInstance().init(this);
        }
        initViews();
        // The handler's monitor and cancelMonitor attach and detach packetListener on the chat
        // connection.
        YYIMChatManager.getInstance().registerPacketHander(packetHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (packetHandler != null) {
                // Any exception while detaching is only logged, so stopping the activity never
                // fails here.
                packetHandler.getConnect().removePacketListener(packetListener);
            }
        } catch (Exception e) {
            Log.e("Exception: ","e:"+e);
        }
    }

    /**
     * Views are bound before loadDevices runs, because its callbacks write to hintText and the two
     * layouts.
     */
    private void initViews() {
        searchedLayout = (LinearLayout) findViewById(Resources2.Ids.ll_searched);
        searchingLayout = (LinearLayout) findViewById(Resources2.Ids.ll_searching);
        richScanLayout = (LinearLayout) findViewById(Resources2.Ids.richscan);
        hintText = (TextView) findViewById(Resources2.Ids.hint_text);
        closeIcon = (ImageView) findViewById(Resources2.Ids.iv_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        });
        richScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScanClicked();
            }
        });
        loadDevices();
    }

    /**
     * Also called from packetListener to refresh the list; the callbacks may arrive on another
     * thread, so each posts its view work through runOnUiThread.
     */
    public void loadDevices(){
        if (projectionType.equals("lebo")) {
            ScreenMirror.getInstance().searchDevices(this, new ProjectionCallback() {
                @Override
                public void onResult(Object o) {
                    // The callback hands back a plain Object, which is cast to the service list
                    // here.
                    List<LelinkServiceInfo> lelinkServiceInfoList = (List<LelinkServiceInfo>) o;
                    HappyDevicesDialog.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showServices(lelinkServiceInfoList);
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    HappyDevicesDialog.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On error only the hint text changes; tiles already shown stay in
                            // place.
                            hintText.setText(context.getResources().getString(Resources2.Strings.tp_none_device));
                        }
                    });
                }

                @Override
                public void onStop() {

                }
            });
            } else {
                TerminalCommander.getOnlineClients(new ProjectionCallback<ArrayList<YYTerminalInfo>>() {
                    @Override
                    public void onResult(final ArrayList<YYTerminalInfo> terminals) {
                        HappyDevicesDialog.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTerminals(terminals);
                            }
                        });
                    }

                    @Override
                    public void onError(int code,String msg) {
                        Log.d("error", msg);
                        HappyDevicesDialog.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hintText.setText(context.getResources().getString(Resources2.Strings.tp_none_device));
                            }
                        });

                    }

                    @Override
                    public void onStop() {

                    }

                });
            }

    }

    public void showTerminals(ArrayList<YYTerminalInfo> terminals) {
        searchedLayout.removeAllViews();
        // A null or empty result hides the tile row and shows the searching panel with the
        // no-device hint.
        if (terminals == null || terminals.size() <= 0) {
            searchedLayout.setVisibility(View.GONE);
            searchingLayout.setVisibility(View.VISIBLE);
            hintText.setText(context.getResources().getString(Resources2.Strings.tp_none_device));
        } else {
            searchingLayout.setVisibility(View.GONE);
            searchedLayout.setVisibility(View.VISIBLE);

            // online terminals first, offline ones after
            ArrayList<YYTerminalInfo> showOnline = new ArrayList<>();
            ArrayList<YYTerminalInfo> showOffline = new ArrayList<>();
            for (int i =0;i<terminals.size();i++) {
                YYTerminalInfo yyTerminalInfo = terminals.get(i);
                if (yyTerminalInfo.isOnline()) {
                    showOnline.add(yyTerminalInfo);
                } else {
                    showOffline.add(yyTerminalInfo);
                }
            }
            // The split keeps each group's order, e.g. [A offline, B online, C offline] becomes
            // [B, A, C].
            showOnline.addAll(showOffline);

            for (int i = 0; i < showOnline.size(); i++) {
                final YYTerminalInfo terminal = showOnline.get(i);
                LinearLayout layout = (LinearLayout) View.inflate(context, Resources2.Layouts.happy_device, null);
                LinearLayout sendlayout = (LinearLayout) layout.findViewById(Resources2.Ids.ll_device_send);
                TextView deviceModel = (TextView) layout.findViewById(Resources2.Ids.tv_device_model);
                TextView deviceName = (TextView) layout.findViewById(Resources2.Ids.tv_device_name);
                final TextView sendStatus = (TextView) layout.findViewById(Resources2.Ids.tv_send_status);
                deviceName.setText(terminal.getDeviceName());
                deviceModel.setText(terminal.getDeviceModel());
                // Only the model "AiTerminal" gets the first background; every other model gets
                // the second.
                if(terminal.getDeviceModel().equals("AiTerminal")){
                    sendlayout.setBackgroundResource(Resources2.Drawables.ic_xiaoyou_type);
                }else {
                    sendlayout.setBackgroundResource(Resources2.Drawables.ic_tv_type);
                }

                // Only offline tiles get a grey status label here; online tiles keep the label as
                // it was inflated.
                if(!terminal.isOnline()){
                    sendStatus.setVisibility(View.VISIBLE);
                    sendStatus.setText(context.getResources().getString(Resources2.Strings.tp_device_off));
                    sendStatus.setTextColor(context.getResources().getColor(Resources2.Colors.color_999999));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        dpToPx(60),dpToPx(130));
                // The first tile gets 20dp left and 10dp right, the last 10dp and 20dp, and middle
                // tiles 10dp each, so the outer edges are 20dp and the gaps between tiles add up
                // to 20dp. A single tile takes the first branch: 20dp left and 10dp right.
                if(i==0){
                    params.leftMargin =dpToPx(20);
                    params.rightMargin = dpToPx(10);
                }else if(i==showOnline.size()-1){
                    params.leftMargin = dpToPx(10);
                    params.rightMargin = dpToPx(20);

                }else{
                    params.leftMargin = dpToPx(10);
                    params.rightMargin = dpToPx(10);
                }
                searchedLayout.addView(layout, params);
                // Returning false leaves the long press unconsumed, so Android still delivers the
                // click on release and onTerminalSelected runs as well.
                sendlayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectedTerminal = terminal;
                        onTerminalLongClicked(selectedTerminal);
                        return false;
                    }
                });
                sendlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedTerminal = terminal;
                        // This tile's label becomes the target of the later showSending, showSent
                        // and showSendFailed calls.
                        statusText = sendStatus;
                        onTerminalSelected(selectedTerminal);
                    }
                });


            }
        }

    }


    /**
     * Builds the same tile row as showTerminals but for Lelink services, with a name only and no
     * online split or model background.
     */
    private void showServices(List<LelinkServiceInfo> lelinkServiceInfoList) {
        searchedLayout.removeAllViews();
        if (lelinkServiceInfoList == null || lelinkServiceInfoList.size() <= 0) {
            searchedLayout.setVisibility(View.GONE);
            searchingLayout.setVisibility(View.VISIBLE);
            hintText.setText(context.getResources().getString(Resources2.Strings.tp_none_device));
        } else {
            searchingLayout.setVisibility(View.GONE);
            searchedLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < lelinkServiceInfoList.size(); i++) {
                final LelinkServiceInfo service = lelinkServiceInfoList.get(i);
                LinearLayout layout = (LinearLayout) View.inflate(context, Resources2.Layouts.happy_device, null);
                LinearLayout sendlayout = (LinearLayout) layout.findViewById(Resources2.Ids.ll_device_send);
                TextView deviceName = (TextView) layout.findViewById(Resources2.Ids.tv_device_name);
                final TextView sendStatus = (TextView) layout.findViewById(Resources2.Ids.tv_send_status);
                deviceName.setText(service.getName());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        dpToPx(60),dpToPx(130));
                // These margins are 15 raw pixels, not converted through dpToPx as the size is.
                params.leftMargin =15;
                params.rightMargin = 15;
                searchedLayout.addView(layout, params);
                sendlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedService = service;
                        statusText = sendStatus;
                        onServiceSelected(selectedService);
                    }
                });
            }
        }
    }

    /**
     * Precondition for this and the next three methods: a tile must have been tapped, since
     * statusText is only set in the tile click handlers.
     */
    public void showSent() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(context.getResources().getString(Resources2.Strings.tp_sended));
    }

    public void showSendFailed() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(context.getResources().getString(Resources2.Strings.tp_send_failed));
        statusText.setTextColor(context.getResources().getColor(Resources2.Colors.color_e14c46));
    }

    public void showSending() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(context.getResources().getString(Resources2.Strings.tp_send_ing));
    }

    public void showBusy() {
        // When the device is busy, the status label is hidden and a long toast is shown instead.
        statusText.setVisibility(View.GONE);
        Toast.makeText(context, Resources2.Strings.tp_device_busy, Toast.LENGTH_LONG).show();
    }



    /**
     * monitor attaches packetListener with a reply filter for UserOnlineDeliverPacket, and
     * cancelMonitor detaches it; failures in either are logged and ignored.
     */
    PacketHandler packetHandler = new PacketHandler() {
        @Override
        public void monitor() {
            JumpReplyFilter filter = new JumpReplyFilter(UserOnlineDeliverPacket.class);
            try {
                if (packetHandler != null) {
                    getConnect().addPacketListener(packetListener, filter);
                }
            } catch (Exception e) {
                Log.e("Exception: ","e:"+e);
            }
        }

        @Override
        public void cancelMonitor() {
            try {
                if (packetHandler != null) {
                    getConnect().removePacketListener(packetListener);
                }
            } catch (Exception e) {
                Log.e("Exception: ","e:"+e);
            }
        }
    };

    // reloads the device list when a binding is removed
    private PacketListener packetListener = new PacketListener() {
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            // Only the "removeBinding" category triggers a reload; other categories and packet
            // types are ignored.
            if (packet instanceof UserOnlineDeliverPacket) {
                UserOnlineDeliverPacket onlineDeliverPacket = (UserOnlineDeliverPacket) packet;
                String category = onlineDeliverPacket.getCategory();
                if (!TextUtils.isEmpty(category) && category.equals("removeBinding")) {
                    loadDevices();
                }
            }
        }
    };

    /**
     * The density is read once from the application resources and reused afterwards.
     */
    public float getDensity() {
        if (density <= 0) {
            density = getApplicationContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel, e.g. 60dp at density 2.625 gives
     * 157.5 + 0.5 = 158.
     */
    public int dpToPx(final float values) {
        return (int) (values * getDensity() + 0.5f);

    }
}
