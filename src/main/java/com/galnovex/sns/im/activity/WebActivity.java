/*
 * Hosts a web page in a browser fragment and lets the user share that page to four targets:
 * workmates, the feed, WEIXIN and WEIXIN_CIRCLE. Each start overload stores a URL, a title and one
 * of two share entity types in the Intent. init mounts a fragment whose class and arguments come
 * from YYIMUIProviderHandler. The share dialog is built lazily and dispatches each tap to one of
 * four shareTo methods. Each of those picks the business entity (or wraps the pub-account one)
 * and, when content or icon is missing, fetches metadata from the page on IMThreadPoolExecutor
 * before sharing on the UI thread.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnovex.chaoke.base.esn.listener.OnBrowserTitleChange;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.util.UrlDocmentParseUtils;
import com.galnovex.chaoke.base.esn.vo.h5.ShareData;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.component.topbar.WebRightFunc;
import com.galnovex.sns.im.ui.widget.SocialShareDialog;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends SimpleTopbarActivity implements OnBrowserTitleChange {

    public static final String WEB_URL = "URL";
    public static final String WEB_TITLE = "TITLE";

    /**
     * Right-hand top bar functions handed back through getTopbarRightFuncArray; here a single
     * WebRightFunc.
     */
    private static final Class<?>[] func = {WebRightFunc.class};
    /**
     * Latest title reported by the browser through onTitleChange. getWebTitle uses it only when
     * the Intent carries no title.
     */
    private String title = "";
    private SocialShareDialog shareDialog;

    public static final String SHARE_PUBACCOUNT_ENTITY = "SHARE_PUBACCOUNT_ENTITY";
    public static final String SHARE_BUSINESS_ENTITY = "SHARE_BUSINESS_ENTITY";

    /**
     * Only the pub-account share extra is set, so getAppBussinessEntity returns null and the share
     * methods wrap this entity in a YYAppBusinessEntity.
     */
    public static void start(Context context, String title, String url, YYMessagePubContent shareEntity){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(SHARE_PUBACCOUNT_ENTITY, shareEntity);
        context.startActivity(intent);
    }

    /**
     * Only the business share extra is set, so the share methods use this entity directly.
     */
    public static void start(Context context, String title, String url, YYAppBusinessEntity shareEntity){
        Intent intent = new Intent(context, WebActivity.class);
    	intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(SHARE_BUSINESS_ENTITY, shareEntity);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        // The fragment is added only when the layout has a container. Its class name and argument
        // bundle both come from the provider, with the bundle built from the Intent URL.
        if (findViewById(R.id.container) != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fr = Fragment.instantiate(this, YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewWebBrowserFragment().getName(), YYIMUIProviderHandler.getInstance().getEsnApieProvider().getWebBrowserBundle(getUrl()));
            ft.replace(R.id.container, fr);
            ft.commit();
        }
    }

    private String getUrl(){
        return getIntent().getStringExtra(WEB_URL);
    }

    public String getWebTitle(){
        String title = getIntent().getStringExtra(WEB_TITLE);
        // A non-empty Intent title always wins. For example, with an Intent title "News", later
        // onTitleChange calls update the top bar but not this result. With no Intent title, the
        // browser-reported title is used, or "" before any report.
        return TextUtils.isEmpty(title) ? this.title : title;
    }

    @Override
    protected Object getTopbarTitle() {
        return getWebTitle();
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return func;
    }

    private YYMessagePubContent getPubContentEntity(){
        return (YYMessagePubContent) getIntent().getSerializableExtra(SHARE_PUBACCOUNT_ENTITY);
    }

    private YYAppBusinessEntity getAppBussinessEntity(){
        return (YYAppBusinessEntity) getIntent().getSerializableExtra(SHARE_BUSINESS_ENTITY);
    }

    public void showShareDialog() {
        // Built once per activity and reused; the target list is fixed when first built. Each item
        // map uses the keys chat_extend_type, chat_extend_icon and chat_extend_name. The click
        // listener reads chat_extend_type back from the adapter item to choose the share method.
        if (shareDialog == null) {
            shareDialog = new SocialShareDialog(this, R.style.action_sheet);
            shareDialog.setTitle(getString(R.string.im_share_to));
            List<Map<String, Object>> it = new ArrayList<>();

            Map<String, Object> item2 = new HashMap<>();
            item2.put("chat_extend_type", SocialShareDialog.ShareEnum.workmate);
            item2.put("chat_extend_icon", R.drawable.social_share_workmate);
            item2.put("chat_extend_name", getResources().getString(R.string.im_share_workmate));
            it.add(item2);

            Map<String, Object> item3 = new HashMap<>();
            item3.put("chat_extend_type", SocialShareDialog.ShareEnum.esn);
            item3.put("chat_extend_icon", R.drawable.social_share_esn);
            item3.put("chat_extend_name", getResources().getString(R.string.im_share_esn));
            it.add(item3);

            // The two outer targets are added only when the URL does not contain "isesnprivate=1".
            // Otherwise the dialog offers just workmate and feed.
            if(canShareToOuterSpace()) {
                Map<String, Object> item4 = new HashMap<>();
                item4.put("chat_extend_type", SocialShareDialog.ShareEnum.weixin);
                item4.put("chat_extend_icon", R.drawable.social_share_weixin);
                item4.put("chat_extend_name", getResources().getString(R.string.im_share_weixin));
                it.add(item4);

                Map<String, Object> item5 = new HashMap<>();
                item5.put("chat_extend_type", SocialShareDialog.ShareEnum.weixinCircle);
                item5.put("chat_extend_icon", R.drawable.social_share_weixin_circle);
                item5.put("chat_extend_name", getResources().getString(R.string.im_share_weixin_circle));
                it.add(item5);
            }

            shareDialog.setLstImageItem(it);
            shareDialog.setOnItemClickedListener(new SocialShareDialog.OnSocialClickedListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> item = (Map<String, Object>) parent.getAdapter().getItem(position);
                    SocialShareDialog.ShareEnum type = (SocialShareDialog.ShareEnum) item
                            .get("chat_extend_type");
                    switch (type){
                        case workmate:
                            shareToWorkMate();
                            break;
                        case esn:
                            shareToEsn();
                            break;
                        case weixin:
                            shareToWeixin();
                            break;
                        case weixinCircle:
                            shareToWeixinCircle();
                            break;
                    }
                    // The dialog is dismissed after any item tap. An async share may still be
                    // running behind its progress dialog.
                    if(shareDialog != null && shareDialog.isShowing()){
                        shareDialog.dismiss();
                    }
                }
            });
            shareDialog.init();
        }
        // A second call while the dialog is open does not show it again.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private boolean canShareToOuterSpace(){
        // A plain substring test on the Intent URL, so the marker matches anywhere in it, query or
        // not.
        return !getUrl().contains("isesnprivate=1");
    }

    private void shareToWeixinCircle(){
        // Prefers the business entity from the Intent. If that extra is absent, the pub-account
        // entity is wrapped through the YYAppBusinessEntity constructor.
        final YYAppBusinessEntity businessEntity = getAppBussinessEntity() != null ? getAppBussinessEntity() : new YYAppBusinessEntity(getPubContentEntity());
        final ShareData shareData = new ShareData();
        shareData.setContent(businessEntity.getContent());
        // An empty entity title falls back to getWebTitle.
        shareData.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? getWebTitle() : businessEntity.getTitle());
        shareData.setUrl(businessEntity.getUrl());
        shareData.setImgUrl(businessEntity.getIcon());
        shareData.setShare_type("4");

        // Page metadata is fetched only when content or icon is empty. Example: content "" and
        // icon set → the parser's content is used, and the URL itself if that is also empty. The
        // icon stays as given, because shareData's image URL is non-empty.
        if(TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())){
            showProgressDialog("");
            // The parse runs off the UI thread. The share call and the progress dialog dismissal
            // are posted back with runOnUiThread so both touch views on the main thread.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The entity URL is passed through UrlUtils.plusProtal before parsing.
                        // Only shareData is filled in here; the entity itself is not changed on
                        // this path.
                        UrlDocmentParseUtils.ShareModle modle = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(businessEntity.getUrl()));
                        if (modle != null && TextUtils.isEmpty(businessEntity.getContent())) {
                            shareData.setContent(modle.getContent());
                        }
                        if (TextUtils.isEmpty(shareData.getContent())) {
                            shareData.setContent(businessEntity.getUrl());
                        }
                        if (modle != null && TextUtils.isEmpty(shareData.getImgUrl())) {
                            shareData.setImgUrl(modle.getImgUrl());
                        }
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(shareData.getContent())) {
                            shareData.setContent(businessEntity.getUrl());
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SocialShareUtil.openShareNoImg(WebActivity.this, shareData, SHARE_MEDIA.WEIXIN_CIRCLE);
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }else{
            // Content and icon are both present, so the share opens right away with no progress
            // dialog.
            SocialShareUtil.openShareNoImg(this, shareData, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /**
     * Same flow as shareToWeixinCircle, but with share type "3" and the WEIXIN target instead of
     * WEIXIN_CIRCLE.
     */
    private void shareToWeixin(){
        final YYAppBusinessEntity businessEntity = getAppBussinessEntity() != null ? getAppBussinessEntity() : new YYAppBusinessEntity(getPubContentEntity());
        final ShareData shareData = new ShareData();
        shareData.setContent(businessEntity.getContent());
        shareData.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? getWebTitle() : businessEntity.getTitle());
        shareData.setUrl(businessEntity.getUrl());
        shareData.setImgUrl(businessEntity.getIcon());
        shareData.setShare_type("3");
        if(TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())){
            showProgressDialog("");
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UrlDocmentParseUtils.ShareModle modle = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(businessEntity.getUrl()));
                        if (modle != null && TextUtils.isEmpty(businessEntity.getContent())) {
                            shareData.setContent(modle.getContent());
                        }
                        if (TextUtils.isEmpty(shareData.getContent())) {
                            shareData.setContent(businessEntity.getUrl());
                        }
                        // The parsed image URL fills in only when no icon came with the entity.
                        if (modle != null && TextUtils.isEmpty(shareData.getImgUrl())) {
                            shareData.setImgUrl(modle.getImgUrl());
                        }
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(shareData.getContent())) {
                            shareData.setContent(businessEntity.getUrl());
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SocialShareUtil.openShareNoImg(WebActivity.this, shareData, SHARE_MEDIA.WEIXIN);
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }else{
            SocialShareUtil.openShareNoImg(this, shareData, SHARE_MEDIA.WEIXIN);
        }
    }

    /**
     * Unlike the outer shares, this fills any missing content and icon straight onto the entity.
     * It then puts the entity into the bundle under WEB_PUBACCOUNT_MARK. ShareActivity is launched
     * for a result with request code 4 and SHARE_MARK 7.
     */
    private void shareToWorkMate(){
        final Intent intent = new Intent(WebActivity.this, ShareActivity.class);
        final Bundle bundle = new Bundle();
        final YYAppBusinessEntity businessEntity = getAppBussinessEntity() != null ? getAppBussinessEntity() : new YYAppBusinessEntity(getPubContentEntity());
        // The top bar title is written onto the entity when it has none, so ShareActivity always
        // receives a title when getWebTitle has one.
        businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? getWebTitle() : businessEntity.getTitle());

        bundle.putInt("SHARE_MARK", 7);
        if(TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())){
            showProgressDialog("");
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UrlDocmentParseUtils.ShareModle modle = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(businessEntity.getUrl()));
                        if (modle != null && TextUtils.isEmpty(businessEntity.getContent())) {
                            businessEntity.setContent(modle.getContent());
                        }
                        // Guarantees non-empty content: if the page gave none, the URL itself
                        // becomes the content.
                        if (TextUtils.isEmpty(businessEntity.getContent())) {
                            businessEntity.setContent(businessEntity.getUrl());
                        }
                        if (modle != null && TextUtils.isEmpty(businessEntity.getIcon())) {
                            businessEntity.setIcon(modle.getImgUrl());
                        }
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(businessEntity.getContent())) {
                            businessEntity.setContent(businessEntity.getUrl());
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The entity is stored only after the background fill-in, so
                            // ShareActivity sees the parsed content and icon.
                            bundle.putSerializable("WEB_PUBACCOUNT_MARK", businessEntity);
                            intent.putExtras(bundle);
                            ((BaseActivity) WebActivity.this.context).startActivityForResult(intent, 4);
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }else{
            // Content and icon are already present, so the bundle is filled and the activity
            // started at once.
            bundle.putSerializable("WEB_PUBACCOUNT_MARK", businessEntity);
            intent.putExtras(bundle);
            ((BaseActivity) context).startActivityForResult(intent, 4);
        }

    }

    /**
     * Same entity fill-in as shareToWorkMate, but the result goes to the provider's shareToFeed as
     * title, content, icon and URL, not to ShareActivity.
     */
    private void shareToEsn(){
        final YYAppBusinessEntity businessEntity = getAppBussinessEntity() != null ? getAppBussinessEntity() : new YYAppBusinessEntity(getPubContentEntity());
        businessEntity.setTitle(TextUtils.isEmpty(businessEntity.getTitle()) ? getWebTitle() : businessEntity.getTitle());
        if(TextUtils.isEmpty(businessEntity.getContent()) || TextUtils.isEmpty(businessEntity.getIcon())){
            showProgressDialog("");
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UrlDocmentParseUtils.ShareModle modle = UrlDocmentParseUtils.parse(UrlUtils.plusProtal(businessEntity.getUrl()));
                        if (modle != null && TextUtils.isEmpty(businessEntity.getContent())) {
                            businessEntity.setContent(modle.getContent());
                        }
                        if (TextUtils.isEmpty(businessEntity.getContent())) {
                            businessEntity.setContent(businessEntity.getUrl());
                        }
                        if (modle != null && TextUtils.isEmpty(businessEntity.getIcon())) {
                            businessEntity.setIcon(modle.getImgUrl());
                        }
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(businessEntity.getContent())) {
                            businessEntity.setContent(businessEntity.getUrl());
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the fill-in, so content is non-empty here: either the
                            // original, the parsed text or the URL.
                            YYIMUIProviderHandler.getInstance().getEsnPageProvider().shareToFeed(WebActivity.this, businessEntity.getTitle(), businessEntity.getContent(), businessEntity.getIcon(), businessEntity.getUrl());
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }else{
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().shareToFeed(WebActivity.this, businessEntity.getTitle(), businessEntity.getContent(), businessEntity.getIcon(), businessEntity.getUrl());
        }
    }


    /**
     * Called by the browser fragment with the page's title. The top bar shows it at once, and it
     * is kept for getWebTitle when the Intent has no title.
     */
    @Override
    public void onTitleChange(String title) {
        resetTopbarTitle(title);
        this.title = title;
    }

}
