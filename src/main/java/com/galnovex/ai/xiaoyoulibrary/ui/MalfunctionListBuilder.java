/*
 * Builds a vertical list of malfunction rows, one inflated row per data item, each showing its
 * 1-based number and a title joined from the type, symptom and reason names. Tapping a row toggles
 * a detail text under it. The first time it opens, repair steps are fetched through the IM
 * pass-through channel using the parameters cached under "xiaoyou_params", and the reply fills and
 * shows that text. The text view's tag then marks the steps as loaded, so later taps only toggle
 * visibility. The context must be an Activity, because rows are inflated and replies are posted
 * through it.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionListData;
import com.galnovex.ai.xiaoyoulibrary.cache.StringCache;
import com.galnovex.ai.xiaoyoulibrary.util.PassThroughUtils;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MalfunctionListBuilder {

    private Context context;
    private LinearLayout container; //布局容器


    public MalfunctionListBuilder(Context context) {
        this.context = context;
        // The container exists before any data arrives, so getView can be attached early and
        // filled later by setData.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<QueryMalfunctionListData> malFunctionDataList) {
        if (malFunctionDataList == null) {
            return;
        }
        // Each call replaces the rows rather than appending, so calling setData twice with the
        // same list still yields one set of rows.
        if (container != null) {
            container.removeAllViews();
        }
        for (int i = 0; i < malFunctionDataList.size(); i++) {
            addItem(i, malFunctionDataList.get(i));
        }
    }

    private void addItem(int position, final QueryMalfunctionListData data) {
        LinearLayout ll = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(AppResources.LayoutRes2.expandablelist_group_layout_new, null);
        TextView tv_num = ll.findViewById(AppResources.IdRes2.tv_num);
        // Numbers are 1-based: position 0 shows "1".
        tv_num.setText(position + 1 + "");

        TextView tv_title = ll.findViewById(AppResources.IdRes2.tv_title);
        tv_title.setText(data.getType_name() + "+" + data.getSymptom_name() + "+" + data.getReason_name());

        final TextView tv_child = ll.findViewById(AppResources.IdRes2.tv_child);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible detail is collapsed without any request. For a hidden one, a tag of 0
                // means the steps were already loaded, so the text is only shown again; a null tag
                // (first tap) or any other value starts a fetch.
                if (tv_child.getVisibility() == View.VISIBLE) {
                    tv_child.setVisibility(View.GONE);
                } else {
                    Object tagObject = tv_child.getTag();
                    if (tagObject != null) {
                        int tag = (int) tagObject;
                        if (tag == 0) {
                            tv_child.setVisibility(View.VISIBLE);
                        } else {
                            loadRepairSteps(data, tv_child);
                        }
                    } else {
                        loadRepairSteps(data, tv_child);
                    }
                }
            }
        });

        attachView(ll, container);
    }

    private void loadRepairSteps(QueryMalfunctionListData data, TextView child) {
        try {
            String pk_failure_tree = data.getPk_failure_tree();
            // The cached string must hold a JSON object. When it is absent or empty, nothing is
            // requested and the row stays collapsed; a malformed string ends in the JSONException
            // handler.
            String sp_params = StringCache.getInstance().get("xiaoyou_params");
            if (TextUtils.isEmpty(sp_params)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(sp_params);
            // The key is added to a fresh object parsed from the cached string, so the cached
            // string itself is not changed.
            jsonObject.put("pk_failure_tree", pk_failure_tree);
            requestRepairSteps(child, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void requestRepairSteps(final TextView child, JSONObject params) {
        String appcode = params.optString("appcode");
        String tenantid = params.optString("tenantid");
        JSONObject jsonObject = new JSONObject();
        try {
            String bot_chat_url = "/robot/chatrobot/nccloud/repairinfo/get/pk";
            // These keys go into the same params object that is serialized below, so they travel
            // inside the nested "params" string rather than at the top level.
            params.put("bot_chat_url", bot_chat_url);
            params.put("level", "custom");

            jsonObject.put("appcode", appcode);
            // The value is read as "tenantid" but sent as "tenantId".
            jsonObject.put("tenantId", tenantid);
            jsonObject.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        YYIMChatManager.getInstance().sendIntelligentPassThroughInfo(jsonObject, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object data) {
                String jsonString = (String) data;
                JSONObject dataObject = PassThroughUtils.parseData(jsonString);
                // A reply that does not parse, is not marked succeeded, or has no "answer" object
                // leaves the row unchanged.
                if (dataObject != null) {
                    boolean succeeded = dataObject.optBoolean("succeeded");
                    if (succeeded) {
                        JSONObject answerObject = dataObject.optJSONObject("answer");
                        if (answerObject != null) {
                            String service_steps = answerObject.optString("service_steps");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    child.setText(service_steps);
                                    child.setVisibility(View.VISIBLE);
                                    child.setTag(0); //修改child tag值，已经加载过数据
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public View getView() {
        return container;
    }

    /**
     * 显示卡片到界面
     */
    private void attachView(LinearLayout view, ViewGroup root) {
        // A view that already has a parent cannot be added again; detaching it first keeps addView
        // from throwing IllegalStateException.
        ViewGroup group = (ViewGroup) view.getParent();
        if (group != null) {
            group.removeView(view);
        }
        root.addView(view);
    }
}
