/*
 * Serves several bridge actions from one class and picks among them by the action name fixed at
 * construction. alert, confirm and prompt build custom dialogs whose buttons answer through the
 * callback. toast shows a short or long message, and showPreloader and hidePreloader show and
 * dismiss a full-screen progress dialog. The progress dialog is kept on the WebBrowserView under
 * "preloader", so a hide request served by another handler instance finds the dialog a show
 * request created. A request without a "parameters" object is dropped before dispatch,
 * hidePreloader included, and unknown actions do nothing.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.CustomPromptDialog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.email.utils.ToastUtils;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogHandler extends BaseJsHandler {

	/**
	 * The action this handler performs, set once at construction.
	 */
	private String action;
	/**
	 * Created by showPreloader whenever none is showing and kept on the page. Hiding only dismisses
	 * it and never clears it.
	 */
	ProgressDialog progressDialog;
	
	public DialogHandler(WVJBWebViewClient.WVJBResponseCallback cb, String actionName) {
		super(cb);
		action = actionName;
	}

	@Override
	public void handle(WebBrowserView view, JSONObject data) {
		JSONObject parmameters = data.optJSONObject("parameters");
		if (parmameters == null) {
			return;
		}
		
		
		if (action.equals("alert")) {
			showAlert(view, parmameters);
		} else if (action.equals("confirm")) {
			showConfirm(view, parmameters);
		} else if (action.equals("prompt")) {
			showPrompt(view, parmameters);
		} else if (action.equals("showPreloader")) {
			showPreloader(view, parmameters, true);
		} else if (action.equals("hidePreloader")) {
			showPreloader(view, null, false);
		} else if (action.equals("toast")) {
			showToast(view,parmameters);
		}
	}

	private void showToast(WebBrowserView view, JSONObject parmameters) {
		if(view.getContext() == null){
			return;
		}
		// optInt gives 0 when "time" is missing, so the toast is short unless time is above 2; for
		// example, 3 shows a long toast.
		int time = parmameters.optInt("time");
		String text = parmameters.optString("text");
		if(time <= 2){
			ToastUtils.showShort(view.getContext(), text);
		}else{
			ToastUtils.showLong(view.getContext(), text);
		}
	}
	
	private void showPreloader(WebBrowserView view, JSONObject parmameters, boolean ok){
		Activity activity = view.getHostActivity();
		if(activity == null){
			return;
		}
		// Each call has its own handler, so the page keeps the preloader for a later hide.
		progressDialog = view.getParam("preloader");
		if(ok){
			// A missing "text" gives null, and showProgress then hides the label.
			String text = (String) parmameters.opt("text");
			showProgress(activity,text);
			// Stores the dialog, new or reused, for later calls.
			view.setExtra("preloader", progressDialog);
			
		}else{
			// Hiding leaves the dialog in the view's extras, so a later show finds it not showing
			// and builds a new one.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
		}

        
	}
	
	private void showAlert(WebBrowserView view, JSONObject object) {
		if (view.getHostActivity() == null) {
			return;
		}

		CustomDialog.Builder customBuilder = new CustomDialog.Builder(view.getHostActivity());
		
		String title = object.optString("title");
		String message = object.optString("message");
		String buttonName = object.optString("buttonName");

		if (!StringUtil.isEmptyOrNull(title)) {
			customBuilder.setTitle(title);
		}
		
		customBuilder
				.setMessage(message)
				.setPositiveButton(buttonName,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An alert replies with an empty string and cancels the dialog
								// after replying.
								sendResult("");
								dialog.cancel();
							}
						})
				.create().show();
	}

	private void showConfirm(WebBrowserView view, JSONObject object) {
		if (view.getHostActivity() == null) {
			return;
		}

		CustomDialog.Builder confirmBuilder = new CustomDialog.Builder(
				view.getHostActivity());
		String title = object.optString("title");
		String message = object.optString("message");
		String positiveButton = object.optString("positiveButton");
		String negativeButton = object.optString("negativeButton");
		

		if (!StringUtil.isEmptyOrNull(title)) {
			confirmBuilder.setTitle(title);
		}
		
		confirmBuilder
				.setMessage(message)
				.setPositiveButton(positiveButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// A confirm replies with 1 for the positive button and 0 for the
								// negative one, as bare values and not wrapped in a Jmodel.
								sendResult(1);
								dialog.cancel();
							}
						})
				.setNegativeButton(negativeButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								sendResult(0);
								dialog.cancel();
							}
						})
				.create().show();
		
	}

	private void showPrompt(WebBrowserView view, JSONObject object) {
		Activity act = view.getHostActivity();
		if(act == null)
			return;
		
		String title = object.optString("title");
		String message = object.optString("message");
		JSONArray buttonLabels = object.optJSONArray("buttonLabels");
		// A prompt without at least one label shows nothing and sends no reply.
		if(buttonLabels == null || buttonLabels.length() <= 0){
			return;
		}
		
		CustomPromptDialog.Builder customBuilder = new CustomPromptDialog.Builder(
				act)
		.setMessage(message)
		.setTitle(title);
		
		
		// Index 0 labels the negative button and index 1 the positive one. optString gives "" for
		// a missing index, so a one-label array shows only the negative button.
		String negStr = buttonLabels.optString(0);
		String posStr = buttonLabels.optString(1);
		
		if (!StringUtil.isEmptyOrNull(negStr)) {
			customBuilder.setNegativeButton(negStr, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Map<String, String> map = new HashMap<>();
					map.put("buttonIndex", "0");
					// The reply pairs the typed text, as "value", with buttonIndex "0".
					String value = ((CustomPromptDialog) dialog).getEditText();
					map.put("value", value);
					sendMapResult(map);
					
					dialog.dismiss();
				}
			});
		}

		if (!StringUtil.isEmptyOrNull(posStr)) {
			customBuilder.setPositiveButton(
					posStr, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							
							Map<String, String> map = new HashMap<>();
							map.put("buttonIndex", "1");
							// Same reply shape as the negative button, with buttonIndex "1".
							String value = ((CustomPromptDialog) dialog).getEditText();
							map.put("value", value);
							sendMapResult(map);
							
							dialog.dismiss();
						}
					});
		}
		customBuilder.create().show();
	}

	private void sendMapResult(Map<String, String> map) {
		// Prompt replies are wrapped in a Jmodel with code "0", whereas alert and confirm send
		// bare values through sendResult.
		Jmodel jmodel = new Jmodel();
		jmodel.setError_code("0");
		jmodel.setError_description("成功");
		jmodel.setData(map);
		callback.callback(jmodel.toJson());
		
	}


	private void sendResult(Object result) {
		if (callback != null) {
			callback.callback(result);
		}
	}

	@Override
	public void release() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	private void showProgress(Activity act,String text) {
		
        // Builds and shows a dialog only while none is showing. Later calls leave a showing one as
        // it is.
        if(progressDialog == null || !progressDialog.isShowing()){
        	progressDialog = new ProgressDialog(act, R.style.ckp_FullScreenDialog);
        	// Back presses do not cancel the dialog; only the touch-outside flag is set.
        	progressDialog.setCancelable(false);
        	progressDialog.setCanceledOnTouchOutside(true);
        	progressDialog.show();
        	// The custom layout is set after show, once the dialog has built its own view, so it
        	// replaces the standard progress layout and dialog_text can be found.
        	progressDialog.setContentView(R.layout.galnovex_progress_dialog);
    		TextView textView = (TextView) progressDialog
    				.findViewById(R.id.dialog_text);
    		// Empty or null text hides the label.
    		if (!TextUtils.isEmpty(text)) {
    			textView.setVisibility(View.VISIBLE);
    			textView.setText(text);
    		} else {
    			textView.setVisibility(View.GONE);
    		}
        }
        
		
	}

	
}
