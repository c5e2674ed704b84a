/*
 * A share sheet that slides in from the bottom, lists share targets in a grid and sends a tap down
 * one of three paths. The constructor stores the share data, builds the target list and its
 * adapter in initShareItems, then inflates and attaches the grid in setupContent, so the list
 * exists before the adapter is bound. Two in-app targets are always listed; four external ones are
 * added only when the share type is "0" or empty. A tap dismisses the sheet, then starts the feed
 * compose screen, starts the colleague share screen for a result, or hands off to
 * SocialShareUtil.openShare and reports the returned code to the optional ShareResultListener.
 */
package com.selrivo.youpu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.vo.ShareData;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.share.SocialShareUtil;
import com.galnovex.chaoke.base.esn.vo.h5.BaseShareData;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener{

    private Context context;
    private Button cancelButton;
    private GridView shareGrid;
    private List<ShareData> shareItems;
    private ShareAdapter adapter;
    private BaseShareData shareData;
    /**
     * May be null; the three-argument constructor passes null. When it is null, results are not
     * reported and the feed share leaves out the bridge flag.
     */
    private ShareResultListener resultListener;
    /**
     * context is used for strings, inflation and item views, while activity launches the intents
     * and is passed to openShare; the two need not be the same object.
     */
    private Activity activity;

    public SharePopupWindow(Context context, Activity activity, BaseShareData shareData) {
        this(context, activity, shareData, null);
    }

    /**
     * 分享结果回调
     * code 为分享返回码
     * type 为分享平台：2微信好友 3微信朋友圈 4QQ 5QQ空间 0其他
     */
    public interface ShareResultListener {
        void onShareResult(int code, int type);
    }

    /**
     * initShareItems must run before setupContent because createContentView binds the adapter made
     * there; data must be non-null, since initShareItems reads its share type.
     */
    public SharePopupWindow(Context context, Activity activity, final BaseShareData data, ShareResultListener shareResultListener) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.resultListener = shareResultListener;
        this.shareData = data;
        initShareItems();
        setupContent();
    }

    private void initShareItems() {
        shareItems = new ArrayList<>();
        ShareData shareOne = new ShareData(context.getString(R.string.im_share_workmate), R.drawable.social_share_workmate, null);
        ShareData shareTwo = new ShareData(context.getString(R.string.im_share_esn), R.drawable.social_share_esn, null);
        shareItems.add(shareOne);
        shareItems.add(shareTwo);

        // For example, share type "1" gives only the two in-app items, while "0", an empty string
        // or null gives all six.
        if ("0".equals(shareData.getShareType()) || TextUtils.isEmpty(shareData.getShareType())) {
            ShareData shareThree = new ShareData(context.getString(R.string.weixin), R.drawable.social_share_weixin, SHARE_MEDIA.WEIXIN);
            ShareData shareFour = new ShareData(context.getString(R.string.weixin_circle), R.drawable.social_share_weixin_circle, SHARE_MEDIA.WEIXIN_CIRCLE);
            ShareData shareFive = new ShareData(context.getString(R.string.qq), R.drawable.social_share_qq, SHARE_MEDIA.QQ);
            ShareData shareSix = new ShareData(context.getString(R.string.qzon), R.drawable.social_share_qqzone, SHARE_MEDIA.QZONE);
            shareItems.add(shareThree);
            shareItems.add(shareFour);
            shareItems.add(shareFive);
            shareItems.add(shareSix);
        }

        adapter = new ShareAdapter();
    }


    private void setupContent() {
        View contentView = createContentView();
        setContentView(contentView);
        // Clicks that land on the root view itself, rather than on a child that handles its own
        // clicks, dismiss the sheet.
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private View createContentView() {
        // Full width with content height; focusable so the popup takes focus while shown.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        View view = LayoutInflater.from(context).inflate(R.layout.share_gridview, null);
        shareGrid = (GridView) view.findViewById(R.id.share_gridview);
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissed first, so the sheet is gone whichever path follows.
                if (isShowing()) {
                    dismiss();
                }
                // The two in-app entries have a null media and are matched by display name first,
                // which keeps the null out of the switch below.
                final SHARE_MEDIA share_media = shareItems.get(i).getMedia();
                if (TextUtils.equals(context.getString(R.string.im_share_esn), shareItems.get(i).getName())) {
                    startFeedShare();
                } else if (TextUtils.equals(context.getString(R.string.im_share_workmate), shareItems.get(i).getName())) {
                    startWorkmateShare();
                } else {
                    // Any media outside the four cases keeps 0, which the listener's contract
                    // treats as "other".
                    int typeCode = 0;
                    switch (share_media) {
                        case WEIXIN:
                            typeCode = 2;
                            break;
                        case WEIXIN_CIRCLE:
                            typeCode = 3;
                            break;
                        case QQ:
                            typeCode = 4;
                            break;
                        case QZONE:
                            typeCode = 5;
                            break;
                        default:
                            break;
                    }
                    // Copied into a final local so the anonymous callback can capture it.
                    final int realTypeCode = typeCode;
                    SocialShareUtil.openShare(activity, shareData, share_media,new SocializeListeners.SnsPostListener(){

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                            // The success codes show nothing; every other code shows exactly one
                            // of three toasts.
                            if(i == 200 || i == 40000){//分享成功

                            }else{
                                if(i == 40002){//没有安装
                                    Toast.makeText(ESNBaseApplication.getContext(),com.galnovex.chaoke.base.esn.R.string.share_not_install_qq,Toast.LENGTH_SHORT).show();
                                }else if(i == 5032){//账号异常
                                    Toast.makeText(ESNBaseApplication.getContext(),com.galnovex.chaoke.base.esn.R.string.share_account_abnormal,Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(ESNBaseApplication.getContext(),com.galnovex.chaoke.base.esn.R.string.share_fail,Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The raw code is forwarded whether the share succeeded or failed. For
                            // example, SHARE_MEDIA.QZONE returning 40002 shows the not-installed
                            // toast and reports (40002, 5).
                            if (resultListener != null) {
                                resultListener.onShareResult(i, realTypeCode);
                            }
                        }
                    });
                }
            }
        });
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        return view;
    }

    /**
     * Sends the share data as an explicit ACTION_SEND text intent: content goes in EXTRA_TEXT, and
     * title, image URL and link go in named extras.
     */
    private void startFeedShare() {
        Intent intent = new Intent(activity, FeedOperateActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareData.getContent());
        intent.putExtra("share_img_title", shareData.getTitle());
        intent.putExtra("share_img_url", shareData.getImgUrl());
        intent.putExtra("share_url", shareData.getUrl());
        // The bridge flag is added only when a result listener was supplied.
        if (resultListener != null) {
            intent.putExtra("is_from_share_bridge", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Packs the share data and the current user's ids, converted to strings, into a serializable
     * entity. It is launched with startActivityForResult, so the host activity gets the outcome
     * under request code 4.
     */
    private void startWorkmateShare() {
        Intent intent = new Intent(activity, ShareActivity.class);
        YYAppBusinessEntity entity = new YYAppBusinessEntity();
        entity.setTitle(shareData.getTitle());
        entity.setContent(shareData.getContent());
        entity.setUrl(shareData.getUrl());
        entity.setIcon(shareData.getImgUrl());
        entity.setExtend_type("shareMessage");
        entity.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
        entity.setFrom_id("0");
        entity.setFrom_type("0");
        entity.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        Bundle b = new Bundle();
        b.putSerializable("WEB_PUBACCOUNT_MARK", entity);//要分享的内容
        b.putInt("SHARE_MARK", 7);
        intent.putExtras(b);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Only the cancel button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    /**
     * A non-static inner adapter that reads shareItems directly, so the grid shows the list built
     * in initShareItems.
     */
    public class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int i) {
            return shareItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewgroup) {
            ShareViewHolder holder = null;
            // Only a fresh view is inflated; a recycled view reuses the holder stored in its tag
            // and skips findViewById.
            if (view == null) {
                view = View.inflate(context, R.layout.share_gridview_item, null);
                holder = new ShareViewHolder();
                holder.shareIcon = (ImageView) view.findViewById(R.id.share_icon);
                holder.shareText = (TextView) view.findViewById(R.id.share_text);
                view.setTag(holder);
            } else {
                holder = (ShareViewHolder) view.getTag();
            }

            // Every bind sets both the icon and the label, so recycled views never show a stale
            // entry.
            holder.shareIcon.setImageResource(shareItems.get(pos).getIcon());
            holder.shareText.setText(shareItems.get(pos).getName());


            return view;
        }

        class ShareViewHolder {
            private ImageView shareIcon;
            private TextView shareText;
        }

    }
}
