/*
 * Lets the user edit a topic that arrives as JSON in the "topic" extra: its description, its logo,
 * its child topics when it is a subject, and, for admins, its recommended flag. Saving has two
 * steps when a new image was picked. First the image is uploaded, then onPostExecute passes the
 * returned path into saveTopic, which sends only the fields that changed. Results from the image
 * pick, the camera and the tag screen come back through onActivityResult and update topicList,
 * pickedImagePath and savePath. The modified and originalRecommend fields decide what result the
 * caller receives, whether the screen closes by saving, by a recommend toggle or by back.
 */
package com.selrivo.youpu.app.topic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.user.TagActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.adapter.TagAdapter;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.FlowLayout;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.PickPhotoDialog;
import com.galnovex.chaoke.base.esn.view.TagFlowLayout;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;
import com.galnovex.chaoke.base.esn.vo.TopicSimpleInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class TopicEditActivity extends MFragmentActivity2 {

    private EditText 	topicNameInput;
    private ImageView 	topicAvatar;
    private TagFlowLayout 	topicTagLayout;
    private LinearLayout topicListLayout;
    private View		topLine;
    private View		bottomLine;
    private TextView topicNoneView;//没有下级话题
    private EditText topicDescInput;
    private TextView topicDescCharCount;
    private TextView recommendView;
    private TextView uselessTitleView;
    private TopicInfo topicInfo;
    /**
     * Current child topics. The tag screen's reply replaces this list, and it is sent back to that
     * screen as JSON, so it can differ from topicInfo.getTopic_list().
     */
    private List<TopicSimpleInfo> topicList;
    /**
     * Static, so a dialog opened before the activity is recreated can still be reached from
     * onActivityResult of the new instance.
     */
    private static PickPhotoDialog photoDialog;
    /**
     * Camera output path. It starts as the temp file made in init and may be replaced by the path
     * kept in the instance state or by the dialog's take-photo path.
     */
    private String savePath;
    /**
     * Local image taken from a pick or from the camera; when it is non-empty, saving uploads it
     * before the topic is edited.
     */
    private String pickedImagePath;
    private TagAdapter tagAdapter;
    /**
     * Stays true while the child-topic list and the recommend flag match what was loaded. False
     * means the caller should get RESULT_OK with isModified set.
     */
    private boolean modified = true;
    /**
     * The is_recommend value as loaded; onBackPressed compares against it to detect a toggle made
     * on this screen.
     */
    private int originalRecommend; 

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_edit);

        topicNameInput = (EditText) findViewById(R.id.et_topic_name);
        topicAvatar = (ImageView) findViewById(R.id.iv_topic_avatar);
        topicTagLayout = (TagFlowLayout) findViewById(R.id.fl_topics);
        topicListLayout = (LinearLayout) findViewById(R.id.ll_topic_list);
        topLine =findViewById(R.id.line_top);
        bottomLine =findViewById(R.id.line_bottom);
        topicNoneView = (TextView) findViewById(R.id.tv_topic_none);
        topicDescInput = (EditText) findViewById(R.id.et_topic_desc);
        topicDescCharCount = (TextView) findViewById(R.id.tv_topic_desc_char_count);
        recommendView = (TextView) findViewById(R.id.topic_edit_recommend);
        uselessTitleView = (TextView) findViewById(R.id.topic_edit_title_useless);
        
        // Makes the title area as tall as half the width from Util.getMWidth, using integer
        // division, e.g. 1080 gives 540 and 1081 also gives 540.
        RelativeLayout topicEditTitle = (RelativeLayout) findViewById(R.id.topic_edit_title);
        int displayWidth = Util.getMWidth(getWindowManager().getDefaultDisplay());
        topicEditTitle.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, displayWidth/2));
        
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);
        topicAvatar.setOnClickListener(clickListener);
        topicListLayout.setOnClickListener(clickListener);
        topicTagLayout.setOnClickListener(clickListener);
        recommendView.setOnClickListener(clickListener);
        // Only afterTextChanged acts. It rewrites the counter as the current length against a
        // limit of 50, e.g. 12 characters format 12 and 50 into group_desc_char_count; above 50
        // the counter keeps its last text.
        topicDescInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                int charCount = s.length();
                if (charCount > 50) {
                    return;
                } else {
                    topicDescCharCount.setText(String.format(getString(R.string.group_desc_char_count), charCount, 50));
                }				
			}
		});

		// A temp .jpg in the app's external Pictures directory is the camera target. If creating
		// it fails, tempFile stays null and savePath becomes null, so the permission handler
		// returns early.
		try {
			tempFile = 	File.createTempFile(Util.createFileName(16)
				    , ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		} catch (IOException e) {
			e.printStackTrace();
		}
		savePath = tempFile != null ? tempFile.getAbsolutePath() : null;
        //加载数据
        loadTopic();

        // Runs after the new temp file is made, so on recreation the path saved earlier replaces
        // it and a photo taken in between is still found.
        if(savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("save_image_path"))) {
            savePath = savedInstanceState.getString("save_image_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera path across recreation; init reads it back at its end.
        outState.putString("save_image_path", savePath);

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Parses the "topic" extra into topicInfo and fills the views from it. If parsing yields null
     * it returns before anything is shown. The save, tag and recommend paths expect topicInfo to
     * have been set here.
     */
    public void loadTopic() {
        String topic = getIntent().getStringExtra("topic");
        topicInfo = (TopicInfo) GsonUtils.toObject(topic, new TypeToken<TopicInfo>() {
        }.getType());

        if (topicInfo == null) {
            return;
        }

        // Kept so that onBackPressed can tell whether the recommend flag was toggled on this
        // screen.
        originalRecommend= topicInfo.getIs_recommend();
        
        topicNameInput.setText(topicInfo.getName());
        ImageLoader.getInstance().displayImage(topicInfo.getLogo(), topicAvatar, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());

        topicDescInput.setText(topicInfo.getDesc());
        topicDescCharCount.setText(String.format(getString(R.string.group_desc_char_count), topicInfo.getDesc().length(), 50));
        // is_subject 1 selects topic_input_name_hint; any other value selects
        // topic_input_name_hint_topic.
        uselessTitleView.setText(topicInfo.getIs_subject() == 1 ? getResources().getString(R.string.topic_input_name_hint):getResources().getString(R.string.topic_input_name_hint_topic));
        refreshRecommendButton();
        // Only subjects (is_subject 1) show the child-topic section. For other topics the list,
        // its divider lines and tagAdapter are never set up.
        if (topicInfo.getIs_subject() == 1) {
            topicListLayout.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            
            topicList = topicInfo.getTopic_list();
            
            // An empty list shows the "none" text and hides the tags. A null list hides the text
            // and keeps the tag layout visible.
            topicNoneView.setVisibility(topicList != null && topicList.size() == 0 ? View.VISIBLE : View.GONE);
            topicTagLayout.setVisibility(topicList != null && topicList.size() == 0 ? View.GONE : View.VISIBLE);
            // Each child topic is inflated from layout_tag, and the view shows only its name.
            tagAdapter = new TagAdapter(topicList) {
                @Override
                public View getView(FlowLayout parent, int position, Object data) {
                    return createTagView(parent, position, (TopicSimpleInfo) data);
                }

                public View createTagView(FlowLayout parent, int position, TopicSimpleInfo data) {
                    View view = getLayoutInflater().inflate(R.layout.layout_tag, parent, false);
                    TextView name = (TextView) view.findViewById(R.id.tag_name);
                    name.setText(data.getName());
                    return view;
                }
            };
            topicTagLayout.setAdapter(tagAdapter, false);
            topicTagLayout.setOnClickListener(clickListener);
        } else {
            topicListLayout.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }


    /**
     * Handles request code 16. When it is granted and a camera path exists, tempFile goes to
     * ToolsPagerView.finishPersimission with 37121, the code that onActivityResult treats as a
     * camera result. An empty grantResults counts as a denial and opens the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (TextUtils.isEmpty(savePath)) return;
                
                ToolsPagerView.finishPersimission(this, tempFile, 37121);
            } else {
                ToolsPagerView.showSettingDialog(this);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 returns an image URI, code 2 comes from the tag screen opened by the click
        // listener, and 37121 is the camera result.
        switch (requestCode) {
            case 1:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                // The dialog is dismissed before the null check, so it closes even when nothing
                // was picked.
                if (data == null) {
                    return;
                }
                Uri imageuri = data.getData();
                // The resolved file path is what gets uploaded; the URI itself is only used for
                // display.
                pickedImagePath = BitmapUtils.getRealPathFromURI(this, imageuri);
                ImageLoader.getInstance().displayImage(imageuri.toString(), topicAvatar, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
                break;
            case 2:
            	if (data == null) {
            		break;
            	}
            	topicList = (List<TopicSimpleInfo>) GsonUtils.toObject(data.getStringExtra("data"), new TypeToken<List<TopicSimpleInfo>>() {
            	}.getType());
            	List<TopicSimpleInfo> oldList = topicInfo.getTopic_list();
            	// Becomes true only when both lists are non-null, have the same size and each
            	// contains all of the other. E.g. [A,B] against [B,A] gives true, [A] against
            	// [A,B] gives false, and a null on either side gives false.
            	modified = topicList != null && oldList != null && topicList.size() == oldList.size()
            			&& topicList.containsAll(oldList) && oldList.containsAll(topicList);
                // Redraws the tags and the empty-state views using the same visibility rules as
                // loadTopic.
                tagAdapter.setData(topicList);
                topicNoneView.setVisibility(topicList != null && topicList.size() == 0 ? View.VISIBLE : View.GONE);
                topicTagLayout.setVisibility(topicList != null && topicList.size() == 0 ? View.GONE : View.VISIBLE);
                refreshRecommendButton();
                break;
            case 37121:
                // A camera result other than OK leaves the avatar and both paths unchanged.
                if (resultCode == RESULT_OK) {
                    if (photoDialog != null) {
                        photoDialog.dismiss();
                        // When the dialog exists, its take-photo path overrides the temp-file
                        // path.
                        savePath = photoDialog.getTakePhotoPath();
                    }
                    if (TextUtils.isEmpty(savePath)) return;

                    pickedImagePath = savePath;
                    ImageLoader.getInstance().displayImage("file://" + savePath, topicAvatar, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());

                    BitmapUtils.insertImageFileToMedia(this, savePath, "image/jpeg");
                }
                break;
        }
    }


    /**
     * Posts the local path under key file_upload to the FILESYS category and ignores empty paths.
     * The reply reaches onPostExecute as ACTION_ONLY_UPLOAD_FILE, which goes on into saveTopic.
     */
    private void uploadFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("file_upload", path));
            MAsyncTask.mutilsInvokeApi(null, ESNConstants.URL_INVOKE, ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_ONLY_UPLOAD_FILE, this, params);
        }
    }


    /**
     * Receives the uploaded logo path after an upload, or "" when no image was picked. If the
     * description is unchanged and there is no logo, nothing is sent. The screen then finishes
     * with RESULT_OK when modified is false and 0 (RESULT_CANCELED) when it is true, with no
     * isModified extra.
     */
    private void saveTopic(String logoUrl ) {
        String desc = topicDescInput.getText().toString();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", String.valueOf(topicInfo.getId()));
        if (desc.equals(topicInfo.getDesc()) && TextUtils.isEmpty(logoUrl)) {
        	setResult(modified ? 0 : RESULT_OK);
            finish();
            return;
        }
        // Only changed fields are sent; "id" is always present. The logo in topicInfo is updated
        // before the server confirms; the description only after it succeeds.
        if (!TextUtils.isEmpty(logoUrl)) {
            paramMap.put("filepath", logoUrl);
            topicInfo.setLogo(logoUrl);
        }
        if (!desc.equals(topicInfo.getDesc())) {
            paramMap.put("desc", desc);
        }

        // A successful reply is handled in onPostExecute under INVOKE_TOPIC_EDIT_TOPIC.
        MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.TOPIC, ESNConstants.RequestInterface.INVOKE_TOPIC_EDIT_TOPIC, paramMap, this);
    }


    /**
     * 刷新推荐按钮的显示状态
     */
    public void refreshRecommendButton() {
        // Only admins with a loaded topic see the button. Flag 0 offers recommend, flag 1 offers
        // cancel, and any other value hides it.
        if (UserInfoManager.getInstance().isAdmin() && topicInfo != null && topicInfo.getIs_recommend() == 0) {
            recommendView.setVisibility(View.VISIBLE);
            recommendView.setText(getResources().getString(R.string.recommend));
        } else if (UserInfoManager.getInstance().isAdmin() && topicInfo != null && topicInfo.getIs_recommend() == 1) {
            recommendView.setVisibility(View.VISIBLE);
            recommendView.setText(getResources().getString(R.string.cancel_recommend));
        } else {
            recommendView.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Camera target created in init; it stays null if creation failed.
     */
    File tempFile = null;
    /**
     * A single listener serves the nav bar, avatar, tag area and recommend button, and
     * onValidClick dispatches on the view id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.nav_right_tv) {
                // With a picked image, saving starts with the upload and continues in
                // onPostExecute. Without one, the edit is sent at once with no logo.
                if (!TextUtils.isEmpty(pickedImagePath)) {
                    uploadFile(pickedImagePath);
                } else {
                    saveTopic("");
                }
            } else if (id == R.id.iv_topic_avatar) {
                photoDialog = new PickPhotoDialog(TopicEditActivity.this);
                photoDialog.show();
            } else if (id == R.id.fl_topics || id == R.id.ll_topic_list) {
                // The tag screen gets the current list as JSON, type 1 and the topic id, and its
                // reply comes back as request code 2.
                Intent intent = new Intent(TopicEditActivity.this, TagActivity.class);
                intent.putExtra("tags", GsonUtils.toJson(topicList));
                intent.putExtra("type", 1);
                intent.putExtra("id", topicInfo.getId());
                startActivityForResult(intent, 2);
            } else if (id == R.id.topic_edit_recommend) {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("topic_id", topicInfo.getId() + "");
                // type is "0" for is_subject 0 and "45" for any other value.
                if (topicInfo.getIs_subject()==0) {
                    paramMap.put("type", "0");
                } else {
                    paramMap.put("type", "45");
                }
                // Requests the opposite flag: 1 sends 0 and anything else sends 1. The local flag
                // and button text change only after the server reports success.
                paramMap.put("is_recommend", (topicInfo.getIs_recommend() == 1 ? 0 : 1) + "");
                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TOPIC, ESNConstants.RequestInterface.INVOKE_TOPIC_RECOMMEND_TOPIC, paramMap, TopicEditActivity.this);
            }
        }
    };


    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface) {
        super.onPreExecute(msg, requestInterface);

        // Only the upload and edit requests show progress text; recommend requests show none.
        switch (requestInterface) {
            case ACTION_ONLY_UPLOAD_FILE:
                showProgressDialog(getString(R.string.feed_uploading_logo));
                break;
            case INVOKE_TOPIC_EDIT_TOPIC:
                showProgressDialog(getString(R.string.feed_saving_data));
                break;
            default:
                break;
        }
    }


    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface, String ret) {
        super.onPostExecute(msg, requestInterface, ret);

        dismissProgressDialog();

        Jmodel model = null;
        switch (requestInterface) {
            // 上传文件
            case ACTION_ONLY_UPLOAD_FILE:
                model = GsonUtils.getJmodel(ret, FileInfo.class);
                // If the upload fails, the chain stops here, no edit is sent, and the model is
                // still passed to the error display below.
                if ("0".equals(model.getError_code())) {
                    FileInfo fileInfo = (FileInfo) model.getData();
                    saveTopic(fileInfo.getPath());
                }
                break;
            case INVOKE_TOPIC_EDIT_TOPIC:
                model = GsonUtils.getJmodel(ret, null);
                if ("0".equals(model.getError_code())) {
                	// The description is copied into topicInfo only now, after the server has
                	// accepted it.
                	topicInfo.setDesc(topicDescInput.getText().toString());
                	Intent intent = new Intent();
                	intent.putExtra("isModified", 1);
                	setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case INVOKE_TOPIC_RECOMMEND_TOPIC:
                model = GsonUtils.getJmodel(ret, null);
                if ("0".equals(model.getError_code())) {
                    // setResult comes before the null check, so the caller is told of the change
                    // even when topicInfo is missing.
                    Intent intent = new Intent();
                    intent.putExtra("isModified",1);
                    setResult(RESULT_OK, intent);
                    if (topicInfo == null) {
                        return;
                    }
                    // Flips the local flag and the button text to match the value that was just
                    // sent.
                    if (topicInfo.getIs_recommend() == 1) {
                        ToastUtil.showToast(this, getString(R.string.cancel_recommend_success));
                        topicInfo.setIs_recommend(0);
                        recommendView.setText(getResources().getString(R.string.recommend));
                    } else {
                        ToastUtil.showToast(this, getString(R.string.feed_recommend_success));
                        topicInfo.setIs_recommend(1);
                        recommendView.setText(getResources().getString(R.string.cancel_recommend));
                    }
                }
                break;
            default:
                break;
        }

        // Every parsed reply, whether it succeeded or failed, is handed to
        // HttpResultUtil.showErrorByTipLevel.
        if (model != null) {
            HttpResultUtil.showErrorByTipLevel(this, model);
        }
    }

    @Override
    public void onBackPressed() {
    	// A recommend flag that differs from the loaded value forces modified to false. Toggling
    	// twice restores the original value and is not counted here.
    	if (topicInfo!=null) {
    		if (topicInfo.getIs_recommend()!=originalRecommend) {
    			modified=false;
			}
		}
    	// Leaving by back reports RESULT_OK with isModified 1 only when modified is false;
    	// otherwise no result is set here.
    	if (!modified) {
    		Intent intent = new Intent();
        	intent.putExtra("isModified", 1);
        	setResult(RESULT_OK,intent);
		}
    	super.onBackPressed();
    }
}
