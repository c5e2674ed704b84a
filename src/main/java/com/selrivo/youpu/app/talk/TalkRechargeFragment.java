/*
 * Runs the card-password and image-code form for talk recharge. onCreateView wires the clicks and
 * calls refreshCode, which makes a fresh uuid and loads the verification image for it. submit
 * sends the card password, the typed code and that same uuid. taskListener handles the reply: on
 * success it asks the host activity to show fragment 1 and posts a PushEvent. On failure it clears
 * the code and calls refreshCode again, so the shared uuid always matches the image on screen.
 */
package com.selrivo.youpu.app.talk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.PushEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.NavBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话赠送绑定
 *
 */
public class TalkRechargeFragment extends Fragment {

    private TalkRechargeActivity rechargeActivity;
    /**
     * Shared by submit and refreshCode; each of them replaces it with a new map before filling it.
     */
    private Map<String, String> params;
    private EditText cardInput;
    private EditText codeInput;
    private ImageView codeImage;
    private TextView pwdWrongText;

    /**
     * Links the shown image to the next submission; refreshCode overwrites it, so a submit always
     * sends the uuid of the latest image.
     */
    private String uuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_talk_recharge, container, false);
        initViews(v);
        // Must run before any submit, because submit returns silently while uuid is still empty.
        refreshCode();
        return v;
    }

    private void initViews(View view) {
        cardInput = (EditText) view.findViewById(R.id.talk_recharge_card);
        codeInput = (EditText) view.findViewById(R.id.talk_recharge_code);
        codeImage = (ImageView) view.findViewById(R.id.talk_recharge_code_img);
        TextView refreshText = (TextView) view.findViewById(R.id.talk_recharge_code_change);
        pwdWrongText = (TextView) view.findViewById(R.id.talk_recharge_pwd_wrong);
        Button submitBtn = (Button) view.findViewById(R.id.talk_active_btn);
        NavBar navBar = (NavBar) view.findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);
        refreshText.setOnClickListener(clickListener);
    }

    private void submit() {
        // Clears the previous server error before checking the inputs again.
        pwdWrongText.setText("");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Checks the card password first, then the code, so an empty form shows only the password
        // toast.
        if (TextUtils.isEmpty(cardInput.getText().toString())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.input_dudu_pwd) + "");
        } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.uinput_pic_num) + "");
        } else {
            params = new HashMap<String, String>();
            params.put("cardPwd", cardInput.getText().toString());
            params.put("verifyCode", codeInput.getText().toString());
            params.put("uuid", uuid);
            // The request runs asynchronously and its reply arrives in taskListener.onPostExecute
            // with this request id.
            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK,
                    ESNConstants.RequestInterface.INVOKE_TALK_CHECK_CARD_NUM, params, taskListener);
        }
    }

    MAsyncTask.OnTaskListener taskListener = new MAsyncTask.OnTaskListener() {
        @Override
        public void onPreExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface requestId) {
        }

        @Override
        public void onPostExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface requestId, String result) {

            try {
                JSONObject obj;
                switch (requestId) {
                    case INVOKE_TALK_CHECK_CARD_NUM:
                        obj = new JSONObject(result);

                        // optString yields "" for a missing key, so a reply without error_code
                        // counts as a failure.
                        if ("0".equals(obj.optString("error_code"))) {
                            // The switch to fragment 1 happens only when the host is a
                            // TalkRechargeActivity; the keyboard is hidden and the event posted
                            // either way.
                            if (null != getActivity() && getActivity() instanceof TalkRechargeActivity) {
                                rechargeActivity = (TalkRechargeActivity) getActivity();
                                rechargeActivity.showFragment(1);
                            }
                            Util.hideInputMethod(getActivity());

                            // TalkRestActivity and TalkUserInfoActivity subscribe to PushEvent and
                            // reload their data when it arrives.
                            EventBus.getDefault().post(new PushEvent());
                            // Leaving here skips the code clearing and image refresh, which only
                            // failures need.
                            break;
                        } else if ("400000".equals(obj.optString("error_code")) || "400001".equals(obj.optString("error_code"))) {
                            // Only these two codes show the server's error_description; any other
                            // failure code leaves the error text empty.
                            pwdWrongText.setText(obj.optString("error_description"));
                        } else {
                            pwdWrongText.setText("");
                        }

                        // After any failure the typed code is cleared and a new image with a new
                        // uuid is loaded, so a retry never pairs old input with the new image.
                        codeInput.setText("");
                        refreshCode();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void refreshCode() {
        params = new HashMap<String, String>();

        // A random UUID per request; the same value goes into the image URL and, later, into the
        // submit parameters.
        uuid = UUID.randomUUID().toString();
        params.put("uuid", uuid);

        String imageUrl = MAsyncTask.createInvokeUrlNoQz(ESNConstants.InvokeRequestCategory.TALK,
                ESNConstants.RequestInterface.INVOKE_TALK_GET_VERIFY_CODE, params);

        ImageLoader.getInstance().displayImage(EncryptUtil.sortUrlWithKT(imageUrl, true), codeImage, ImageLoaderUtil.getSimpleNoLoadingDisplayImageOptions());
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            // onValidClick is the callback AntiFastClickListener uses to deliver clicks; it
            // dispatches on the clicked view's id.
            int id = v.getId();
            if (id == R.id.talk_active_btn) {
                submit();
            } else if (id == R.id.talk_recharge_code_change) {
                refreshCode();
            } else if (id == R.id.nav_left_bt) {
                getActivity().finish();
                Util.hideInputMethod(getActivity());
            }
        }
    };
}
