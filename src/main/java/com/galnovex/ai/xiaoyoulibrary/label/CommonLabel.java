/*
 * Renders a generic card message. On first use it inflates one layout and caches its child views;
 * each bind then fills the title, tip, core text, image, body list and up to three buttons from a
 * CommonBean, hiding any part whose value is empty. A click on the left, right or bottom button
 * reads the matching action string from the model data. The value action_to_ai sends that button's
 * label to the chat activity as typed text, while any other action is wrapped in a JSON object and
 * passed to the JsonResultListener captured at bind time. The action_to_ai path requires the host
 * Activity to be an XYAIChatActivityNew.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.adapter.BodyListAdapter;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.BodyData;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonBean;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonModelData;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.label.listener.JsonResultListener;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonLabel extends BaseLabel implements View.OnClickListener {

    private TextView titleView;
    private TextView tipView;
    private ImageView imageView;
    private TextView coreView;
    private MyListView bodyList;
    private BodyListAdapter bodyAdapter;
    private TextView bottomButton;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout cardLayout;
    private LinearLayout operationLayout;
    /**
     * Set by renderView; onClick and sendAction read this field and commonBean, so a bind must
     * happen before any click is handled.
     */
    private JsonResultListener listener;
    private CommonBean commonBean;
    /**
     * Passed to the listener on every sendAction; renderView replaces it on each bind.
     */
    private ObjectCallback callback;



    public CommonLabel(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // Assigns the inherited field and also returns the view; BaseLabel.getView stores the same
        // value, so the layout is inflated only once per label.
        view = activity.getLayoutInflater().inflate(
                AppResources.LayoutRes2.xy_common_label, null);
        titleView = view.findViewById(AppResources.IdRes2.title);
        tipView = view.findViewById(AppResources.IdRes2.tip);
        imageView = view.findViewById(AppResources.IdRes2.image);
        coreView = view.findViewById(AppResources.IdRes2.core);
        bodyList = view.findViewById(AppResources.IdRes2.body_list);
        bottomButton = view.findViewById(AppResources.IdRes2.bottom);
        // The bottom, right and left buttons and the card layout all route to this label's
        // onClick, which tells them apart by view id.
        bottomButton.setOnClickListener(this);
        rightButton = view.findViewById(AppResources.IdRes2.bt_right);
        rightButton.setOnClickListener(this);
        leftButton = view.findViewById(AppResources.IdRes2.bt_left);
        leftButton.setOnClickListener(this);
        operationLayout = view.findViewById(AppResources.IdRes2.ll_operation);
        cardLayout = view.findViewById(AppResources.IdRes2.ll_card);
        cardLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void renderView(View view, MessageBean message, JsonResultListener listener) {
        // The listener and bean are stored before the null-view check, so a later click uses this
        // message's data even when rendering was skipped.
        this.listener = listener;
        // The cast assumes the message is a CommonBean; any other MessageBean subtype throws
        // ClassCastException here.
        commonBean = (CommonBean) message;
        if(view == null) return;
        bindData(commonBean);
        initCallback();
    }

    private void bindData(CommonBean client) {
        CommonModelData modelData = client.getModelData();
        // Without model data, the title and all three buttons keep whatever visibility and text
        // the layout or an earlier bind gave them.
        if(modelData != null){
            String title = modelData.getTitle();
            if(TextUtils.isEmpty(title)){
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            String clickButton = modelData.getClickButton();
            if(TextUtils.isEmpty(clickButton)){
                bottomButton.setVisibility(View.GONE);
            }else {
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText(clickButton);
            }
            String clickButtonLocation = modelData.getClickButtonLocation();
            // Only the exact values right and left change the gravity; any other value, or null,
            // leaves the previous gravity in place, which matters because the view is reused
            // across binds.
            if("right".equals(clickButtonLocation)){
                bottomButton.setGravity(Gravity.RIGHT);
            }
            if("left".equals(clickButtonLocation)){
                bottomButton.setGravity(Gravity.LEFT);
            }
            String left = modelData.getLeftButton();
            if(TextUtils.isEmpty(left)){
                leftButton.setVisibility(View.GONE);
            }else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(left);
            }
            String right = modelData.getRightButton();
            if(TextUtils.isEmpty(right)){
                rightButton.setVisibility(View.GONE);
            }else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(right);
            }
        }


        // Show data is read on each of the following lines without a null check, so the bean must
        // carry it.
        String tip = client.getShowData().getTip();
        if(TextUtils.isEmpty(tip)){
            tipView.setVisibility(View.GONE);
        }else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }
        String core = client.getShowData().getCore();
        if(TextUtils.isEmpty(core)){
            coreView.setVisibility(View.GONE);
        }else {
            coreView.setVisibility(View.VISIBLE);
            coreView.setText(core);
        }
        String image = client.getShowData().getImage();
        if(TextUtils.isEmpty(image)){
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            // Glide loads the URL asynchronously and scales the image with centerCrop to fill the
            // view's bounds.
            Glide.with(activity).load(image)
                    .centerCrop()
                    .into(imageView);
        }


        List<BodyData> bodyData = client.getShowData().getBody();

        // A null or empty body list hides the list; otherwise a fresh adapter is built on each
        // bind together with the model data, which may be null at this point.
        if(bodyData == null || bodyData.size() < 1){
            bodyList.setVisibility(View.GONE);
        }else {
            bodyList.setVisibility(View.VISIBLE);
            bodyAdapter = new BodyListAdapter(activity,bodyData,modelData);
            bodyList.setAdapter(bodyAdapter);
        }
    }

    private void initCallback() {
        callback = new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null)
                    return;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Each side button first records the choice on the bean (right true, left false) and only
        // then looks up its action; a null action leaves just that flag set.
        int id = v.getId();
        if (id == AppResources.IdRes2.bt_right) {
            commonBean.setConfirm(true);
            String rightButtonAction = commonBean.getModelData().getRightButtonAction();
            if(rightButtonAction != null)
                onRightAction(rightButtonAction);
        } else if (id == AppResources.IdRes2.bt_left) {
            commonBean.setConfirm(false);
            String leftButtonAction = commonBean.getModelData().getLeftButtonAction();
            if(leftButtonAction != null)
                onLeftAction(leftButtonAction);
        } else if (id == AppResources.IdRes2.bottom) {
            String action = commonBean.getModelData().getClickButtonAction();
            if(action != null)
                onBottomAction(action);
        }else if(id == AppResources.IdRes2.ll_card){
            commonBean.isConfirm();
        }
    }

    /**
     * For action_to_ai, the button's current visible text is sent trimmed as a user message; for
     * example, a right button showing " Yes " sends Yes.
     */
    private void onRightAction(String action){
        if(action.equals("action_to_ai")){
            ((XYAIChatActivityNew)activity).sendText(rightButton.getText().toString().trim());
            return;
        }
        sendAction(action);
    }

    /**
     * Same dispatch as onRightAction, but using the left button's text.
     */
    private void onLeftAction(String action){
        if(action.equals("action_to_ai")){
            ((XYAIChatActivityNew)activity).sendText(leftButton.getText().toString().trim());
            return;
        }
        sendAction(action);
    }

    /**
     * Same dispatch again, but using the bottom button's text.
     */
    private void onBottomAction(String action){
        if(action.equals("action_to_ai")){
            ((XYAIChatActivityNew)activity).sendText(bottomButton.getText().toString().trim());
            return;
        }
        sendAction(action);
    }

    private void sendAction(String action){
        // Builds a JSON object of the form {"action": action}; if put throws, the error is only
        // printed and the listener is still called.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action",action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the listener from the latest renderView, so the request goes to whoever bound this
        // label last.
        listener.handle(jsonObject,callback);
    }

}
