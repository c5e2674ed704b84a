/*
 * Embeds a control panel for the terminal that is currently projecting, letting the user drive the
 * projected screen from this device. The panel comes from TerminalCommander and fills the
 * touchContent container. Incoming pass-through commands reach onCommand, are filtered by the
 * sender from the "from_client" extra, and are handed to the panel. The activity registers as a
 * command listener in init and unregisters in onDestroy, which also asks TerminalCommander to
 * close the screen for the same terminal.
 */
package com.selrivo.youpu.app.projection;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.selrivo.youpu.R;
import com.selrivo.youpu.manager.ProjectionManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.projection.TouchPanel;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.multiterminals.OnCommandListener;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.zm.projectionscreenlibrary.TerminalCommander;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;

/**
 * 投屏控制版画板
 */
public class ProjectionPanelActivity extends MFragmentActivity2 implements OnCommandListener {

    /**
     * Panel wrapper built in setupProjection; onCommand forwards each accepted command to it.
     */
    private TouchPanel projectionView = null;
    private ViewGroup contentContainer;
    /**
     * Sender identity expected for commands; when null or empty, commands from any sender are
     * accepted.
     */
    private String fromClient;
    private TextView closeButton;
    /**
     * Terminal captured in setupProjection and reused by onDestroy, so the screen that gets closed
     * is the one the panel was built for.
     */
    private YYTerminalInfo projectionInfo;


    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout has to be set before the findViewById calls below can find the container and
        // close button.
        setContentView(R.layout.activity_projection_panel);
        //注册透传消息处理接口
        YYIMChatManager.getInstance().registerCommandListener(this);
        //获取组件
        contentContainer = (ViewGroup) findViewById(R.id.touchContent);
        fromClient = getIntent().getStringExtra("from_client");
        closeButton = findViewById(R.id.close_projection);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which unregisters the listener and closes the
                // projection.
                finish();
            }
        });

        //初始化
        setupProjection();
    }

    /**
     * 设置投屏控制版画板
     */
    private void setupProjection() {
        // With no container the panel has nowhere to go, so none is built and projectionView and
        // projectionInfo stay null.
        if(contentContainer == null)
            return;

        // Clearing old children keeps a repeated call from stacking a second panel over the first.
        if(contentContainer.getChildCount() > 0){
            contentContainer.removeAllViews();
        }
        //获取当前屏幕宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();
        //拿到当前正在投屏的终端信息
        projectionInfo = ProjectionManager.getInstance().getProjectingTerminal();
        //创建控制版画板
        projectionView = TerminalCommander.createProjector(this, projectionInfo, width);
        //添加到父控件
        contentContainer.addView(projectionView.getPanel(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置控制板背景颜色
        projectionView.getPanel().setBackgroundColor(getResources().getColor(R.color.white));
        //感知控制板的变化并做出重绘
        projectionView.getPanel().postInvalidate();
    }


    @Override
    public void onCommand(YYCommand info) {
        // A null command is dropped before any filtering.
        if(info == null){
            return;
        }

        // Filtering applies only when a sender was given: with fromClient "A", a command from "B"
        // returns here and one from "A" reaches the panel.
        if(!TextUtils.isEmpty(fromClient)){
            if(!TextUtils.equals(info.getFromClientIdentify(), fromClient)){
                return;
            }
        }

        //投屏控制版画板处理接收到的透传消息
        projectionView.handleCommand(info);


    }

    @RequiresApi
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops new commands from reaching the panel while it is torn down.
        YYIMChatManager.getInstance().unRegisterCommandListener(this);

        //调用投屏关闭接口
        TerminalCommander.closeScreen(projectionInfo, new ProjectionCallback() {
            @Override
            public void onResult(Object object) {
                YYIMLogger.d("ProjectionPanelActivity","close projection successful, info is:"+object.toString());
            }

            @Override
            public void onError(int errorCode, String errmsg) {
                YYIMLogger.d("ProjectionPanelActivity","close projection error, info is:"+errmsg);
            }

            @Override
            public void onStop() {

            }
        });

        super.onDestroy();
    }

}
