/*
 * Shows a chat list of fixed sample messages in one of two modes picked by the MODE extra. In font
 * size mode, the SetTextSizeView reports a size through onPointResult. That size is stored in the
 * cache under "esn_font_size" and the list is rebound. In background preview mode, the size
 * control is hidden. The ChatBgBean from BACK_GROUND_DATA is drawn behind a transparent list,
 * either as a built-in image or from a URL. Tapping the set button uploads the choice with
 * ImSetBackGroundPresenter and finishes with RESULT_OK on success.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.SetTextSizeView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.ChatBgBean;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置字号
 */
public class FontSizeActivity extends SimpleTopbarActivity implements SetTextSizeView.OnPointResultListener {
    /**
     * Intent extra key for the mode; any value other than MODE_BACK_GROUND_PREVIEW, including no
     * value, selects font size mode.
     */
    public static final String MODE = "mode";
    public static final String MODE_FONT_SIE = "font_size";
    public static final String MODE_BACK_GROUND_PREVIEW = "back_ground_preview";
    public static final String CHAT_ID = "chat_id";
    public static final String CHAT_TYPE = "chat_type";
    public static final String PERSONAL_SET = "personal_set";
    /**
     * Intent extra key whose value is a ChatBgBean serialized as JSON, parsed with GsonUtils in
     * init.
     */
    public static final String BACK_GROUND_DATA = "back_ground_data";

    private ListView listView;
    private SetTextSizeView setTextSizeView;
    private ChatAdapter adapter;
    private View fontSetLayout;
    /**
     * Replaced in init by the MODE extra, which may be null when the extra is absent.
     */
    private String mMode = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_font_size);
        mMode = getIntent().getStringExtra(MODE);
        listView = (ListView) findViewById(R.id.listView);
        setTextSizeView = (SetTextSizeView) findViewById(R.id.font_set);
        fontSetLayout = findViewById(R.id.font_set_layout);
        TextView backGroundSetView = (TextView) findViewById(R.id.back_ground_set);
        final ImageView chatBackgroundView = (ImageView) findViewById(R.id.chat_background);

        adapter = new ChatAdapter(this);
              adapter.setShowPhotoMark(false);
        listView.setAdapter(adapter);
        // Only the exact preview mode string takes this branch; every other value falls through to
        // font size mode.
        if (TextUtils.equals(mMode, MODE_BACK_GROUND_PREVIEW)) {
            setTextSizeView.setVisibility(View.GONE);
            adapter.updateData(initPreViewData());

            backGroundSetView.setVisibility(View.VISIBLE);
            // The branches below treat a null bean the same as a bean with no usable background.
            final ChatBgBean bgBean = (ChatBgBean) GsonUtils.toObject(getIntent().getStringExtra(BACK_GROUND_DATA), ChatBgBean.class);
            // backgroundType 0 with a non-empty builtInName is a built-in image, loaded through
            // the resource id that nameToResourceId maps from the name.
            if (bgBean != null && bgBean.backgroundType == 0 && !TextUtils.isEmpty(bgBean.builtInName)) { // 内置的背景
                chatBackgroundView.setVisibility(View.VISIBLE);
                Glide.with(ESNBaseApplication.getContext()).load(ImSetBackGroundPresenter.nameToResourceId(bgBean.builtInName))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(chatBackgroundView);
                adapter.setSetCusBackground(true);
                // The list is made transparent so the image view behind it shows through.
                listView.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else if (bgBean != null && !TextUtils.isEmpty(bgBean.backgroundUrl)) { // 自定义背景
                try {
                    chatBackgroundView.setVisibility(View.VISIBLE);
                    Glide.with(ESNBaseApplication.getContext()).load(bgBean.backgroundUrl)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(chatBackgroundView);
                    listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.setSetCusBackground(true);
            } else {
                listView.setBackgroundResource(R.color.main_page_bg);
                adapter.setSetCusBackground(false);
            }
            backGroundSetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean captured here may be null; setBackGround then returns without
                    // uploading.
                    setBackGround(bgBean);
                }
            });
            fontSetLayout.setVisibility(View.GONE);// 隐藏字体大小设置控件
        } else {
            setTextSizeView.setOnPointResultListener(this);
            adapter.updateData(initFontSizeData());
            fontSetLayout.setVisibility(View.VISIBLE);
            backGroundSetView.setVisibility(View.GONE);
            chatBackgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置聊天背景
     *
     * @param bgBean
     */
    private void setBackGround(ChatBgBean bgBean) {
        // Without a bean there is nothing to upload, so no dialog appears and the activity stays
        // open.
        if (bgBean == null) {
            return;
        }

        final String chatId = getIntent().getStringExtra(CHAT_ID);
        final String chatType = getIntent().getStringExtra(CHAT_TYPE);
        // PERSONAL_SET defaults to false when the caller did not supply it.
        final Boolean personalSet = getIntent().getBooleanExtra(PERSONAL_SET, false);

        final String builtInName = bgBean.builtInName;
        // 内置图片为0，否则为自定义图片
        final String backgroundValue = bgBean.backgroundType == 0 ? bgBean.builtInName : bgBean.backgroundUrl;
        showProgressDialog(R.string.uploading);
        // 上传聊天背景
        ImSetBackGroundPresenter.uploadChatBackGround(chatType, chatId, bgBean.backgroundType, backgroundValue, personalSet,
                new YYIMCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Posting to the main handler keeps the dialog, setResult and finish calls
                        // on the UI thread, whatever thread delivers the callback.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Intent intent = new Intent();
                                // The caller can read the boolean "result" extra as true together
                                // with RESULT_OK.
                                intent.putExtra("result", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the activity stays open after the toast, so the user
                                // can tap the set button again.
                                ToastUtil.showLowToast(context, getResources().getString(R.string.doc_upload_failed));
                                dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
    }

    @Override
    protected Object getTopbarTitle() {
        // Rereads the extra in case the title is requested while mMode is still empty.
        if (TextUtils.isEmpty(mMode)) {
            mMode = getIntent().getStringExtra(MODE);
        }
        if (TextUtils.equals(mMode, MODE_BACK_GROUND_PREVIEW)) {
            return getString(R.string.bg_preview);
        } else {
            return getString(R.string.font_size);
        }
    }

    /**
     * Builds three sample rows with content type 2 and status 2 on each. The first is built from
     * "IM" with the builder's defaults. The other two are built from the current user, then
     * rewritten to come from "IM" with direction 0.
     */
    private List<YYMessage> initFontSizeData() {
        List<YYMessage> list = new ArrayList<>();
        YYMessageContent content = new YYMessageContent(getString(R.string.font_size_tip1), 2);
        YYMessage message = YYMessage.buildSendMessage("IM", content, "chat");
        message.setStatus(2);
        list.add(message);

        content = new YYMessageContent(getString(R.string.font_size_tip2), 2);
        YYMessage secondMessage = YYMessage.buildSendMessage(YYIMSessionManager.getInstance().getUserId(), content, "chat");
        secondMessage.setFromId("IM");
        secondMessage.setOppoId("IM");
        secondMessage.setDirection(0);
        secondMessage.setStatus(2);
        list.add(secondMessage);

        content = new YYMessageContent(getString(R.string.font_size_tip3), 2);
        YYMessage thirdMessage = YYMessage.buildSendMessage(YYIMSessionManager.getInstance().getUserId(), content, "chat");
        thirdMessage.setFromId("IM");
        thirdMessage.setOppoId("IM");
        thirdMessage.setDirection(0);
        thirdMessage.setStatus(2);
        list.add(thirdMessage);
        return list;
    }

    /**
     * Builds two rows in the reverse order of the font size sample: first a direction-0 row from
     * "IM", then a row built from "IM" with the builder's defaults.
     */
    private List<YYMessage> initPreViewData() {
        List<YYMessage> list = new ArrayList<>();
        YYMessageContent content = new YYMessageContent(getString(R.string.welcome_to_youzone), 2);
        YYMessage message = YYMessage.buildSendMessage(YYIMSessionManager.getInstance().getUserId(), content, "chat");
        message.setFromId("IM");
        message.setOppoId("IM");
        message.setDirection(0);
        message.setStatus(2);
        list.add(message);

        content = new YYMessageContent(getString(R.string.tell_me_how_to_use), 2);
        message = YYMessage.buildSendMessage("IM", content, "chat");
        message.setStatus(2);
        list.add(message);
        return list;
    }


    @Override
    public void onPointResult(int size) {
        // The size is stored as a string, for example 3 becomes "3". Rebinding the unchanged
        // sample rows lets the preview reflect the stored size.
        CacheUtil.newInstance(this).put("esn_font_size", String.valueOf(size));
        adapter.notifyDataSetChanged();
    }
}
