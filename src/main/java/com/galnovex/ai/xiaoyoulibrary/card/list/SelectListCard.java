/*
 * Builds a selection card from a SelectListBean. Tapping a row can launch a plugin, and the
 * plugin's result becomes that row's person and marks the row checked. Button handling offers
 * three paths: "weblink" opens a web view, "airobot" sends every attached person to the chat as
 * one JSON array and then detaches the button's listener, and "applink" invokes a plugin with no
 * callback. The constructor stores the static activity listener in chatManager before bindData, so
 * row clicks can use it.
 */
package com.galnovex.ai.xiaoyoulibrary.card.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListData;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListItemclieckParam;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.label.CardActionListener;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;
import com.galnovex.ai.xiaoyoulibrary.util.GlobalCache;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectListCard implements CardActionListener {


    private XYAIChatActivityNew chatActivity;
    private View rootView;
    private MyListView listView;
    private SelectListBean bean;
    private SelectListAdapter adapter;
    private List<SelectListData> listData;

    public SelectListCard(Activity activity, NewMessageBean bean) {
        this.chatActivity = (XYAIChatActivityNew) activity;
        this.bean = (SelectListBean) bean;
        // The static listener is read once here, so later reassignments of it are not seen by row
        // clicks.
        this.chatManager = XYAIChatActivityNew.activityResultListener;
        GlobalCache.selectedIndex = bean.getPosition();
        initViews();
        bindData();
    }

    public void initViews() {
        rootView = chatActivity.getLayoutInflater().inflate(AppResources.LayoutRes2.robot_select_list_label, null);
        listView = rootView.findViewById(AppResources.IdRes2.robot_select);
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public boolean onCardAction(CardAction param) {
        return false;
    }

    @Override
    public boolean onButtonClick(View buttonView, Buttons button, String didcId) {
        // Returns true for every action, including ones no branch matches.
        String action = button.getAction();
        ClickParam clickParam = button.getParam();
        if ("weblink".equals(action)) {
           String url = clickParam.getUrl();
           Intent intent = new Intent(chatActivity, XYWebViewActivity.class);
           intent.putExtra("url", url);
           chatActivity.startActivity(intent);
        } else if ("airobot".equals(action)) {
            sendSelectedPersons(didcId);
            // Removing the listener means this button view sends the selection only once.
            buttonView.setOnClickListener(null);
        } else if ("applink".equals(action)) {
            String appType = clickParam.getAppType();
            AppParams appParams = clickParam.getAppParams();
            String actionCode = appParams.getActionCode();
            JsonObject params = appParams.getParams();
            // Uses the static listener directly with a null callback, so the plugin result is not
            // applied to the card.
            XYAIChatActivityNew.activityResultListener.invokePlugin(chatActivity, actionCode, params, null);
        }
        return true;
    }

    private ActivityBridge chatManager;
    /**
     * Collects persons in list order and skips rows that have none; with 3 rows of which 2 were
     * picked, the array holds 2 objects, and with none picked it is empty.
     */
    private void sendSelectedPersons(String didcId){
        JSONArray array = new JSONArray();
        for(int i=0;i<listData.size();i++){
            SelectListData data = listData.get(i);
            JSONObject person = data.getPerson();
            if(person!=null){
                array.put(person);
            }
        }
        chatActivity.sendMessage(didcId,array);
    }

    @Override
    public boolean onCardClick(CardClickAction param) {
        return false;
    }

    public void bindData() {
        if ((rootView != null) && (bean != null)) {
            listData = bean.getContent().getShowData().getListData();
            // Read once and made final for the listener; model data must be non-null here.
            final String itemClickAction = bean.getContent().getModelData().getItemClickAction();
            adapter = new SelectListAdapter(chatActivity, listData);
            listView.setAdapter(adapter);
            // 设置item点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final SelectListData data = listData.get(position);
                        // Every row is expected to have a click parameter, because it is
                        // dereferenced without a check.
                        SelectListItemclieckParam itemclieckParam = data.getItemclieckParam();
                        String appType = itemclieckParam.getAppType();
                        AppParams appParams = itemclieckParam.getAppParams();
                        // Only the "applink" action together with the "origin" app type invokes
                        // the plugin; any other combination leaves the click without effect.
                        if ("applink".equals(itemClickAction) && "origin".equals(appType)){
                            String actionCode = appParams.getActionCode();
                            JsonObject params = appParams.getParams();
                            chatManager.invokePlugin(chatActivity, actionCode, params,new ObjectCallback(){
                                @Override
                                public void onResult(final Object result) {
                                    // A null result leaves the row unchecked and unchanged.
                                    if (result == null) {
                                        return;
                                    }
                                    // The result must be a JSONObject. Storing it on the row lets
                                    // sendSelectedPersons include it later.
                                    data.setPerson((JSONObject)result);
                                    data.setChecked(true);
                                    // Redraws so the adapter shows the person's name and
                                    // department for this row.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                }
            });
        }
    }
}
