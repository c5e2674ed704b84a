/*
 * Binds share-card messages into views tagged with an AppBusinessViewHolder, which subclasses
 * inflate. bindView sets forwarding permission from the entity, fills title and content, and picks
 * the click action by extend_type. A scheme message goes through the router, a light-app message
 * fetches a URL and opens it in a web page, and any other type opens the business web view. A long
 * click opens the message options dialog, and the icon is either a bundled default or loaded
 * through Universal Image Loader by loadImage.
 */
package com.galnovex.sns.im.adapter.chat.appbusiness.appshare;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.app.AppBusinessViewHolder;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.AppBusinessUIRouter;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;

public abstract class AppBusinessShareMessageRow extends BaseMessageRow{

    /**
     * Built once per row object from the im_default_img placeholder and a corner radius of
     * padding_4, converted to whole pixels, and reused for every icon load.
     */
    private final DisplayImageOptions optionsImg = ImageLoaderUtil.getSquareRoundedDisplayImageOptions(R.drawable.im_default_img, (int) getContext().getResources().getDimension(R.dimen.padding_4));

    public AppBusinessShareMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View bindView(View convertView, final YYMessage yyMessage) {
        Object tag = convertView.getTag();
        if (tag instanceof AppBusinessViewHolder) {
            final AppBusinessViewHolder holder = (AppBusinessViewHolder) tag;
            if (!TextUtils.isEmpty(yyMessage.getChatContent().getExtend())) {
                final YYAppBusinessEntity businessEntity = (yyMessage.getChatContent().getYyAppBusinessEntity());
                // Forwarding is offered only when the entity's forbid_forward flag is false.
                setCanShare(!businessEntity.isForbid_forward(), holder);

                holder.title.setText(businessEntity.getTitle());
                holder.content.setText(businessEntity.getContent());
                holder.card.setOnClickListener(new AntiFastClickListener(){
                    @Override
                    protected void onValidClick(View v) {
                        if (onInterceptChildTouchEvent(yyMessage, true)) {
                            if (businessEntity.getExtend_type().equals("schemeMessage")){
                                AppBusinessUIRouter.getInstance().viewPageOnRouter(getContext(), businessEntity);
                            } else if (businessEntity.getExtend_type().equals("lightAppMessage")) {
                                ((MFragmentActivity)getContext()).showProgressDialog("");
                                // Shows a progress dialog and asks for the third-party app URL
                                // from the resolved qz id, the entity URL, the group id and the
                                // chat type. Both callbacks dismiss the dialog before they open
                                // the page or pass the error on.
                                ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(businessEntity.getQz_id()), businessEntity.getUrl(), yyMessage.getChatGroupId(), yyMessage.getChat_type(), new YYIMSimpleCallBack<String>() {
                                    @Override
                                    public void onSuccess(String url) {
                                        ((MFragmentActivity)getContext()).dismissProgressDialog();
                                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(getContext(), url, -1, -1);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        ((MFragmentActivity)getContext()).dismissProgressDialog();
                                        // Leaves error handling after the dismissal to
                                        // YYIMSimpleCallBack's own onError.
                                        super.onError(code, desc);
                                    }
                                });
                            } else {
                                String oppoId = "";
                                // Chooses the other party the same way as the app-business row:
                                // the sender id for "chat", otherwise oppoId.
                                if ("chat".equals(yyMessage.getChat_type())) {
                                    oppoId = yyMessage.getFromId();
                                } else {
                                    oppoId = yyMessage.getOppoId();
                                }

                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebView(getContext(),
                                        businessEntity.getTitle(),
                                        businessEntity.getUrl(),
                                        yyMessage.getChatGroupId(),
                                        oppoId,
                                        yyMessage.getChat_type(),
                                        yyMessage.getPid(),
                                        businessEntity);
                            }
                        }
                    }
                });
                holder.card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The options dialog opens only when onInterceptChildTouchEvent allows it.
                        // The return value of isBlockTouchEvent decides whether the long click is
                        // consumed, which happens regardless of whether the dialog opened.
                        if (onInterceptChildTouchEvent(yyMessage,false)){//可中断事件
                            showOpMessageDialog(yyMessage, holder.viewFrame);
                        }
                        return isBlockTouchEvent(yyMessage);
                    }
                });

                //处理应用头像
                if (TextUtils.isEmpty(businessEntity.getIcon())){
                    holder.appIcon.setImageResource(R.drawable.link_default);
                }else {
                    loadImage(businessEntity.getIcon(), holder.appIcon);
                }
            }

        }
        return convertView;
    }

    private void loadImage(String imagePath, ImageView avatar) {
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = "";
        }
        if (!imagePath.startsWith("http") && !imagePath.startsWith("https")) {
            imagePath = "file://" + imagePath;
        }

        ImageLoader.getInstance().displayImage(imagePath, avatar, optionsImg);
    }
}
